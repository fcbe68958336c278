/*
 * Mutable description of one swipe-menu button: background drawable, width, title text, title size
 * and colour, plus the context it was made with; setters store values without checks.
 */
package com.gardarix.course.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度(px)、标题、标题大小(sp)和颜色
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;
    private String title;
    /**
     * The title size and colour start at 15 and white if they are never set.
     */
    private int titleSize = 15;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
