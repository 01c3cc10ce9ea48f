/*
 * Stands in for com.soundcloud.android.crop.Crop as the maker's fork of android-crop has it: the
 * app reads the crop screen's answer with getOutput and getInput. The served android-crop 1.0.1
 * has no getInput, so its Crop class is left out of the build (pom.xml) and this one takes its place.
 */
package com.soundcloud.android.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

	public static final int REQUEST_CROP = 6709;

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Uri getInput(Intent result) {
		return result.getData();
	}
}
