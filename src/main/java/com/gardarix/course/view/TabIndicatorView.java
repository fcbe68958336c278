/*
 * Horizontal row of equally wide tabs, each a title above a thin underline, with one-pixel
 * dividers between tabs. setIndicatorText builds the tabs in order and records each title in
 * mTextViewList and each underline in mBottomViewList, so index i in both lists is tab i.
 * Selecting a tab, by click or by setSelectItem, first resets every title and underline to the
 * plain look, then colors the chosen pair and reports its index to the listener. The size and
 * margin setters affect only tabs built after they are called, so they must come before
 * setIndicatorText.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.inter.OnIndicatorChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个以上条目选择Indicator控件
 *
 */
public class TabIndicatorView extends LinearLayout {

    private List<TextView> mTextViewList = new ArrayList<>();
    private List<View> mBottomViewList = new ArrayList<>();
    private float textSize = 12;
    /**
     * Index of the tab last chosen by a click.
     */
    private int position = 0;
    /**
     * Underline height in pixels; bottomViewMargins below is the inset in pixels on each side of
     * it.
     */
    private int bottomViewHeight = 4;
    private int bottomViewMargins = 90;
    private String colorString = "#FA7122";
    private OnIndicatorChangeListener indicatorChangeListener;
    private Context context;

    /**
     * Holds the title built most recently by createTextView; the lists keep all of them.
     */
    TextView textView;

    /**
     * One instance is shared by every title view; the tapped view's index is found by identity in
     * mTextViewList.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            cleanAllView();
            position = getCurrentPosition(v);
            changeTextColor(position);
            if (indicatorChangeListener != null) {
                indicatorChangeListener.onIndicatorChange(position);
            }
        }
    };

    /**
     * Divider width in pixels.
     */
    private int dividerWidth = 1;

    public TabIndicatorView(Context context) {
        super(context);
        this.context = context;
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 初始化顶部Indicator
     *
     * @param context    上下文
     * @param titleText 标题
     * @return 一个iIndicator模块
     */
    private LinearLayout initIndicator(Context context, String titleText) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 splits the row's width equally among all tabs.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        //设置iIndicator长度平分
        ll.setLayoutParams(layoutParams);
        //添加Indicator子view
        ll.addView(createTextView(context, titleText));
        //添加Indicator下方的线
        ll.addView(buildTabIndicatorBottomView());

        return ll;
    }

    /**
     * 设置监听
     */
    public void setOnIndicatorChangeListener(OnIndicatorChangeListener indicatorChangeListener) {
        this.indicatorChangeListener = indicatorChangeListener;
    }

    /**
     * 向view中填装数据
     */
    public void setIndicatorText(String... indicatorText) {
        for (int i = 0; i < indicatorText.length; i++) {
            LinearLayout ll = initIndicator(context, indicatorText[i]);
            this.addView(ll);
            // A divider goes only between tabs, so n titles give n-1 dividers.
            if (i != indicatorText.length - 1) {
                this.addView(getDividerView());
            }
        }
    }

    /**
     * position must be the index of a tab already built, or the list lookup throws
     * IndexOutOfBoundsException; the listener is told even when that tab was already selected.
     */
    public void setSelectItem(int position){
        cleanAllView();
        changeTextColor(position);
        if (indicatorChangeListener != null) {
            indicatorChangeListener.onIndicatorChange(position);
        }
    }

    public void setIndicatorTextSize(float textSize) {
        this.textSize = textSize;
    }

    private TextView createTextView(Context context, String text) {
        textView = new TextView(context);
        textView.setText(text);
        // The size uses dp units, not sp, so it does not follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setGravity(Gravity.CENTER);
        // Zero height with weight 1 lets the title fill the height that the underline leaves in
        // the vertical column.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(listener);
        mTextViewList.add(textView);
        return textView;
    }

    public void setBottomViewmargins(int margins){
        this.bottomViewMargins = margins;
    }
    private View buildTabIndicatorBottomView(){
        View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomViewHeight);
        // The margins inset the underline from both sides of its tab.
        layoutParams.setMargins(bottomViewMargins, 0, bottomViewMargins, 0);
        view.setLayoutParams(layoutParams);
        mBottomViewList.add(view);
        return view;
    }

    private void changeTextColor(int position){
        // Only colors the chosen pair; callers reset the others first with cleanAllView.
        mTextViewList.get(position).setTextColor(Color.parseColor(colorString));
        mBottomViewList.get(position).setBackgroundColor(Color.parseColor(colorString));
    }

    private void cleanAllView(){
        for (int i = 0; i < mTextViewList.size(); i++) {
            // colorTextMainBody is the unselected title color; underlines turn transparent so only
            // the selected one shows.
            mTextViewList.get(i).setTextColor(context.getResources().getColor(R.color.colorTextMainBody));
        }
        for (int i = 0; i < mBottomViewList.size(); i++) {
            mBottomViewList.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Compares by reference; a view not in the list yields 0, the first tab.
     */
    private int getCurrentPosition(View textView) {
        int position = 0;
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (mTextViewList.get(i) == textView) {
                position = i;
                return position;
            }
        }
        return position;
    }

    private int dividerMargin = 10;

    public void setDividerMargin(int dividerMargin) {
        this.dividerMargin = dividerMargin;
    }

    private View getDividerView() {
        View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
        // Vertical margins shorten the divider at top and bottom, in pixels.
        layoutParams.setMargins(0, dividerMargin, 0, dividerMargin);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorLine));
        return view;
    }
}
