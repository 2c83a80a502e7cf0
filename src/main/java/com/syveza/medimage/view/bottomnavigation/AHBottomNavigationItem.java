/*
 * Describes one bottom-navigation entry whose title, color and icon can each be held either as a
 * direct value or as an Android resource id. For each pair a nonzero resource id takes precedence,
 * and the getters resolve it through the Context passed in, so the item itself holds no Context.
 * Each setter for one form clears the other form, which keeps that precedence predictable after
 * later updates. Unless a color is supplied, the constructors leave it at Color.GRAY.
 */
package com.syveza.medimage.view.bottomnavigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

public class AHBottomNavigationItem {

    private String title;
    @StringRes private int titleRes;
    private int color;
    @ColorRes private int colorRes;
    @DrawableRes private int drawableRes;
    private Drawable drawable;

    /**
     * Every constructor first resets all six fields to their defaults (empty title, gray color,
     * zero resource ids, null drawable) and only then applies its arguments, so any pair not
     * passed in falls back the same way.
     */
    public AHBottomNavigationItem(String title, @DrawableRes int drawable) {
        this.title = "";
        titleRes = 0;
        this.color = Color.GRAY;
        colorRes = 0;
        drawableRes = 0;
        this.drawable = null;
        this.title = title;
        this.drawableRes = drawable;
    }

    /**
     * Here the third argument is a color resource id resolved later by getColor, unlike the
     * Drawable constructor below, whose third argument is a packed color int used as is.
     */
    @Deprecated
    public AHBottomNavigationItem(String title, @DrawableRes int drawable, @ColorRes int color) {
        this.title = "";
        titleRes = 0;
        this.color = Color.GRAY;
        colorRes = 0;
        drawableRes = 0;
        this.drawable = null;
        this.title = title;
        this.drawableRes = drawable;
        this.colorRes = color;
    }

    public AHBottomNavigationItem(@StringRes int titleRes, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        this.title = "";
        this.titleRes = 0;
        this.color = Color.GRAY;
        this.colorRes = 0;
        this.drawableRes = 0;
        drawable = null;
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = "";
        titleRes = 0;
        color = Color.GRAY;
        colorRes = 0;
        drawableRes = 0;
        this.drawable = null;
        this.title = title;
        this.drawable = drawable;
    }

    public AHBottomNavigationItem(String title, Drawable drawable, @ColorInt int color) {
        this.title = "";
        titleRes = 0;
        this.color = Color.GRAY;
        colorRes = 0;
        drawableRes = 0;
        this.drawable = null;
        this.title = title;
        this.drawable = drawable;
        this.color = color;
    }

    public String getTitle(Context context) {
        if (titleRes != 0) return context.getString(titleRes);
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleRes = 0;
    }

    public void setTitle(@StringRes int titleRes) {
        this.titleRes = titleRes;
        title = "";
    }

    public int getColor(Context context) {
        if (colorRes != 0) return ContextCompat.getColor(context, colorRes);
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        colorRes = 0;
    }

    public void setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        // Zeroing color means that a later setColorRes(0) leaves getColor returning 0 rather than
        // the gray default.
        color = 0;
    }

    public Drawable getDrawable(Context context) {
        Drawable icon = null;
        // A resource icon is loaded as a vector drawable first, and only a NotFoundException from
        // that path falls back to ContextCompat.getDrawable for the same id; the result is
        // returned without a null check.
        if (drawableRes != 0) try {
            icon = VectorDrawableCompat.create(context.getResources(), drawableRes, null);
        } catch (Resources.NotFoundException e) {
            icon = ContextCompat.getDrawable(context, drawableRes);
        } else icon = drawable;
        return icon;
    }

    public void setDrawable(@DrawableRes int drawable) {
        drawableRes = drawable;
        this.drawable = null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawableRes = 0;
    }
}
