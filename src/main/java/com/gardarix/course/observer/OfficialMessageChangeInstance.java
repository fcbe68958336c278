/*
 * Keeps one lazily created shared instance that holds a single OnMessageChangeListener and
 * forwards onMessageChange calls to it. Setting a listener replaces any earlier one, and a call
 * made while no listener is set does nothing.
 */
package com.gardarix.course.observer;

import com.gardarix.course.inter.OnMessageChangeListener;

/**
 * 官方消息改变监听类
 */
public class OfficialMessageChangeInstance {
    private static OfficialMessageChangeInstance instance;

    private OfficialMessageChangeInstance() {

    }

    /**
     * 设置监听
     */
    public void setOnUpdateListener(OnMessageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 当有官方消息的改变需要做出提示的时候，执行方法
     */
    public void onMessageChange() {
        if (listener != null) {
            listener.onMessageChange();
        }
    }

    /**
     * 初始化实例
     */
    public static OfficialMessageChangeInstance newInstance() {
        // The instance is built on the first call, and every later call returns that same object
        // with whatever listener it already holds.
        if (instance == null) {
            instance = new OfficialMessageChangeInstance();
        }
        return instance;
    }

    private OnMessageChangeListener listener;
}
