/*
 * Pages through a caller-built list of banner views. Each page adds the prebuilt view at its
 * position to the container and removes it when the page is destroyed, and the view itself serves
 * as the page key.
 */
package com.gardarix.course.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页广告轮播的 PagerAdapter。列表里已经包含首尾两张循环用的副本，每页就是列表中的一个 View。
 */
public class HomePageAdvPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public HomePageAdvPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This comparison works because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        // The list keeps the views; the pager only attaches and detaches them, so revisiting a
        // page shows the same View object again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
