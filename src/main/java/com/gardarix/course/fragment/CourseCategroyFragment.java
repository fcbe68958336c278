/*
 * Hosts two pages, course categories and institution categories, in a ViewPager under a two-label
 * tab indicator, and keeps the two in step. Tapping a tab moves the pager through the indicator
 * listener, and swiping the pager selects the matching tab through the page change listener. Tab
 * position 0 is "课程" and 1 is "机构", matching the order in which the two page fragments are added
 * to the list.
 */
package com.gardarix.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarix.course.R;
import com.gardarix.course.adapter.CategoryViewPagerFragmentAdapter;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.inter.OnIndicatorChangeListener;
import com.gardarix.course.view.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  这是课程分类Fragment
 */
public class CourseCategroyFragment extends IFragment{

    private View view;
    private TabIndicatorView tabIndicatorView;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_category,null);

        initView();

        return view;
    }

    private void initView() {
        //设置标题
        setTitleBarTile(view,"分类");
        // The view returned for the back button is hidden with INVISIBLE, which keeps its space in
        // the title bar layout.
        setTitleBarBackClickListener(view).setVisibility(View.INVISIBLE);

        //切换指示器的TabView
        tabIndicatorView = (TabIndicatorView) view.findViewById(R.id.category_tab_indicator);
        tabIndicatorView.setIndicatorText("课程","机构");
        // Tab 0 is selected up front to match the pager, which starts on page 0.
        tabIndicatorView.setSelectItem(0);

        tabIndicatorView.setOnIndicatorChangeListener(listener);

        //ViewPager显示Fragment
        viewPager = (ViewPager) view.findViewById(R.id.category_fragment_layout);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new CategoryLessonFragment());
        fragmentList.add(new CategoryOrgFragment());

        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        CategoryViewPagerFragmentAdapter adapter = new CategoryViewPagerFragmentAdapter(getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the highlighted tab in step when the user swipes between pages.
            tabIndicatorView.setSelectItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    //TabIndicatorView选项改变监听
    private OnIndicatorChangeListener listener = new OnIndicatorChangeListener() {
        @Override
        public void onIndicatorChange(int position) {
            // Maps the tapped tab's position straight to a page index, so tab order and
            // fragmentList order must stay the same.
            viewPager.setCurrentItem(position);
        }
    };
}
