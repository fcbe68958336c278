/*
 * Callback with a single no-argument method, onMessageChange, for message changes.
 */
package com.gardarix.course.inter;

public interface OnMessageChangeListener {
    void onMessageChange();
}
