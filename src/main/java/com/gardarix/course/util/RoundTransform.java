/*
 * Picasso transformation that paints the source onto a transparent bitmap of the same size as a
 * rounded rectangle; subclasses can change the corner radius by overriding radius.
 */
package com.gardarix.course.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角图片(圆角半径为短边的1/8)
 */
public class RoundTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float radius = radius(width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Recycled because Picasso expects the source to be freed when a new bitmap is returned.
        source.recycle();
        return bitmap;
    }

    protected float radius(int width, int height) {
        // One eighth of the short side, so 200x100 gives 12.5 px.
        return Math.min(width, height) / 8f;
    }

    @Override
    public String key() {
        return "round";
    }
}
