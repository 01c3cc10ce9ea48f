/*
 * Records which guide screens have been shown, in the private "guide_pref" preferences file, keyed
 * by the GUIDE_* constants. setIsGuided marks a key by storing the key itself as its value, and
 * activityIsGuided reports true once that value is non-empty. clear removes every mark, so
 * afterwards each key reads as not guided; it needs a non-null context.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GuidePreferences {
	public final static String GUIDE_RECORD = "GUIDE_RECORD";
	public final static String GUIDE_INDEX = "GUIDE_INDEX";
	public final static String GUIDE_HAIRSHOP = "GUIDE_HAIRSHOP";
	public final static String GUIDE_ATTENTION = "GUIDE_ATTENTION";

	public final static String SHAREDPREFERENCES_NAME = "guide_pref";

	public static boolean activityIsGuided(Context ctx, String key) {
		// Starts as true, so a null context or a null or empty key is reported as already guided,
		// and only a stored empty value yields false.
		boolean isFirstIn = true;
		if (ctx != null && key != null && !"".equalsIgnoreCase(key)) {
			SharedPreferences sp = ctx.getSharedPreferences(
					SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			String guided = sp.getString(key, "");
			if (TextUtils.isEmpty(guided)) {
				isFirstIn = false;
			} else {
				isFirstIn = true;
			}

		}

		return isFirstIn;

	}

	public static void setIsGuided(Context ctx, String key) {
		if (ctx != null && key != null && !"".equalsIgnoreCase(key)) {
			SharedPreferences sp = ctx.getSharedPreferences(
					SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			sp.edit().putString(key, key).commit();
		}

	}
	
	public static void clear(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor eidtor = sp.edit();
		eidtor.clear();
		eidtor.commit();
	}

}
