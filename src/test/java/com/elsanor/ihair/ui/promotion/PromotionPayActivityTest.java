/*
 * Opens PromotionPayActivity with a UserEventInfo built in place and checks the deal it shows. It
 * then pays, expects the server's refusal in a popup, presses back to get the cancel dialog and
 * confirms it. logIn runs first because the payment request goes to the server as a logged-in
 * user.
 */
package com.elsanor.ihair.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserEventInfo;
import com.elsanor.ihair.ui.order.Screens;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PromotionPayActivityTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Screens.closeAll();
	}

	private static String text(PromotionPayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheClaimedDealAndItsPaymentIsRefusedByTheServer() {
		logIn(app);
		// nothing in the app starts it; its code reads "user_event_info"
		UserEventInfo event = new UserEventInfo();
		// Id 1, the name and a price of 19 are enough for the screen to show the project, a count
		// of 1 and a total of 19.0.
		event.setId(1);
		event.setPromotionName("学生快剪");
		event.setPrice(19);
		Intent intent = new Intent(app, PromotionPayActivity.class);
		intent.putExtra("user_event_info", event);
		final PromotionPayActivity activity = Screens.open(PromotionPayActivity.class, intent);
		assertEquals("学生快剪", text(activity, R.id.tvProject));
		assertEquals("1", text(activity, R.id.tvNum));
		assertEquals("￥19.0", text(activity, R.id.tvTotalPrice));
		// Alipay is the channel selected when the screen opens.
		assertTrue(activity.findViewById(R.id.btnAlipay).isSelected());

		// it sends the pay channel as the order type, an order type the server does not know
		activity.findViewById(R.id.btnPay).performClick();
		// The failure appears in a PopupWindow rather than a Toast, so the wait watches the
		// application's latest popup.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("支付失败", ((TextView) toast.getContentView().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("订单不存在", ((TextView) toast.getContentView().findViewById(R.id.tv_msg)).getText().toString());
		toast.dismiss();

		// onKeyDown is called directly, so the screen's back handling runs without a window
		// dispatching the key; it asks before finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在要取消支付吗？", shadowOf(ask).getMessage().toString());
		assertFalse(activity.isFinishing());
		// The negative button cancels the payment and finishes the screen; the looper is idled so
		// that finish is processed before the check.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
