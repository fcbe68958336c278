/*
 * Passes article-collection changes to one registered listener through a lazily created shared
 * instance that getIns returns. onUpdate forwards the course id and the favourite flag unchanged;
 * with no listener set, the event is dropped.
 */
package com.gardarix.course.observer;

import com.gardarix.course.inter.OnUpdateArticleCollectionListener;

public class UpdateArticleCollection {
    private static UpdateArticleCollection instance;

    private UpdateArticleCollection() {

    }

    // 设置监听
    public void setOnUpdateListener(OnUpdateArticleCollectionListener listener) {
        this.listener = listener;
    }

    // 调用监听方法
    public void onUpdate(int courseId, boolean isAddFavourite) {
        if (listener != null) {
            listener.onUpdateArticleCollection(courseId, isAddFavourite);
        }
    }

    public static UpdateArticleCollection getIns() {
        if (instance == null) {
            instance = new UpdateArticleCollection();
        }
        return instance;
    }

    private OnUpdateArticleCollectionListener listener;
}
