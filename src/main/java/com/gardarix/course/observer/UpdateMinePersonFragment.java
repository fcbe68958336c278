/*
 * Lazily created shared relay that sends an update with no arguments to the listener set last
 * through setOnUpdateListener. onUpdate does nothing until a listener has been registered, and a
 * new registration replaces the old one.
 */
package com.gardarix.course.observer;

import com.gardarix.course.inter.OnFragmentUpdateListener;

/**
 * 我的界面更新监听类
 */
public class UpdateMinePersonFragment {
    private static UpdateMinePersonFragment instance;

    private UpdateMinePersonFragment() {

    }

    public void setOnUpdateListener(OnFragmentUpdateListener listener) {
        this.listener = listener;
    }

    public void onUpdate() {
        if (listener != null) {
            listener.onUpdate();
        }
    }

    public static UpdateMinePersonFragment getIns() {
        if(instance == null) {
            instance = new UpdateMinePersonFragment();
        }
        return instance;
    }

    private OnFragmentUpdateListener listener;
}
