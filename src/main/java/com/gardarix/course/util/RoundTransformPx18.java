/*
 * Supplies a fixed radius of 18 to the inherited round transform, ignoring width and height.
 */
package com.gardarix.course.util;

/**
 * Picasso 圆角图片(圆角半径18px)
 */
public class RoundTransformPx18 extends RoundTransform {

    @Override
    protected float radius(int width, int height) {
        return 18f;
    }

    @Override
    public String key() {
        return "round_px18";
    }
}
