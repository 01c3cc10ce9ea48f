/*
 * Recognises image files by a fixed list of name endings, compared in lower case.
 */
package com.elsanor.ihair.util;

import java.util.Locale;

/**
 * File name filters for the image chooser.
 */
public class FileFilterUtils {

	/**
	 * Each ending includes the dot, so "photojpg" does not match while "photo.jpg" does.
	 */
	private static final String[] IMAGE_SUFFIXES = new String[] { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/**
	 * True when the path or file name ends with an image suffix, in any letter case, e.g.
	 * "IMG_01.JPG" is an image and "notes.txt" is not.
	 */
	public static boolean imageFileFilter(String path) {
		// A null path is never an image.
		if (path == null) {
			return false;
		}
		// Lower-cased with a fixed locale, so the result does not change with the device's
		// language.
		String name = path.toLowerCase(Locale.ENGLISH);
		for (String suffix : IMAGE_SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
