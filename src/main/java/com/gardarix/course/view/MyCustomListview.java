/*
 * Overrides measurement so the height limit is an AT_MOST bound far above any screen size, which
 * makes ListView size itself to the sum of its rows instead of the parent's height. Both Pullable
 * checks return false in every case.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.gardarix.course.srcollrefresh.pullableview.Pullable;

/**
 * 自定义的ListView，测量时展开全部高度，以便嵌套在ScrollView中使用；
 * 实现了Pullable接口，但不允许上拉和下拉
 */
public class MyCustomListview extends ListView implements Pullable {
    public MyCustomListview(Context context) {
        super(context);
    }

    public MyCustomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Integer.MAX_VALUE >> 2需要显示的高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the value inside the bits a MeasureSpec reserves for size,
        // since the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    @Override
    public boolean canPullDown() {
        return false;
    }

}
