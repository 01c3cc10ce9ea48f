/*
 * Wraps a single boolean, showGuide, in the "settingsPrefs" file; each static helper builds a
 * fresh instance to read or write it.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;

public class SettingsPreferences extends BasePreferences {
	private static final String PREFS_KEY = "settingsPrefs";

	public static final String SHOW_GUIDE = "showGuide";

	public SettingsPreferences(Context context) {
		super(context, PREFS_KEY);
	}

	public static boolean isFirstGuide(Context context, boolean showGuide) {

		SettingsPreferences sp = new SettingsPreferences(context);

		// The caller's showGuide is passed as the default value used when the flag has never been
		// written.
		boolean isShow = sp.getBoolean(SHOW_GUIDE, showGuide);
		return isShow;
	}

	public static void setShowGuide(Context context, boolean showGuide) {
		SettingsPreferences sp = new SettingsPreferences(context);

		sp.putBoolean(SHOW_GUIDE, showGuide);
	}

}
