/*
 * Checks that GuideUtil adds its guide image to the container for GUIDE_INDEX, that a tap on the
 * image removes it, and that a second call then adds nothing.
 */
package com.elsanor.ihair.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elsanor.ihair.preferences.GuidePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideUtilTest {

	@Test
	public void guideImageShowsOnceAndATapRecordsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);

		// Any drawable will do, so a platform icon is used.
		GuideUtil.addGuideImage(activity, content, GuidePreferences.GUIDE_INDEX, android.R.drawable.ic_menu_add);
		assertEquals(1, content.getChildCount());
		content.getChildAt(0).performClick();
		assertEquals(0, content.getChildCount());

		// After the tap, the same guide index is remembered as shown, so this call adds no view.
		GuideUtil.addGuideImage(activity, content, GuidePreferences.GUIDE_INDEX, android.R.drawable.ic_menu_add);
		assertEquals(0, content.getChildCount());
	}
}
