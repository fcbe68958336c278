package com.gardarix.course.inter;

/**
 * Two callbacks keyed by list position; implementers must handle both.
 */
public interface OnUpdateListener {
    void onUpdateFavouriteArticle(int position, boolean isCancelCollection);

    void onUpdateCourseOrderState(int position, boolean state);
}
