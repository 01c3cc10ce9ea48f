/*
 * Stand-in for the maker's base library (com.zalvotor.android.util.DisplayUtil), which no registry
 * serves: dp to pixels for the screen's density.
 */
package com.zalvotor.android.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
