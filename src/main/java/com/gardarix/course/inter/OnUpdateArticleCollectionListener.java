package com.gardarix.course.inter;

/**
 * Reports the item position together with its collected flag.
 */
public interface OnUpdateArticleCollectionListener {
    void onUpdateArticleCollection(int position, boolean isCollected);
}
