/*
 * Serves pages straight from a fragment list supplied by the caller, so the page count and order
 * are the list's own; MainEnterFragmentAdapter reuses it unchanged.
 */
package com.gardarix.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分类页“课程 / 机构”两个页面的 Fragment 适配器
 */
public class CategoryViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public CategoryViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since size() is called on it directly.
        return mList.size();
    }
}
