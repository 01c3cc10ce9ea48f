/*
 * Drives the recommend tab of MainActivity under Robolectric against the server from
 * ServerTestBase: the works feed, the designer list with its three sort buttons, load failures
 * with retry, and liking a work. Each test opens the tab through openTab and waits in waitForRows
 * until the RecyclerView has bound rows of the server's answer. It then clicks views inside those
 * rows and reads the Intent the activity started. serverWork reads a work straight from the
 * server, so like counts on screen can be checked against what the server stored; the like tests
 * rely on work 9 being the feed's first row.
 */
package com.elsanor.ihair.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksCommentActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksDetailActivity;
import com.elsanor.ihair.ui.hairworks.SingleHairWorksBrowseActivity;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A 2000dp-tall screen gives the lists room to lay out several rows, which the tests read by child
 * index up to 2.
 */
@Config(qualifiers = "h2000dp")
public class RecommendFragmentTest extends ServerTestBase {

	/**
	 * Starts MainActivity on the recommend tab and clears the Intents it started while setting up,
	 * so each later getNextStartedActivity returns the Intent of the click just made, or null if
	 * that click started nothing.
	 */
	private MainActivity openTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("index_position", MainActivity.TAB_RECOMMEND);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/** The work as the server now holds it for the stored user, read past the cache. */
	private static HairWorksInfo serverWork(long id) {
		// Fetches the works list with the stored user's id and token and scans it for the id; a
		// work missing from that one page fails the test with an AssertionError rather than
		// returning null.
		UserInfo user = new UserPreferences(RuntimeEnvironment.getApplication()).getUser();
		// A one-slot array lets the anonymous Handler hand its result back, since a captured local
		// must be effectively final.
		Message[] page = new Message[1];
		HairWorksTask.getHairWorks(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Message is copied because the Looper recycles the original once
				// handleMessage returns, which would clear its obj before the code below reads it.
				page[0] = Message.obtain(msg);
			}
		}, user.getUserid(), user.getToken(), 0, 1, 20, false);
		// Blocks until the handler has run; the ResponseResult's data is then walked as a list of
		// HairWorksInfo.
		waitUntil(() -> page[0] != null);
		for (Object work : (List<?>) ((ResponseResult) page[0].obj).data) {
			if (((HairWorksInfo) work).getId() == id) {
				return (HairWorksInfo) work;
			}
		}
		throw new AssertionError("no work " + id);
	}

	/**
	 * The pull-to-refresh wrapper holds the RecyclerView itself; the tests click and read rows of
	 * that inner list.
	 */
	private static RecyclerView list(MainActivity activity, int id) {
		return ((PullToRefreshRecyclerViewEx) activity.findViewById(id)).getRecyclerView();
	}

	/** Waits until the list has laid out the rows of a fresh answer. */
	private static void waitForRows(RecyclerView list) {
		// All three conditions are needed: an item count above one can hold before layout has
		// attached views, and while a layout is pending the children may not yet match the data,
		// so getChildAt could read the wrong rows.
		waitUntil(() -> list.getAdapter().getItemCount() > 1 && !list.isLayoutRequested() && list.getChildCount() > 1);
	}

	/**
	 * Reads a TextView inside a row by id; a missing id or a view that is not a TextView throws
	 * and fails the test.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aWorkInTheFeedOpensItsPicturesItsDesignerAndItsComments() {
		// Opening the tab loads the feed by itself, with no login; the first row's designer, shop
		// and relative time are checked against the server's seed.
		MainActivity activity = openTab();
		RecyclerView works = list(activity, R.id.ptrrHairWorks);
		waitForRows(works);
		View row = works.getChildAt(0);
		assertEquals("老陈", text(row, R.id.tvDesignerName));
		assertEquals("北京路发型工作室", text(row, R.id.tvShopName));
		assertEquals("1天前", text(row, R.id.tvTime));

		((ViewGroup) row.findViewById(R.id.layoutImageFitLayout)).getChildAt(1).performClick();
		// The click above tapped child 1, the second picture, so the browse screen receives the
		// whole work as a Parcelable and starts at position 1.
		Intent pictures = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingleHairWorksBrowseActivity.class.getName(), pictures.getComponent().getClassName());
		HairWorksInfo work = pictures.getExtras().getParcelable("single_hair_work");
		assertEquals("老陈", work.getBarberName());
		assertEquals(1, pictures.getIntExtra("selected_position", -1));

		// The designer avatar opens the designer screen keyed by the designer's id, 10 for this
		// first work.
		row.findViewById(R.id.ivDesigner).performClick();
		Intent designer = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals(10L, designer.getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));

		// Tapping the comment label opens the comments screen; only its class is checked.
		row.findViewById(R.id.tvComment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(HairWorksCommentActivity.class.getName(), comments.getComponent().getClassName());
	}

	@Test
	public void theDesignersComeInTheirThreeSortOrdersAndOpenTheirWorks() {
		// The location is stored before the tab opens, so the designer list is loaded with this
		// point; the distance texts asserted below depend on it.
		LocationPreferences location = new LocationPreferences(RuntimeEnvironment.getApplication());
		location.putDouble(LocationPreferences.LATITUDE, 23.13);
		location.putDouble(LocationPreferences.LONGITUDE, 113.27);
		MainActivity activity = openTab();
		RecyclerView designers = list(activity, R.id.ptrrDesignerRecommend);
		// Switching to the designer tab shows the sort bar with the first button selected, and its
		// list is loaded before the second button is tried.
		activity.findViewById(R.id.rbDesigner).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDesignerSort).getVisibility());
		assertTrue(activity.findViewById(R.id.btnFirst).isSelected());
		waitForRows(designers);

		// Each sort button reloads the list, so the wait comes before any row is read; the
		// selection moves from the first button to the second.
		activity.findViewById(R.id.btnSecond).performClick();
		waitForRows(designers);
		assertTrue(activity.findViewById(R.id.btnSecond).isSelected());
		assertFalse(activity.findViewById(R.id.btnFirst).isSelected());
		assertEquals("老陈", text(designers.getChildAt(0), R.id.tvDesignerName));
		assertEquals("阿豪", text(designers.getChildAt(1), R.id.tvDesignerName));
		// Distances under a kilometre show in metres and larger ones in kilometres with one
		// decimal, as 440m and 3.6Km here.
		assertEquals("440m", text(designers.getChildAt(0), R.id.tvDistance));
		assertEquals("3.6Km", text(designers.getChildAt(2), R.id.tvDistance));

		// The third order puts a different designer in the second row, which shows the list was
		// really reloaded.
		activity.findViewById(R.id.btnThird).performClick();
		waitForRows(designers);
		assertEquals("老陈", text(designers.getChildAt(0), R.id.tvDesignerName));
		assertEquals("阿杰", text(designers.getChildAt(1), R.id.tvDesignerName));

		// The second row's designer has id 1: tapping the row opens that designer, and tapping its
		// second picture opens the works detail at position 1.
		View second = designers.getChildAt(1);
		second.findViewById(R.id.layoutItem).performClick();
		assertEquals(1L, shadowOf(activity).getNextStartedActivity().getLongExtra(DesignerActivity.TAG_DESIGNER_ID, 0));
		((ViewGroup) second.findViewById(R.id.layoutImageFitLayout)).getChildAt(1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HairWorksDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Element 1 of the passed list is the tapped work, and its barber id matches the row's
		// designer.
		ArrayList<HairWorksInfo> list = detail.getExtras().getParcelableArrayList("hair_work_list");
		assertEquals(1, detail.getIntExtra("selected_position", -1));
		assertEquals(1L, list.get(1).getBarberId());
	}

	@Test
	public void aFailedFeedToastsTheServerMessageAndRetriesWhileFailedDesignersStaySilent() {
		// A stored city id and a wrong sign key, both set before the tab opens, make the tab's
		// requests fail at the server; the feed's failure shows the server's message as a toast.
		new LocationPreferences(RuntimeEnvironment.getApplication()).putInt(LocationPreferences.CITY_ID, 2);
		// requestSignKey is a static field, so the wrong key stays in force for every request
		// until it is set back below.
		AppApplication.requestSignKey = "not-the-key";
		MainActivity activity = openTab();
		waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
		// The reconnect button is looked up inside the feed's own wrapper, because the designer
		// wrapper has one too.
		View retry = activity.findViewById(R.id.ptrrHairWorks).findViewById(R.id.btnReconnect);
		assertTrue(retry.isShown());
		// The toast count is taken before the designer tab fails; it must not grow, since a failed
		// designer load only shows its reconnect button.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.rbDesigner).performClick();
		waitUntil(() -> activity.findViewById(R.id.ptrrDesignerRecommend).findViewById(R.id.btnReconnect).isShown());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// Restoring the key from resources, going back to the works tab and tapping the same
		// reconnect button reloads the feed.
		AppApplication.requestSignKey = activity.getString(R.string.sign_key);
		activity.findViewById(R.id.rbHairWorks).performClick();
		retry.performClick();
		RecyclerView works = list(activity, R.id.ptrrHairWorks);
		// Waits for at least one bound row rather than the two that waitForRows needs.
		waitUntil(() -> works.getAdapter().getItemCount() > 0 && !works.isLayoutRequested() && works.getChildCount() > 0);
		assertEquals("Jason", text(works.getChildAt(0), R.id.tvDesignerName));
	}

	/**
	 * The like control shows its count in its tvMessage text.
	 */
	private static String count(View praise) {
		return text(praise, R.id.tvMessage);
	}

	/** Taps the like control: its request goes out 500 ms later. */
	private static void tap(View praise) {
		praise.performClick();
		// Advancing the main looper's clock by the delay lets the posted like request run; a plain
		// performClick would leave it waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aLoggedInUserUnlikesAndLikesAWorkAndTheCountFollowsTheServer() {
		// With a stored login the like goes to the server; the first row starts liked by this
		// user, so the first tap unlikes.
		logIn(RuntimeEnvironment.getApplication());
		RecyclerView works = list(openTab(), R.id.ptrrHairWorks);
		waitForRows(works);
		View praise = works.getChildAt(0).findViewById(R.id.ivPraise);
		// The starting count is read from the screen, so the test holds for any seeded count as
		// long as the user has liked this work.
		int liked = Integer.parseInt(count(praise));
		tap(praise);
		waitUntil(() -> count(praise).equals(String.valueOf(liked - 1)));
		// Work 9 is the first row's work; the server must agree with the screen on both the count
		// and the liked flag.
		assertEquals(liked - 1, serverWork(9).getPraiseCount());
		assertFalse(serverWork(9).isPraise());

		// The second tap likes again and brings the count and the flag back to where they started.
		tap(praise);
		waitUntil(() -> count(praise).equals(String.valueOf(liked)));
		assertEquals(liked, serverWork(9).getPraiseCount());
		assertTrue(serverWork(9).isPraise());
	}

	@Test
	public void aLikeWithoutAGoodLoginOpensTheLoginScreenAndOtherFailuresToast() {
		// No login is stored here, so a plain click opens the login screen at once, before any
		// delayed request.
		MainActivity activity = openTab();
		RecyclerView works = list(activity, R.id.ptrrHairWorks);
		waitForRows(works);
		View praise = works.getChildAt(0).findViewById(R.id.ivPraise);
		String before = count(praise);
		praise.performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// A user whose id and token the server does not accept: the like is now sent, and the
		// server's rejection also opens the login screen.
		UserInfo stale = new UserInfo();
		stale.setUserid(1);
		stale.setToken("stale");
		new UserPreferences(activity).saveUser(stale);
		tap(praise);
		// The login screen comes only after the server answers, so the wait peeks without
		// consuming the Intent.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With a wrong sign key the failure is not a login problem: the server's message is
		// toasted after a fixed prefix and the count is left as it was.
		AppApplication.requestSignKey = "not-the-key";
		tap(praise);
		waitUntil(() -> "点赞失败签名错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, count(praise));
	}

	@Test
	public void aPraiseUpdateFromTheWorksDetailReachesTheFeed() {
		MainActivity activity = openTab();
		RecyclerView works = list(activity, R.id.ptrrHairWorks);
		waitForRows(works);
		// a designer's works as the designers list opens them, with a count the feed has not seen
		ArrayList<HairWorksInfo> list = new ArrayList<>();
		// Ids run 10 then 9, so pager page 1 holds work 9, the work in the feed's first row.
		for (long id = 10; id >= 9; id--) {
			HairWorksInfo work = new HairWorksInfo();
			work.setId(id);
			work.setPraiseCount(40);
			list.add(work);
		}
		Intent intent = new Intent(activity, HairWorksDetailActivity.class);
		intent.putParcelableArrayListExtra("hair_work_list", list);
		// The detail screen is built with the list as the designers list passes it; after its
		// pager moves to page 1, the feed's first row comes to show 40.
		HairWorksDetailActivity detail = Robolectric.buildActivity(HairWorksDetailActivity.class, intent).setup().get();
		((ViewPager) detail.findViewById(R.id.vpHairWorks)).setCurrentItem(1);
		waitUntil(() -> "40".equals(count(works.getChildAt(0).findViewById(R.id.ivPraise))));
	}
}
