/*
 * Stand-in for the maker's base library's copy of OpenUDID (com.zalvotor.openudid), which no
 * registry serves: a stable device id, kept in the app's preferences once made.
 */
package com.zalvotor.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    /** The id that some devices give every install; not usable. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static String openUDID;

    /**
     * Reads the stored id, or makes one (the device's ANDROID_ID, else a random one) and stores
     * it.
     */
    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() < 15 || BROKEN_ANDROID_ID.equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    public static synchronized boolean isInitialized() {
        return openUDID != null;
    }

    public static synchronized String getOpenUDID() {
        return openUDID;
    }
}
