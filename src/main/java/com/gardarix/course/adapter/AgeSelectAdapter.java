/*
 * Reuses AreaSelectAdapter unchanged, passing the context and labels straight to it.
 */
package com.gardarix.course.adapter;

import android.content.Context;

/**
 * 年级筛选列表（单选）
 */
public class AgeSelectAdapter extends AreaSelectAdapter {

    public AgeSelectAdapter(Context context, String[] mList) {
        super(context, mList);
    }
}
