/*
 * Builds HairWorksListActivity with the extras the designer screen uses, waits for the staggered
 * grid to show its two works, taps the second and opens HairWorksDetailActivity from the resulting
 * intent. In the detail screen, an outer ViewPager pages through the works. Each page has its own
 * inner pager (vpDots) and a RadioGroup of numbered dots for that work's pictures, while one intro
 * panel outside the pager describes the current work. The test checks that a dot click moves the
 * inner pager, that a photo tap slides the intro panel away, and that paging back updates the
 * intro and its designer link.
 */
package com.elsanor.ihair.ui.hairworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshStaggeredGridViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

/** A designer's works (HairWorksListActivity) and swiping through them (HairWorksDetailActivity). */
public class HairWorksListActivityTest extends ServerTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aDesignersWorksOpenInTheSwipeableDetailWithTheirDotPager() {
		// as DesignerActivity's "more works" builds it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairWorksListActivity.class);
		// Type 2 lists the works of the designer with hair_work_id 1, and the name becomes the
		// title.
		intent.putExtra("hair_work_type", 2);
		intent.putExtra("hair_work_id", 1L);
		intent.putExtra("hair_work_name", "阿杰");
		HairWorksListActivity list = Robolectric.buildActivity(HairWorksListActivity.class, intent).setup().get();
		assertEquals("阿杰", text(list.getWindow().getDecorView(), R.id.tvTitle));
		AdapterView<?> grid = ((PullToRefreshStaggeredGridViewEx) list.findViewById(R.id.pullToRefreshGridViewEx)).getStaggeredGridView();
		// The adapter is set late, so the wait checks it for null before requiring two works and a
		// laid-out second child.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() > 1);
		assertEquals("自然纹理烫，蓬松不毛躁。", text(grid.getChildAt(1), R.id.tvHairWorksName));
		grid.getChildAt(1).findViewById(R.id.ivLogo).performClick();

		Intent open = shadowOf(list).getNextStartedActivity();
		HairWorksDetailActivity detail = Robolectric.buildActivity(HairWorksDetailActivity.class, open).setup().get();
		assertEquals("发型师：阿杰", text(detail.getWindow().getDecorView(), R.id.tvDesigner));
		assertEquals("作品简介：自然纹理烫，蓬松不毛躁。", text(detail.getWindow().getDecorView(), R.id.tvContent));
		ViewPager works = (ViewPager) detail.findViewById(R.id.vpHairWorks);
		// The detail opens at index 1, the work that was tapped.
		assertEquals(1, works.getCurrentItem());

		View page = null;
		// ViewPager children are not in page order and include the off-screen neighbours, so the
		// page is found by its three dots rather than by index.
		for (int i = 0; i < works.getChildCount(); i++) {
			if (((ViewGroup) works.getChildAt(i).findViewById(R.id.layoutHairWorksDot)).getChildCount() == 3) {
				page = works.getChildAt(i);
			}
		}
		// page stays null if no child had three dots, and this line then throws.
		RadioGroup dots = (RadioGroup) page.findViewById(R.id.layoutHairWorksDot);
		RadioButton third = (RadioButton) dots.getChildAt(2);
		assertEquals("3", third.getText().toString());
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		third.performClick();
		// Clicking the third dot moves that page's inner pager to index 2 and checks the dot.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.vpDots)).getCurrentItem());
		assertTrue(third.isChecked());

		View intro = detail.findViewById(R.id.layoutIntro);
		((PhotoView) page.findViewById(R.id.ivIcon)).getOnViewTapListener().onViewTap(page, 0, 0);
		// One second of main-looper time lets the animation started by the photo tap finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The panel has moved down by its own height, within one pixel; the next line rules out
		// the trivial case where both are 0.
		assertEquals(intro.getHeight(), intro.getTranslationY(), 1);
		assertTrue(intro.getHeight() > 0);

		// Paging to work 0 replaces the intro text with that work's description.
		works.setCurrentItem(0);
		assertEquals("作品简介：夏天来一款清爽短发，层次分明，打理方便。", text(detail.getWindow().getDecorView(), R.id.tvContent));
		// The intro's icon opens DesignerActivity for designer 1, the id the list was opened with.
		detail.findViewById(R.id.layoutIntro).findViewById(R.id.ivIcon).performClick();
		assertEquals(1L, shadowOf(detail).getNextStartedActivity().getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));
	}
}
