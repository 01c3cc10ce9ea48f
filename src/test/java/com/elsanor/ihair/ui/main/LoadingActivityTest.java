/*
 * Starts LoadingActivity with no intent under the plain RobolectricTestRunner, without the server
 * base the other tests use, and checks that the back button and the loading area are visible and
 * that a click on back finishes the screen.
 */
package com.elsanor.ihair.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading test screen, started directly: a back button and an empty loading area. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void showsItsBackButtonWhichCloses() {
		LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		View back = screen.findViewById(R.id.btnBack);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutLoadingParent).getVisibility());
		back.performClick();
		assertTrue(screen.isFinishing());
	}
}
