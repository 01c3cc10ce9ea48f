/*
 * Tints drawables through the support library's DrawableCompat and sets view backgrounds with the
 * method each Android version offers. tintDrawable wraps and mutates the drawable before applying
 * a single-color tint list, and the resource-id helpers load a drawable and pass it through that
 * same path.
 */
package com.elsanor.ihair.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class DrawableCompatUtils {

    public static void changeViewDrawableColor(View view, @DrawableRes int background, int color) {
        Drawable defaultDrawable = view.getContext().getResources().getDrawable(background);
        Drawable newDrawable = DrawableCompatUtils.tintDrawable(defaultDrawable, ColorStateList.valueOf(color));
        // setBackground exists from API 16 (Jelly Bean); older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT<16){
        	view.setBackgroundDrawable(newDrawable);
        }else{
        	view.setBackground(newDrawable);
        }
    }

    public static Drawable tintDrawable(Context context, @DrawableRes int resId, int tintColor) {
        Drawable defaultDrawable = context.getResources().getDrawable(resId);
        return tintDrawable(defaultDrawable, ColorStateList.valueOf(tintColor));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }

    public static void setBackground(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }
}
