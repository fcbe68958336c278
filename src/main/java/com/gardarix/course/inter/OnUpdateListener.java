package com.gardarix.course.inter;

/**
 * Two callbacks keyed by post or course id; implementers must handle both.
 */
public interface OnUpdateListener {
    void onUpdateFavouriteArticle(int articleId, boolean isFavourite);

    void onUpdateCourseOrderState(int courseId, boolean isOrdered);
}
