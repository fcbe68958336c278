/*
 * Callback that receives one int position through onIndicatorChange.
 */
package com.gardarix.course.inter;

public interface OnIndicatorChangeListener {
    void onIndicatorChange(int position);
}
