/*
 * Shared relay from getIns that carries two kinds of update, an article's favourite state and a
 * course's order state, to a single OnUpdateListener. Both methods forward their arguments as
 * given and do nothing when no listener is set; setting another listener replaces the first.
 */
package com.gardarix.course.observer;

import com.gardarix.course.inter.OnUpdateListener;

public class UpdateEntryAllTools {
    private static UpdateEntryAllTools tools;

    private UpdateEntryAllTools() {

    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void onUpdateFavouriteArticle(int articleId, boolean isAddFavourite) {
        if (listener != null) {
            listener.onUpdateFavouriteArticle(articleId, isAddFavourite);
        }
    }

    public void onUpdateCourseOrderState(int courseId, boolean isOrdered) {
        if (listener != null) {
            listener.onUpdateCourseOrderState(courseId, isOrdered);
        }
    }

    public static UpdateEntryAllTools getIns() {
        if (tools == null) {
            tools = new UpdateEntryAllTools();
        }
        return tools;
    }

    private OnUpdateListener listener;
}
