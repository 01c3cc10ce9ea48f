/*
 * Tests the full-screen picture browser through its two startMe entry points: a list of pictures
 * opened at a chosen index, and a single picture with a named scale type. Each test starts the
 * browser from a bare caller and rebuilds it from the Intent that startMe sent.
 */
package com.elsanor.ihair.ui.chooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

public class ImageGeneralBrowseActivityTest extends ServerTestBase {

	/**
	 * Reads the Intent that startMe started from the caller and builds the browser from it.
	 */
	private static ImageGeneralBrowseActivity open(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(ImageGeneralBrowseActivity.class, delivered(intent)).setup().get();
	}

	private static String position(Activity browse) {
		return ((TextView) browse.findViewById(R.id.tvPosition)).getText().toString();
	}

	private static ImageView.ScaleType scaleType(ViewPager pager) {
		// Reads the PhotoView of the pager's first child, the page the pager created first.
		return ((PhotoView) pager.getChildAt(0).findViewById(R.id.ivIcon)).getScaleType();
	}

	@Test
	public void picturesAreBrowsedFullScreenFromTheTappedOne() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// as a review's photos open
		ArrayList<String> photos = new ArrayList<>(Arrays.asList(
				"http://127.0.0.1:" + server.port() + "/pic/f48fb1_300x400.png", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
		// Opens at index 1 with an empty scale type, which the assertions show leads to page "2/3"
		// and CENTER_INSIDE.
		ImageGeneralBrowseActivity.startMe(caller, photos, "", 1);
		ImageGeneralBrowseActivity browse = open(caller);
		ViewPager pager = (ViewPager) browse.findViewById(R.id.vpImage);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", position(browse));
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, scaleType(pager));
		pager.setCurrentItem(2);
		assertEquals("3/3", position(browse));

		// as a designer's avatar opens
		ImageGeneralBrowseActivity.startMe(caller, photos.get(0), ImageView.ScaleType.FIT_CENTER.toString());
		browse = open(caller);
		// The single-picture entry shows one page, so the position reads "1/1".
		assertEquals("1/1", position(browse));
		assertEquals(ImageView.ScaleType.FIT_CENTER, scaleType((ViewPager) browse.findViewById(R.id.vpImage)));
	}
}
