// Stand-in for SwipeMenuListView's SwipeMenuItem: width, background, title and icon of one item.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private int width;
    private Drawable background;
    private String title;
    private int titleSize;
    private int titleColor = Color.BLACK;
    private int icon;

    public SwipeMenuItem(Context context) {
        // The context is part of the signature only; the views are built with the list's context.
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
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

    /** Size in sp; 0 keeps the default text size. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getIcon() {
        return icon;
    }

    /** Drawable resource id; 0 means no icon. */
    public void setIcon(int icon) {
        this.icon = icon;
    }
}
