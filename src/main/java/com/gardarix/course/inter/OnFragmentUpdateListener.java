/*
 * Callback with a single no-argument method, onUpdate, for refreshing a fragment.
 */
package com.gardarix.course.inter;

public interface OnFragmentUpdateListener {
    void onUpdate();
}
