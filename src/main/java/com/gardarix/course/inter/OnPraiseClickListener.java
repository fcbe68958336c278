/*
 * Callback that receives the clicked view, its praised flag and its position.
 */
package com.gardarix.course.inter;

import android.view.View;

public interface OnPraiseClickListener {
    void onPraiseClick(View v, boolean isPraised, int position);
}
