/*
 * Shows an application record screen with three tabbed lists, each held in its own fragment inside
 * a ViewPager, and keeps a tab indicator and the pager in step. Tapping a tab moves the pager
 * through indicatorChangeListener, and swiping the pager moves the indicator through
 * pageChangeListener. Tab i and fragment i must stay at the same position, because both listeners
 * pass the raw position straight across.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gardarix.course.R;
import com.gardarix.course.adapter.CategoryViewPagerFragmentAdapter;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.fragment.ApplyRecordAcceptedFragment;
import com.gardarix.course.fragment.ApplyRecordAllFragment;
import com.gardarix.course.fragment.ApplyRecordOrderingFragment;
import com.gardarix.course.inter.OnIndicatorChangeListener;
import com.gardarix.course.view.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录
 * 全部、预约中、受理成功三个列表
 */
public class ApplyRecordActivity extends IActivity {

    private TabIndicatorView tabIndicatorView;
    private ViewPager viewPager;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record);
        initView();
    }

    private void initView() {
        setTitleBarTile(getResString(R.string.activity_apply_record_title));
        setTitleBarBackClickListener().setOnClickListener(clickListener);

        //切换指示器，顺序与下面的fragmentList一致
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.apply_record_tab_indicator);
        //三个选项较窄，指示线两侧留20dp
        tabIndicatorView.setBottomViewmargins((int) (20 * getResources().getDisplayMetrics().density));
        tabIndicatorView.setIndicatorText(getResString(R.string.activity_apply_record_tab_all),
                getResString(R.string.activity_apply_record_tab_ordering),
                getResString(R.string.activity_apply_record_tab_accepted));
        // Start on the first tab, matching the ViewPager's default page 0.
        tabIndicatorView.setSelectItem(0);
        tabIndicatorView.setOnIndicatorChangeListener(indicatorChangeListener);

        viewPager = (ViewPager) findViewById(R.id.apply_record_view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ApplyRecordAllFragment());
        fragmentList.add(new ApplyRecordOrderingFragment());
        fragmentList.add(new ApplyRecordAcceptedFragment());
        //三个页面都保留，避免切回时重新加载出重复数据
        viewPager.setOffscreenPageLimit(2);
        // The adapter takes the list as is, so a fragment's position in fragmentList is the page
        // index that both listeners use.
        viewPager.setAdapter(new CategoryViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only onPageSelected does any work; scroll progress and scroll state changes are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the newly selected page onto the indicator, using the page position directly
            // as the tab index.
            tabIndicatorView.setSelectItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private OnIndicatorChangeListener indicatorChangeListener = new OnIndicatorChangeListener() {
        @Override
        public void onIndicatorChange(int position) {
            // Turns a tab tap into a page change at the same index; if the page actually changes,
            // the pager reports it back through onPageSelected.
            viewPager.setCurrentItem(position);
        }
    };
}
