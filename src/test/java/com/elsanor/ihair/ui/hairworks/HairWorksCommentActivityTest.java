/*
 * The comments screen is reached the way a user reaches it. MainActivity opens on the recommend
 * tab, the test waits for the works feed, taps the first row's comment count, and builds
 * HairWorksCommentActivity from the intent that tap started. In the comment list, row 0 is the
 * work's header (designer, time, comment count, pictures) and the comments follow from row 1. The
 * h2000dp qualifier gives a very tall screen, so the RecyclerView lays out enough children for
 * getChildAt(1) to exist. The tests cover a logged-in post updating the count and the list, the
 * length limits and the guest redirect to login, and the header's designer and picture taps.
 */
package com.elsanor.ihair.ui.hairworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reading and posting a work's comments (HairWorksCommentActivity) and one work full screen (SingleHairWorksBrowseActivity). */
@Config(qualifiers = "h2000dp")
public class HairWorksCommentActivityTest extends ServerTestBase {

	/** Opens the comments of the feed's newest work (老陈's) the way the feed's comment count does. */
	private static HairWorksCommentActivity openComments() {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		tab.putExtra("index_position", MainActivity.TAB_RECOMMEND);
		// setup() makes the feed start loading, and waitForRows then holds until its rows are laid
		// out.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		RecyclerView works = ((PullToRefreshRecyclerViewEx) main.findViewById(R.id.ptrrHairWorks)).getRecyclerView();
		waitForRows(works);
		// Earlier starts are cleared so that the next started activity is the one from the comment
		// tap.
		shadowOf(main).clearNextStartedActivities();
		// Child 0 is the first laid-out row of the feed, the work whose comments are opened.
		works.getChildAt(0).findViewById(R.id.tvComment).performClick();
		Intent intent = delivered(shadowOf(main).getNextStartedActivity());
		return Robolectric.buildActivity(HairWorksCommentActivity.class, intent).setup().get();
	}

	private static RecyclerView comments(HairWorksCommentActivity activity) {
		return ((PullToRefreshRecyclerViewEx) activity.findViewById(R.id.ptrrHairWorksComment)).getRecyclerView();
	}

	private static void waitForRows(RecyclerView list) {
		// The test needs more than one adapter item and more than one laid-out child, with no
		// layout pending, so that rows 0 and 1 exist and show bound data.
		waitUntil(() -> list.getAdapter().getItemCount() > 1 && !list.isLayoutRequested() && list.getChildCount() > 1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void post(HairWorksCommentActivity activity, String content) {
		((EditText) activity.findViewById(R.id.etComment)).setText(content);
		activity.findViewById(R.id.btnComment).performClick();
	}

	@Test
	public void aLoggedInUserReadsTheCommentsAndPostsOne() {
		logIn(RuntimeEnvironment.getApplication());
		HairWorksCommentActivity activity = openComments();
		RecyclerView list = comments(activity);
		waitForRows(list);
		// The header's comment count is parsed so the test can compare it after posting.
		int count = Integer.parseInt(text(list.getChildAt(0), R.id.tvComment));
		assertEquals("老陈", text(list.getChildAt(0), R.id.tvDesignerName));
		assertEquals("1天前", text(list.getChildAt(0), R.id.tvTime));
		assertTrue(count >= 1);

		post(activity, "这个油头真精神！");
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post empties the input field.
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.etComment));
		// Header plus comments: once the new comment arrives there are count + 2 items; with count
		// 3 the list holds 5.
		waitUntil(() -> list.getAdapter().getItemCount() == count + 2 && !list.isLayoutRequested());
		assertEquals(String.valueOf(count + 1), text(list.getChildAt(0), R.id.tvComment));
		// The new comment appears first, at row 1, directly under the header.
		assertEquals("小美", text(list.getChildAt(1), R.id.tvName));
		assertEquals("这个油头真精神！", text(list.getChildAt(1), R.id.expandable_text));
	}

	@Test
	public void aCommentOutsideFiveTo255CharactersShowsItsMessageAndAGuestIsSentToLogIn() {
		HairWorksCommentActivity activity = openComments();
		waitForRows(comments(activity));
		post(activity, "好看好看");
		// Four characters is under the minimum of five, so the post is rejected with this toast.
		assertEquals("评论字数不能少于5个", ShadowToast.getTextOfLatestToast());
		// Each of the 256 NUL characters of a fresh array is replaced, which makes a string one
		// character over the 255 limit.
		post(activity, new String(new char[256]).replace('\0', '好'));
		assertEquals("评论字数不能超过255个", ShadowToast.getTextOfLatestToast());
		// Neither rejected post starts any activity.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());

		// Exactly five characters passes the length check; with no login the screen then starts
		// LoginActivity instead of posting.
		post(activity, "好看好看好");
		// The login start may come only after a wait, so the test peeks until it appears.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWorksPicturesOpenFullScreenAtTheTappedOneAndItsDesignerOpens() {
		HairWorksCommentActivity activity = openComments();
		RecyclerView list = comments(activity);
		waitForRows(list);
		View header = list.getChildAt(0);
		header.findViewById(R.id.ivDesigner).performClick();
		assertEquals(10L, shadowOf(activity).getNextStartedActivity().getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));
		((ViewGroup) header.findViewById(R.id.layoutImageFitLayout)).getChildAt(1).performClick();
		// Child 1 of the picture layout is the second picture; tapping it opens the full-screen
		// browser.
		Intent intent = shadowOf(activity).getNextStartedActivity();

		SingleHairWorksBrowseActivity browse = Robolectric.buildActivity(SingleHairWorksBrowseActivity.class, intent).setup().get();
		ViewPager pictures = (ViewPager) browse.findViewById(R.id.vpHairWorks);
		// The browser holds both pictures and opens at index 1, the one that was tapped.
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals(1, pictures.getCurrentItem());
		assertEquals(View.VISIBLE, browse.findViewById(R.id.cfIndicator).getVisibility());
		browse.findViewById(R.id.btnBack).performClick();
		assertTrue(browse.isFinishing());

		// Setting selected_position to 2, past the two pictures, leaves the pager with no pages
		// and hides the indicator.
		intent.putExtra("selected_position", 2);
		browse = Robolectric.buildActivity(SingleHairWorksBrowseActivity.class, intent).setup().get();
		assertEquals(0, ((ViewPager) browse.findViewById(R.id.vpHairWorks)).getAdapter().getCount());
		assertEquals(View.GONE, browse.findViewById(R.id.cfIndicator).getVisibility());
	}
}
