/*
 * Lays out up to three tappable category labels in one row of a RelativeLayout: the first at the
 * left, the second in the center, the third at the right, each centered vertically. setInfoList
 * builds each label through textViewFactory, which styles it and wires a click that reports the
 * view and its text to the listener from setOnCategoryLessClickListener. Strings after the third
 * are ignored, and the listener is read at click time, so it may be set before or after the labels
 * are added.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarix.course.R;

/**
 * 分类课程迷你GridView控件
 *
 */
public class LessonGridView extends RelativeLayout {

    public interface OnCategoryLessClickListener {
        void onCategoryClick(View v, String text);
    }

    /**
     * Kept so textViewFactory can build child views and read resources.
     */
    private Context context;
    // 数据单项数目
    private int dataCount;
    private OnCategoryLessClickListener listener;

    public void setOnCategoryLessClickListener(
            OnCategoryLessClickListener listener) {
        this.listener = listener;
    }

    public LessonGridView(Context context) {
        super(context);
        this.context = context;
    }

    public LessonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LessonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 传入数据列表
     *
     * @param strings 文本列表
     */
    public void setInfoList(String... strings) {
        TextView textView;
        // Each call adds new views without removing old ones, so a second call places another set
        // over the first; an empty argument list adds nothing.
        if (strings.length >= 1) {
            textView = textViewFactory(strings[0]);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins here are raw pixels, not dp.
            lp.setMargins(0, 16, 0, 16);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The first label gets its params through setLayoutParams and the others through
            // addView with params; either way the params are attached to the child.
            textView.setLayoutParams(lp);
            addView(textView);
        }
        if (strings.length >= 2) {
            textView = textViewFactory(strings[1]);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 16, 0, 16);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(textView, lp);
        }
        if (strings.length >= 3) {
            textView = textViewFactory(strings[2]);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 16, 0, 16);
            // No rule places a label relative to another, so wide texts may overlap; each label is
            // kept to one line and cut with an ellipsis at the end.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(textView, lp);
        }
    }

    /**
     * strText is final so the anonymous click listener below can capture it and report the label's
     * own text.
     */
    private TextView textViewFactory(final String strText) {
        TextView textView = new TextView(context);
        textView.setText(strText);
        textView.setBackgroundResource(R.drawable.category_lesson_item_shape);
        textView.setSingleLine(true);
        textView.setTextColor(context.getResources().getColor(R.color.color3D4245));
        // The size is in scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(v, strText);
                }
            }
        });
        return textView;
    }
}
