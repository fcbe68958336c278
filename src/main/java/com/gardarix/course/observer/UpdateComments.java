/*
 * Shared relay, created on the first getIns call, that forwards a comment count and an article id
 * to the listener set last. Each setOnUpdateListener call replaces the previous listener, and
 * events sent while none is set are dropped.
 */
package com.gardarix.course.observer;

import com.gardarix.course.inter.OnUpdateCommentsListener;

public class UpdateComments {
    private static UpdateComments instance;

    private UpdateComments() {

    }

    // 设置监听
    public void setOnUpdateListener(OnUpdateCommentsListener listener) {
        this.listener = listener;
    }

    // 调用监听方法
    public void onUpdate(int commentNum, int articleId) {
        if (listener != null) {
            listener.onUpdateComment(commentNum, articleId);
        }
    }

    public static UpdateComments getIns() {
        if (instance == null) {
            instance = new UpdateComments();
        }
        return instance;
    }

    private OnUpdateCommentsListener listener;
}
