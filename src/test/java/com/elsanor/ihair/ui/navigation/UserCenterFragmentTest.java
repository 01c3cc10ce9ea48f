/*
 * Exercises the user centre tab of MainActivity with Robolectric against the test server: the
 * logged-in summary and unread badges, where each row leads with and without a login, the QR code,
 * feedback, the update check and logging out. userCentre opens the tab and clears the setup
 * Intents, so that opened can click one row and return the single Intent that click started.
 * unreadCounts asks the server directly for the counts the badges should show, and badge turns
 * each count into the expected visibility and text. The version test puts the published version
 * back in a finally block so later tests find no update.
 */
package com.elsanor.ihair.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.ui.user.UserCommentActivity;
import com.elsanor.ihair.ui.user.UserDetailActivity;
import com.elsanor.ihair.ui.user.UserInvitationActivity;
import com.elsanor.ihair.ui.user.UserMessageActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.ui.user.UserQRActivity;
import com.elsanor.ihair.ui.user.UserVouchersActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SystemUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.fb.ConversationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterFragmentTest extends ServerTestBase {

	@Test
	public void theSummaryShowsMyNamePointsAndTheServersUnreadCounts() throws Exception {
		// The counts are fetched after the tab has opened and every label is compared with them,
		// so the test holds for whatever counts the seed gives this user.
		final UserInfo user = logIn(RuntimeEnvironment.getApplication());
		final MainActivity main = userCentre();
		final JSONObject counts = unreadCounts(user.getToken());
		// Each badge must be visible with its formatted text when its count is above zero and gone
		// when it is zero; the whole condition is rechecked until the screen's own request has
		// filled it in.
		waitUntil(() -> text(main, R.id.tvUsername).equals(user.getName())
				&& text(main, R.id.tvPoint).equals("积分:" + counts.getInt("integral"))
				&& badge(main, R.id.tvMessageCount, counts.getInt("count"), "" + counts.getInt("count"))
				&& badge(main, R.id.tvOrderNotication, counts.getInt("unfinishedCount"), counts.getInt("unfinishedCount") + "条未完成订单")
				&& badge(main, R.id.tvVouchersNum, counts.getInt("unUsedCouponCount"), " (" + counts.getInt("unUsedCouponCount") + ")")
				&& badge(main, R.id.tvUserCommentNum, counts.getInt("uncommentCount"), counts.getInt("uncommentCount") + "个未点评"));
		// The version row shows a fixed prefix followed by the app's version name from
		// SystemUtils.
		assertEquals("检查新版本 " + SystemUtils.getInstance(main).getVersion(), text(main, R.id.tvVersion));
	}

	@Test
	public void eachRowOpensItsScreenWhenLoggedIn() {
		logIn(RuntimeEnvironment.getApplication());
		MainActivity main = userCentre();
		// Every click goes through opened, which consumes the Intent that click started, so the
		// rows are checked one at a time.
		assertEquals(UserDetailActivity.class.getName(), opened(main, R.id.layoutUserInfo).getComponent().getClassName());
		assertEquals(UserMessageActivity.class.getName(), opened(main, R.id.imgMessage).getComponent().getClassName());
		// Opening the messages screen hides the unread message badge straight away.
		assertEquals(View.GONE, main.findViewById(R.id.tvMessageCount).getVisibility());
		Intent orders = opened(main, R.id.layoutUserOrder);
		assertEquals(UserOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The orders row asks UserOrderActivity for tab 1.
		assertEquals(1, orders.getIntExtra("tab", 0));
		assertEquals(UserVouchersActivity.class.getName(), opened(main, R.id.layoutVouchers).getComponent().getClassName());
		assertEquals(UserCommentActivity.class.getName(), opened(main, R.id.layoutUserComment).getComponent().getClassName());
		Intent mall = opened(main, R.id.layoutIntegral);
		assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
		// The points row opens a WebView; the URL is looked for in the extras' string form, which
		// also serves as the failure message.
		assertTrue(mall.getExtras().toString(), mall.getExtras().toString().contains("user/mall/index.do"));
		assertEquals(UserQRActivity.class.getName(), opened(main, R.id.layoutZxing).getComponent().getClassName());
		assertEquals(UserInvitationActivity.class.getName(), opened(main, R.id.layoutInvitation).getComponent().getClassName());
		// The hotline row uses ACTION_DIAL with a tel: URI, which opens the dialer without placing
		// the call.
		Intent dial = opened(main, R.id.layoutHotLine);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void eachRowAsksForTheLoginNamingItsScreenWhenLoggedOut() {
		// Without a stored user the header shows the login prompt and zero points.
		MainActivity main = userCentre();
		assertEquals("点击登陆", text(main, R.id.tvUsername));
		assertEquals("积分:0", text(main, R.id.tvPoint));
		// rows and screens are parallel arrays: each row's login Intent must name, in
		// loginSuccessOpenClassName, the screen that row opens when logged in.
		int[] rows = { R.id.ivUser, R.id.imgMessage, R.id.layoutUserOrder, R.id.layoutVouchers, R.id.layoutUserComment, R.id.layoutIntegral };
		Class<?>[] screens = { UserDetailActivity.class, UserMessageActivity.class, UserOrderActivity.class, UserVouchersActivity.class,
				UserCommentActivity.class, WebViewActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Intent login = opened(main, rows[i]);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(screens[i].getName(), login.getStringExtra("loginSuccessOpenClassName"));
		}
		// The QR row is the exception: logged out it only shows a toast and starts nothing, so
		// getNextStartedActivity returns null.
		main.findViewById(R.id.layoutZxing).performClick();
		assertEquals("登陆后才能使用二维码扫描", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myQrCodeCarriesMyId() throws Exception {
		UserInfo user = logIn(RuntimeEnvironment.getApplication());
		Intent asked = opened(userCentre(), R.id.layoutZxing);
		// The QR row's Intent builds UserQRActivity, whose ImageView must hold a BitmapDrawable,
		// or the cast fails.
		UserQRActivity qr = Robolectric.buildActivity(UserQRActivity.class, asked).setup().get();
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQr)).getDrawable()).getBitmap();
		// The pixels are copied out as ARGB ints in row order with a stride equal to the width,
		// the layout RGBLuminanceSource expects.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white and QRCodeReader decodes it; the
		// text must be the fixed scheme prefix followed by the user's id.
		assertEquals("cutorder://?user:/" + user.getUserid(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void feedbackIsSentAndStaysInItsConversation() {
		logIn(RuntimeEnvironment.getApplication());
		Intent asked = opened(userCentre(), R.id.layoutFeedback);
		// The feedback row opens the feedback library's ConversationActivity.
		assertEquals(ConversationActivity.class.getName(), asked.getComponent().getClassName());
		ViewGroup screen = conversation(asked);
		EditText input = (EditText) screen.getChildAt(2);
		// A text of spaces only counts as empty: it toasts and adds nothing to the message list.
		input.setText("  ");
		screen.getChildAt(3).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) screen.getChildAt(1)).getCount());

		// A real message is sent and the input cleared, and a new ConversationActivity built from
		// the same Intent lists it, so the message outlives the screen that sent it.
		input.setText("希望周末能预约到更晚的时间");
		screen.getChildAt(3).performClick();
		assertEquals("", input.getText().toString());
		ListView again = (ListView) conversation(asked).getChildAt(1);
		assertEquals(1, again.getCount());
		assertEquals("希望周末能预约到更晚的时间", again.getItemAtPosition(0));
	}

	/** The feedback screen's column: title, messages, input, send. */
	private static ViewGroup conversation(Intent asked) {
		// Each call builds a new activity, so two calls show what survives between instances;
		// child 0 of the content frame is the screen's root column.
		ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, asked).setup().get();
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theUpdateCheckFindsNoUpdate() {
		// No newer version is published by default, so the row's check reports the current version
		// as latest in both a toast and the version label.
		final MainActivity main = userCentre();
		final String version = SystemUtils.getInstance(main).getVersion();
		main.findViewById(R.id.layoutVersion).performClick();
		waitUntil(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast())
				&& text(main, R.id.tvVersion).equals("已是最新版本 " + version));
	}

	/** The newer version is out before MainActivity starts, so each check of this test finds it. */
	@Test
	public void aNewerVersionShowsItselfAtStartAndTheUpdateCheckShowsItAndItsLog() {
		// Version code 2 with name 1.1 is newer than the version 1 the other tests expect, and
		// userCentre runs only after it is published.
		server.publishVersion(2, "1.1", "预约时可以一次选择多个项目。");
		try {
			final MainActivity main = userCentre();
			final String version = SystemUtils.getInstance(main).getVersion();
			// MainActivity's own check pops the newer version up; then the row's check answers
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The start-up dialog is kept so that the wait below can tell the row's own dialog
			// from it by identity.
			final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(atStart).getTitle().toString());
			main.findViewById(R.id.layoutVersion).performClick();
			// The row's check must show a second dialog, not the start-up one, and set the label
			// to the newer-version text with the installed version name.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart
					&& text(main, R.id.tvVersion).equals("发现新版本 " + version));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
			// The dialog's message is the release log passed to publishVersion.
			assertEquals("预约时可以一次选择多个项目。", shadowOf(dialog).getMessage().toString());
		} finally {
			// Republished even when an assertion fails, so the next test's start-up check finds
			// nothing newer.
			server.publishVersion(1, "1.0", "首个版本。");
		}
	}

	@Test
	public void loggingOutFromMyAccountLogsTheChatOutAndShowsTheUserCentreLoggedOut() {
		final UserInfo user = logIn(RuntimeEnvironment.getApplication());
		final MainActivity main = userCentre();
		// Waiting for both the name and the chat account means the logout below has a chat login
		// to end.
		waitUntil(() -> text(main, R.id.tvUsername).equals(user.getName())
				&& YWAPI.getIMKitInstance().getLoginAccountList().contains("user_" + user.getUserid()));
		// The avatar's Intent builds UserDetailActivity, where the logout button lives.
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, opened(main, R.id.ivUser)).setup().get();

		detail.findViewById(R.id.btnLogout).performClick();
		assertTrue(detail.isFinishing());
		// Logout stores a blank user: id 0 and an empty token.
		UserInfo stored = new UserPreferences(detail).getUser();
		assertEquals(0, stored.getUserid());
		assertEquals("", stored.getToken());
		// The chat account list is waited for before the header is checked; the user centre
		// already on screen then shows the logged-out header without being reopened.
		waitUntil(() -> YWAPI.getIMKitInstance().getLoginAccountList().isEmpty());
		assertEquals("点击登陆", text(main, R.id.tvUsername));
		assertEquals("积分:0", text(main, R.id.tvPoint));
		for (int badge : new int[] { R.id.tvMessageCount, R.id.tvOrderNotication, R.id.tvVouchersNum, R.id.tvUserCommentNum }) {
			// A badge counts as cleared when it is gone or shows no text; its text is the failure
			// message.
			assertTrue(text(main, badge), main.findViewById(badge).getVisibility() == View.GONE || text(main, badge).isEmpty());
		}
	}

	/** MainActivity opened on the user centre tab. */
	private static MainActivity userCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("index_position", MainActivity.TAB_MINE)).setup().get();
		// The setup Intents are cleared so that the first opened call returns the Intent of its
		// own click.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	private static Intent opened(Activity activity, int row) {
		// Returns null when the click starts no activity; each call consumes the Intent, so the
		// next call starts clean.
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static JSONObject unreadCounts(String token) throws Exception {
		final ResponseResult[] answer = new ResponseResult[1];
		// Asks the server directly with the given token, apart from the screen's own request.
		UserTask.getUnreadMessage(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only obj is kept, so the recycling of the Message after handleMessage does not
				// matter here.
				answer[0] = (ResponseResult) msg.obj;
			}
		}, token);
		waitUntil(() -> answer[0] != null);
		// The raw JSON is parsed again to reach the data object's integer fields by name; a
		// missing field throws.
		return new JSONObject(answer[0].json).getJSONObject("data");
	}

	private static boolean badge(Activity activity, int id, int count, String shown) {
		View view = activity.findViewById(id);
		// A count of zero or below expects the badge gone; only a positive count expects it
		// visible with the given text.
		return count > 0 ? view.getVisibility() == View.VISIBLE && text(activity, id).equals(shown) : view.getVisibility() == View.GONE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
