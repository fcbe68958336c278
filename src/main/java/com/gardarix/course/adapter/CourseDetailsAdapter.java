/*
 * Reports an empty list, so the list view never asks for a row; the context argument is not used.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 课程详情Fragment的列表Adapter。该Fragment不加载任何数据，所以列表没有行。
 */
public class CourseDetailsAdapter extends BaseAdapter {

    public CourseDetailsAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Not called while getCount returns 0; it hands back whatever view it receives.
        return convertView;
    }
}
