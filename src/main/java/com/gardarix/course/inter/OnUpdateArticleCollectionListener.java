package com.gardarix.course.inter;

/**
 * Reports the course id together with its collected flag.
 */
public interface OnUpdateArticleCollectionListener {
    void onUpdateArticleCollection(int courseId, boolean isCollected);
}
