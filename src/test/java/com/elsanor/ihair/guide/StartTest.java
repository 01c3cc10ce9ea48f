/*
 * Drives the first launch end to end against the stub server. The splash shows a five-page guide,
 * and tapping the guide layout starts MainActivity, which is then built from that Intent. The test
 * waits until banners and list rows arrive, then taps three more tabs and checks that all four tab
 * fragments are added. A second launch in the same test must finish at once and forward to
 * MainActivity. show and collect print the visible texts of a screen.
 */
package com.elsanor.ihair.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.navigation.GroupPurchaseFragment;
import com.elsanor.ihair.ui.navigation.IndexFragment;
import com.elsanor.ihair.ui.navigation.RecommendFragment;
import com.elsanor.ihair.ui.navigation.UserCenterFragment;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start as its launcher runs it. Also the README's start command: it prints what each
 * screen shows.
 */
public class StartTest extends ServerTestBase {

	@Test
	public void theGuideShowsOnceThenMainOpensWithTheHomeTabFilledAndEachTab() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vpGuide);
		assertEquals(5, guide.getAdapter().getCount());
		assertFalse(splash.isFinishing());
		// Index 4 is the last of the five pages, so the printout shows the final guide page.
		guide.setCurrentItem(4);
		show("guide", splash);

		splash.findViewById(R.id.layoutGuide).performClick();
		// The click only records the start on the splash's shadow; the Intent is then handed to a
		// real build of MainActivity.
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final ListView list = ((PullToRefreshListViewEx) activity.findViewById(R.id.ptrlIndex)).getListView();
		final ViewPager banners = (ViewPager) activity.findViewById(R.id.vpBanner);
		// Both parts must hold together, so the wait doesn't end when only the banners or only the
		// list have loaded.
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0
				&& list.getAdapter() != null && list.getAdapter().getCount() > 3);
		show("home tab", activity);

		activity.findViewById(R.id.layoutDesigner).performClick();
		activity.findViewById(R.id.layoutPromotion).performClick();
		activity.findViewById(R.id.layoutUserCenter).performClick();
		// Idles once so the fragment transactions from the three clicks run before the fragment
		// list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int tabs = 0;
		// Only the four tab types are counted, so any other fragment in the manager leaves the
		// total of four unchanged.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof IndexFragment || fragment instanceof RecommendFragment
					|| fragment instanceof GroupPurchaseFragment || fragment instanceof UserCenterFragment) {
				tabs++;
				assertTrue(fragment.isAdded());
			}
		}
		assertEquals(4, tabs);
		show("user centre tab", activity);

		// Same launcher Intent as before; the state left by the first launch decides that this
		// splash finishes at once.
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertTrue(second.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	/** Prints the texts a screen shows. */
	static void show(String screen, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("[" + screen + "]" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view hides its whole subtree, so the walk stops there and none of its texts are
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each text is prefixed by a bar, so the line lists only what
		// is shown.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
