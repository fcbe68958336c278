/*
 * Colors part of a string in a TextView and formats the time left until a start timestamp. The
 * three setTextDifferentColor variants differ only in the color resource; each wraps the text in a
 * SpannableString with one foreground-color span over [start, end). setRestTime and
 * setRestTimeLimit turn a timestamp in seconds into whole hours left and pass the label to the
 * F50723 variant, so only the number is colored.
 */
package com.gardarix.course.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gardarix.course.R;

public class TextViewUtils {


    /**
     * 更改部分文字颜色
     *
     * @param context   上下文
     * @param str       原文字
     * @param start     从第几位开始改变颜色
     * @param end       从第几位结束改变颜色
     * @param textView  textView控件
     */
    public static void setTextDifferentColor(Context context, String str, int start, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorEnterTextColor));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge;
        // start and end must lie within str, or setSpan throws.
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is built even when textView is null, and in that case nothing is shown.
        if (textView != null) {
            textView.setText(spannableString);
        }
    }

    public static void setTextDifferentColorF50723(Context context, String str, int start, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorF50723));
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textView != null) {
            textView.setText(spannableString);
        }
    }

    public static void setTextDifferentColor5AACEC(Context context, String str, int start, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color5AACEC));
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textView != null) {
            textView.setText(spannableString);
        }
    }
    /**
     * 计算剩余时间
     *
     * @param context   上下文
     * @param btime     开始时间（秒级时间戳）
     * @param textView  文本视图控件
     */
    public static void setRestTime(Context context, long btime, TextView textView) {
        // btime is in seconds, so it is scaled to milliseconds first; integer division truncates
        // toward zero, so 47.9 hours left gives 47, and a start 30 minutes ago gives 0.
        long diffHours = (1000 * btime - System.currentTimeMillis()) / (60 * 60 * 1000);
        String remainDays;

        if (diffHours >= 24) {
            // Example: 50 hours gives "余2天" of length 3, so the span from 1 to 2 colors only "2",
            // the digits between the prefix and the unit.
            remainDays = "余" + diffHours / 24+"天";
            setTextDifferentColorF50723(context, remainDays, 1, remainDays.length() - 1, textView);
        } else if (diffHours < 24 && diffHours > 0) {
            // Example: 5 hours gives "余5小时" of length 4, so the span from 1 to 2 colors "5"; the
            // end index is length minus 2 because the unit here has two characters.
            remainDays = "余" + diffHours+"小时";
            setTextDifferentColorF50723(context, remainDays, 1, remainDays.length() - 2, textView);
        } else {
            // Reached when less than one hour is left or the start has passed, since both truncate
            // to zero or below; textView must not be null on this path.
            remainDays = "已开课";
            textView.setText(remainDays);
        }
    }

    /**
     * Same as setRestTime, except that more than 72 hours left is shown with no color; exactly 72
     * hours still shows "余3天" in color.
     */
    public static void setRestTimeLimit(Context context, long btime, TextView textView) {
        long diffHours = (1000 * btime - System.currentTimeMillis()) / (60 * 60 * 1000);
        String remainDays;

        //大于3天显示
        if(diffHours > 72) {
            remainDays =  "余" + diffHours / 24+"天";
            // Example: 100 hours gives "余4天" as plain text.
            textView.setText(remainDays);
        } else if (diffHours >= 24) {
            remainDays = "余" + diffHours / 24+"天";
            setTextDifferentColorF50723(context, remainDays, 1, remainDays.length() - 1, textView);
        } else if (diffHours < 24 && diffHours > 0) {
            remainDays = "余" + diffHours+"小时";
            setTextDifferentColorF50723(context, remainDays, 1, remainDays.length() - 2, textView);
        } else {
            remainDays = "已开课";
            textView.setText(remainDays);
        }
    }
}
