/*
 * Reads and writes typed values in one private SharedPreferences file, opened once in the
 * constructor and kept in a protected field for subclasses. Each getter falls back to "", 0, false
 * or 0.0 for a missing key. Each putter opens its own editor and commits one value, so two puts
 * are two separate writes. A double exists only as the long of its bits, so getDouble reads
 * correctly only what putDouble wrote.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get and put over one SharedPreferences file, named by the subclass. A key never stored
 * reads as "", 0 or false; each put is written at once (commit).
 */
public class BasePreferences {

	/**
	 * Protected so subclasses can read or edit the file directly, beside the typed helpers.
	 */
	protected SharedPreferences sharedPreferences;

	public BasePreferences(Context context, String prefsName) {
		// MODE_PRIVATE keeps the file to this app; the same prefsName always opens the same file.
		sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public long getLong(String key) {
		// Unlike the other getters, getLong has no overload that takes a default, so a missing key
		// always reads as 0.
		return sharedPreferences.getLong(key, 0);
	}

	/**
	 * SharedPreferences has no double: it is kept as the long of its bits (see putDouble).
	 */
	public double getDouble(String key) {
		// The default is the bit pattern of 0.0, so a missing key reads as 0.0; a key written with
		// putLong would be read back as raw bits.
		return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(0)));
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes on the calling thread before returning, so a getter called next sees the
		// new value.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		sharedPreferences.edit().putLong(key, value).commit();
	}

	public void putDouble(String key, double value) {
		// Stores the exact bits, so every double, including NaN and -0.0, comes back unchanged
		// through getDouble.
		sharedPreferences.edit().putLong(key, Double.doubleToLongBits(value)).commit();
	}

	public void putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
