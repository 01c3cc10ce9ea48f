/*
 * Stands in for com.soundcloud.android.crop.CropUtil as the maker's fork of android-crop has it:
 * public, with getFromMediaUri(ContentResolver, Uri). The served android-crop 1.0.1 keeps the class
 * package-private with other signatures, so its CropUtil is left out of the build (pom.xml).
 */
package com.soundcloud.android.crop;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class CropUtil {

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	public static int getExifRotation(File imageFile) {
		if (imageFile == null) {
			return 0;
		}
		try {
			switch (new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** The file behind a file: Uri, or behind a media content: Uri; null when there is none. */
	public static File getFromMediaUri(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					return path == null ? null : new File(path);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
