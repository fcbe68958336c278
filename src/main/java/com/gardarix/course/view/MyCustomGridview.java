/*
 * GridView that measures the full height of all its rows instead of scrolling, so it can sit
 * inside another scrolling list.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 自定义的GridView，测量时展开全部高度，以便嵌套在ListView的item中使用
 */
public class MyCustomGridview extends GridView {
    public MyCustomGridview(Context context) {
        super(context);
    }

    public MyCustomGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Integer.MAX_VALUE >> 2需要显示的高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // AT_MOST with a huge bound lets the grid report the height of every row; the shift keeps
        // the size inside the bits a MeasureSpec leaves beside its two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
