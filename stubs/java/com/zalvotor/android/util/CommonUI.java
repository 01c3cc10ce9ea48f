/*
 * Stand-in for the maker's base library (com.zalvotor.android.util.CommonUI), which no registry
 * serves: the short toast the screens show their messages with.
 */
package com.zalvotor.android.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUI {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
