package com.gardarix.course.inter;

/**
 * Reports a post's number of comments together with the post's id.
 */
public interface OnUpdateCommentsListener {
    void onUpdateComment(int commentNum, int articleId);
}
