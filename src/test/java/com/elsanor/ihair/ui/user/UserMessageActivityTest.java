/*
 * Checks the message screen for three kinds of user: a seeded account with messages, a new account
 * with none, and nobody logged in. Most tests log in through Accounts, build UserMessageActivity
 * and read rows after title forces a layout. unread asks the server directly through UserTask and
 * reads the count from the JSON answer. Two tests take the activity's private handler or its
 * pull-to-refresh view to feed in a page answer or to swap the failure and empty layouts.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** My messages: read them (all marked read), tick some and delete them. */
public class UserMessageActivityTest extends ServerTestBase {

	/** The seed's account with its own messages (two unread), so the changes here touch no other test. */
	private static UserInfo logInWithMessages(Application app) {
		// Logs in a seeded account and saves it in UserPreferences, so the screen opens as that
		// user instead of sending it to log in.
		UserInfo user = Accounts.logIn(app, "13900139003", "ihair123");
		new UserPreferences(app).saveUser(user);
		return user;
	}

	private static RecyclerView list(UserMessageActivity screen) {
		return ((PullToRefreshRecyclerViewEx) screen.findViewById(R.id.ptrrMessage)).getRecyclerView();
	}

	/** The unread count the user centre and home badges ask the server for. */
	private static int unread(Application app, String token) throws Exception {
		// The one-element array lets the anonymous handler pass the answer to the waiting lambda.
		final ResponseResult[] answer = new ResponseResult[1];
		UserTask.getUnreadMessage(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = (ResponseResult) msg.obj;
			}
		}, token);
		waitUntil(() -> answer[0] != null);
		// The count sits at data.count; a missing key throws.
		return new JSONObject(answer[0].json).getJSONObject("data").getInt("count");
	}

	private static String title(RecyclerView list, int position) {
		// Laying out at 480x2000 makes the list create child views. Child indexes match adapter
		// positions only while the list is scrolled to the top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getChildAt(position).findViewById(R.id.tvName)).getText().toString();
	}

	@Test
	public void readAndDeleteMyMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserInfo user = logInWithMessages(app);
		// Two messages are unread before the screen opens.
		assertEquals(2, unread(app, user.getToken()));

		// A "messageList" push or the user centre's message button.
		UserMessageActivity screen = Robolectric.buildActivity(UserMessageActivity.class, new Intent(app, UserMessageActivity.class)).setup().get();
		final RecyclerView list = list(screen);
		// The seeded account has at least three messages.
		waitUntil(() -> list.getAdapter().getItemCount() >= 3);
		assertEquals("发型师回复了你", title(list, 0));
		// Opening the screen marks them all read.
		waitUntil(() -> unread(app, user.getToken()) == 0);

		// The first tap enters tick mode and the button then reads 完成.
		Button setting = (Button) screen.findViewById(R.id.btnSetting);
		setting.performClick();
		assertEquals("完成", setting.getText().toString());
		// Called only for its layout, so child 0 exists before it is ticked.
		title(list, 0);
		((CheckBox) list.getChildAt(0).findViewById(R.id.cbSelect)).setChecked(true);
		// The second tap with one tick asks for confirmation, and the message counts the ticked
		// rows.
		setting.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这1条消息吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After deleting, two rows remain and the button returns to 删除.
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("约惠即将到期", title(list, 0));
		assertEquals("删除", setting.getText().toString());

		// The server has dropped it too.
		UserMessageActivity again = Robolectric.buildActivity(UserMessageActivity.class, new Intent(app, UserMessageActivity.class)).setup().get();
		// A second screen loads again from the server, showing the deletion was stored there.
		final RecyclerView fresh = list(again);
		waitUntil(() -> fresh.getAdapter().getItemCount() >= 2);
		assertEquals("约惠即将到期", title(fresh, 0));
	}

	/** A new account, with no messages: opening the screen changes no other test's. */
	private UserMessageActivity openForANewAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A new account keeps this test's changes away from the seeded accounts.
		Accounts.logInNew(app, server, "ihair123");
		final UserMessageActivity screen = Robolectric.buildActivity(UserMessageActivity.class, new Intent(app, UserMessageActivity.class)).setup().get();
		// The pull-to-refresh view's refresh button showing is taken as the first load having
		// finished.
		waitUntil(() -> screen.findViewById(R.id.ptrrMessage).findViewById(R.id.btnRefresh).isShown());
		return screen;
	}

	@Test
	public void aPageAnsweredWithoutDataLeavesTheListEmpty() throws Exception {
		UserMessageActivity screen = openForANewAccount();
		// Reads the activity's private handler by reflection; renaming that field breaks this
		// test.
		Field field = UserMessageActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		// the next page's answer: success, but no data
		handler.sendMessage(handler.obtainMessage(1122, new ResponseResult(0, "成功")));
		// Idling runs the posted message, so the adapter has handled it before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		// An answer without data adds no rows and does not fail.
		assertEquals(0, ((UserMessageRecyclerAdapter) list(screen).getAdapter()).getAdapterItemCount());
	}

	@Test
	public void ownFailureAndEmptyViewsShowInTheirStateAndReconnect() throws Exception {
		UserMessageActivity screen = openForANewAccount();
		PullToRefreshRecyclerViewEx ptrr = (PullToRefreshRecyclerViewEx) screen.findViewById(R.id.ptrrMessage);
		// The child count recorded here shows that a swapped view takes the last slot instead of
		// adding a child.
		int children = ptrr.getChildCount();

		ptrr.setFailureView(R.layout.layout_failure, "tvMessage", "消息没有取到");
		ptrr.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOAD_FAILURE);
		final View failure = ptrr.getChildAt(children - 1);
		assertEquals(children, ptrr.getChildCount());
		assertEquals("消息没有取到", ((TextView) failure.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(View.VISIBLE, failure.getVisibility());
		// reconnecting asks again: the answer hides the failure
		failure.findViewById(R.id.btnReconnect).performClick();
		// Reconnecting asks the server again, and its answer hides the failure view.
		waitUntil(() -> failure.getVisibility() == View.GONE);

		ptrr.setEmptyView(R.layout.layout_empty, "tvMessage", "还没有消息");
		ptrr.switchType(PullToRefreshBaseView.PullToRefreshResultType.EMPTY);
		// The empty view replaces the failure view in the same last slot.
		View empty = ptrr.getChildAt(children - 1);
		assertEquals(children, ptrr.getChildCount());
		assertEquals("还没有消息", ((TextView) empty.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogIn() {
		Application app = RuntimeEnvironment.getApplication();
		// No account is saved in this test, so the screen finds nobody logged in.
		final UserMessageActivity screen = Robolectric.buildActivity(UserMessageActivity.class, new Intent(app, UserMessageActivity.class)).setup().get();
		// peek leaves the started intent in place; the next line consumes it to check that the
		// login screen was asked for.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
