/*
 * Tests the comment list screen, opened for a shop or for a designer, with one tab for all
 * comments and one for comments with photos. start() builds the Intent the caller would send, and
 * waitForBothTabs waits until both tab labels show their counts. The shop test checks the tab
 * counts, the tab switch and that tapping a photo opens the picture browser. The designer test
 * checks that the first page holds 20 comments and that scrolling to the end loads the rest.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class CommentListActivityTest extends ServerTestBase {

	/**
	 * Set by start(); the helpers below read their views from it.
	 */
	private CommentListActivity activity;

	/** The Intent of the shop detail's (or, with false, the designer page's) comment row. */
	private void start(String key, long id, boolean fromHairShop) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
		intent.putExtra(key, id);
		intent.putExtra("isFromHairShop", fromHairShop);
		activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
	}

	private RecyclerView list(int id) {
		return ((PullToRefreshRecyclerViewEx) activity.findViewById(id)).getRecyclerView();
	}

	private String tab(int id) {
		return ((RadioButton) activity.findViewById(id)).getText().toString();
	}

	private void waitForBothTabs() {
		// A label contains "(" only after its count has been filled in, as in "评价 (21)", so both
		// lists have loaded their first page.
		waitUntil(() -> tab(R.id.rbAllComment).contains("(") && tab(R.id.rbOnlyImageComment).contains("("));
	}

	@Test
	public void aShopsCommentsAllOrWithPhotos() {
		start("hairshop_id", 1, true);
		waitForBothTabs();
		RecyclerView all = list(R.id.ptrrAllComment);
		RecyclerView photos = list(R.id.ptrrOnlyImageComment);
		assertEquals("评价 (" + all.getAdapter().getItemCount() + ")", tab(R.id.rbAllComment));
		assertEquals("晒图 (" + photos.getAdapter().getItemCount() + ")", tab(R.id.rbOnlyImageComment));
		assertTrue(photos.getAdapter().getItemCount() > 0);
		// The photo tab holds a subset of all comments, so its count is at most the full count.
		assertTrue(photos.getAdapter().getItemCount() <= all.getAdapter().getItemCount());

		// the photo tab; a photo opens the browser at that photo
		((RadioButton) activity.findViewById(R.id.rbOnlyImageComment)).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ptrrOnlyImageComment).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ptrrAllComment).getVisibility());
		// Binds the first photo comment into a new holder so its image row can be tapped without
		// layout.
		RecyclerView.ViewHolder holder = photos.getAdapter().createViewHolder(photos, 0);
		((RecyclerView.Adapter) photos.getAdapter()).bindViewHolder(holder, 0);
		ViewGroup images = (ViewGroup) holder.itemView.findViewById(R.id.layoutImageFitLayout);
		assertTrue(images.getChildCount() > 0);
		images.getChildAt(images.getChildCount() - 1).performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGeneralBrowseActivity.class.getName(), browse.getComponent().getClassName());
		// The browser gets every image of that comment, not only the tapped one.
		assertEquals(images.getChildCount(), browse.getStringArrayListExtra("selectImageList").size());
	}

	@Test
	public void aDesignersCommentsComeInPagesOf20() {
		start("designer_id", 401, false);
		waitForBothTabs();
		final RecyclerView all = list(R.id.ptrrAllComment);
		// The designer has 21 comments; the first page holds 20, while the tab label already shows
		// the total of 21.
		assertEquals(20, all.getAdapter().getItemCount());
		assertEquals("评价 (21)", tab(R.id.rbAllComment));
		assertEquals("晒图 (1)", tab(R.id.rbOnlyImageComment));
		// pulling up to the end asks for the next page
		all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		all.layout(0, 0, 480, 800);
		all.scrollToPosition(all.getAdapter().getItemCount() - 1);
		// Runs the main looper 500 ms ahead so tasks delayed by the scroll can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil(() -> all.getAdapter().getItemCount() > 20);
		// The second page adds the one remaining comment, so the list holds exactly 21.
		assertEquals(21, all.getAdapter().getItemCount());
	}
}
