// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): no map renderer, a plain view that marks one place.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a marker dot at its centre and the place's latitude and longitude as text below it; it
 * draws nothing until a place is set.
 */
public class MapView extends View {

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String coordinates;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setColor(Color.parseColor("#E53935"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Marks the place at the centre of the view.
     */
    public void setLocation(double latitude, double longitude) {
        coordinates = latitude + ", " + longitude;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coordinates == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = 8 * density;
        canvas.drawCircle(x, y, radius, markerPaint);
        canvas.drawText(coordinates, x, y + radius + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
