/*
 * Draws a horizontal step indicator: numbered circles joined by lines, followed by a result
 * circle. initMeasurement rebuilds every child from totalItem and records each circle, but no
 * line, in mList, so mList holds totalItem numbered circles with the result circle last.
 * changeItem rebuilds, then marks the first currentPosition circles as selected, and uses the
 * result background when the selection reaches the last entry.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 横向测量控件
 *
 */
public class MeasurementView extends LinearLayout {

    private List<TextView> mList = new ArrayList<>();
    /**
     * Number of numbered steps; setTotalItem changes it and rebuilds the views at once.
     */
    private int totalItem = 6;
    private Context context;
    private int currentPosition;

    public MeasurementView(Context context) {
        super(context);
        this.context = context;
        initMeasurement();
    }

    public MeasurementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMeasurement();
    }

    public MeasurementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initMeasurement();
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
        initMeasurement();
    }

    public void changeItem(int currentPosition) {
        // Rebuilding first resets every circle to the unselected look, so a position lower than
        // before clears the extra highlights.
        initMeasurement();
        for (int i = 0; i < mList.size(); i++) {
            // Example with totalItem 6 (7 entries): position 3 highlights circles 1 to 3; position
            // 7 or more also reaches index 6, gives the result circle its selected background and
            // returns; position 0 or less marks nothing.
            if (i < currentPosition) {
                if (i == mList.size() - 1) {
                    mList.get(i).setTextColor(Color.parseColor("#DDDDDD"));
                    mList.get(i).setBackgroundResource(R.drawable.shape_meansurement_circle_result_sel_bg);
                    return;
                }
                mList.get(i).setTextColor(Color.parseColor("#DDDDDD"));
                mList.get(i).setBackgroundResource(R.drawable.shape_meansurement_circle_sel_bg);
            }
        }
    }

    private void initMeasurement() {
        // Both the list and the children are cleared, so mList matches the fresh views of this
        // rebuild.
        mList.clear();
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int count = 1;
        // The loop runs totalItem*2 times: odd i adds a circle, even i adds a line. Example:
        // totalItem 3 gives 1, line, 2, line, 3, line, then the result circle.
        for (int i = 1; i <= totalItem * 2; i++) {
            if (i % 2 != 0) {
                addView(circleViewFactory(count + ""));
                count++;
            } else {
                addView(lineViewFactory());
            }
        }
        TextView textViewResult = circleViewFactory("结果");
        // circleViewFactory has already added this view to mList with the plain circle background,
        // which is replaced here.
        textViewResult.setBackgroundResource(R.drawable.shape_meansurement_circle_result_non_sel_bg);
        addView(textViewResult);
    }

    private TextView circleViewFactory(String text) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#939393"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_meansurement_circle_non_sel_bg);
        // Every circle, the result one included, joins mList in creation order, so list index
        // matches step order.
        mList.add(textView);
        return textView;
    }

    private View lineViewFactory() {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorLine));
        // Width is the dp28 dimension converted to pixels; the height is one pixel.
        LinearLayout.LayoutParams lp = new LayoutParams((int) context.getResources().getDimension(R.dimen.dp28), 1);
        view.setLayoutParams(lp);
        return view;
    }

}
