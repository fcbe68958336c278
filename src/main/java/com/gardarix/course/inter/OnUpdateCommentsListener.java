package com.gardarix.course.inter;

/**
 * Reports the item position and its number of comments.
 */
public interface OnUpdateCommentsListener {
    void onUpdateComment(int position, int numberComments);
}
