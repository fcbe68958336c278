/*
 * Adds a white ring just inside the edge of the circle drawn by CircleTransform, under its own
 * cache key.
 */
package com.gardarix.course.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Picasso 带白色边框的圆形图片
 */
public class CircleTransformWhite extends CircleTransform {

    @Override
    protected void decorate(Canvas canvas, int size) {
        // 白色边框
        float r = size / 2f;
        // The ring is size / 25 wide but at least 2 px, so 8 px for a 200 px image; the radius is
        // inset by half the stroke so the ring stays inside the bitmap.
        float border = Math.max(2, size / 25f);
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border);
        canvas.drawCircle(r, r, r - border / 2, borderPaint);
    }

    @Override
    public String key() {
        return "circle_white";
    }
}
