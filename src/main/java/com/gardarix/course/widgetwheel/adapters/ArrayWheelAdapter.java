/*
 * Shows each element of an array as one line of centred text in a wheel, with positions outside
 * the array returning no view. Row views are reused when the wheel passes back a TextView and
 * otherwise built with fixed size, colour, padding and a one-line limit. Observers registered here
 * are kept in a DataSetObservable.
 */
package com.gardarix.course.widgetwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器，每一项是显示items[i]的TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    private T[] items;
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The wheel can ask for positions past either end, so those get null rather than an index
        // error.
        if (index < 0 || index >= items.length) {
            return null;
        }
        TextView textView = getTextView(cachedView);
        // String.valueOf turns a null element into the text "null" instead of failing.
        textView.setText(String.valueOf(items[index]));
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView textView = getTextView(cachedView);
        // Blank text keeps a reused row from still showing the label of the item it last
        // displayed.
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View cachedView) {
        // Any TextView handed back is reused as is, keeping whatever styling it already carries.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xFF585858);
        textView.setMaxLines(1);
        // Eight density-independent pixels are converted for the screen, so at density 2.0 each
        // side gets 16 pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
