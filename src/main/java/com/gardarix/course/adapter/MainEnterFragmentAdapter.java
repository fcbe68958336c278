/*
 * Adds nothing to its parent: pages come from the given fragment list, in its order, exactly as in
 * CategoryViewPagerFragmentAdapter.
 */
package com.gardarix.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 主界面四个 Tab（首页、分类、社区、我的）的 Fragment 适配器
 */
public class MainEnterFragmentAdapter extends CategoryViewPagerFragmentAdapter {

    public MainEnterFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
