/*
 * Tests UserHairRecordActivity against the test server. For a logged-in user, rows are laid out
 * for real, and tapping a row or one of its photos is checked through the Intent that is started.
 * A logged-out user is sent to LoginActivity for a result.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My hair records, as a "gotoHairRecordList" push opens them. */
public class UserHairRecordActivityTest extends ServerTestBase {

	private static View row(RecyclerView list, int position) {
		// The list is measured and laid out at 480 by 4000 so that RecyclerView attaches child
		// views for its first rows. getChildAt then returns an attached row whose clicks go
		// through the real listeners. A position beyond the rows that fit returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myRecordsOpenTheirPageAndPhotos() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		logIn(app);
		// No Intent extras are passed, only the component, as the push that opens this screen
		// would give.
		UserHairRecordActivity screen = Robolectric.buildActivity(UserHairRecordActivity.class, new Intent(app, UserHairRecordActivity.class)).setup().get();
		assertEquals("预约专属", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		final RecyclerView list = ((PullToRefreshRecyclerViewEx) screen.findViewById(R.id.ptrrRecord)).getRecyclerView();
		// At least two rows, since the test reads the first row and the seeded account may hold
		// more records.
		waitUntil(() -> list.getAdapter().getItemCount() >= 2);

		View first = row(list, 0);
		assertEquals("阿杰", text(first, R.id.tvDesignerName));
		assertEquals("洗剪吹, 深层护理", text(first, R.id.tvProjectName));
		assertEquals("￥216.00", text(first, R.id.tvPrice));

		first.performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The first record opens its own page, keyed by hairLogId=1.
		assertTrue(page.getStringExtra(WebViewActivity.TAG_WEBVIEW_URL).endsWith("user/barber/hair/log/info.do?hairLogId=1"));

		ViewGroup photos = (ViewGroup) first.findViewById(R.id.layoutImageFitLayout);
		assertEquals(2, photos.getChildCount());
		// Tapping the second of the two thumbnails passes selected_position 1 along with the full
		// two-item image list.
		photos.getChildAt(1).performClick();
		Intent browse = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageGeneralBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(1, browse.getIntExtra("selected_position", -1));
		assertEquals(2, browse.getStringArrayListExtra("selectImageList").size());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogIn() {
		Application app = RuntimeEnvironment.getApplication();
		final UserHairRecordActivity screen = Robolectric.buildActivity(UserHairRecordActivity.class, new Intent(app, UserHairRecordActivity.class)).setup().get();
		// peekNextStartedActivityForResult does not consume the Intent, so the assertion below can
		// still take it with getNext.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
