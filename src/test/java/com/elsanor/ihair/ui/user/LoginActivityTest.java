/*
 * Runs LoginActivity against the stub server along three routes. The first is a login asked for by
 * the points-mall row on MainActivity's mine tab. The second covers the field checks and a wrong
 * password. The third is a relogin started by UserDetailActivity when the server no longer knows
 * the stored token. These tests build their activities with Robolectric directly rather than
 * through Screens, and destroy the login screens themselves.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

	@Test
	public void aLoginAskedForByThePointsMallRowLogsInAndOpensTheMall() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("index_position", MainActivity.TAB_MINE)).setup().get();
		// Clears what setup started, so the next started activity is the one the row click asks
		// for.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.layoutIntegral).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

		// The screen is built from the exact Intent MainActivity asked for, so its extras decide
		// where the login leads afterwards.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, asked).setup();
		final LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.etUsername)).setText("13800138000");
		((EditText) login.findViewById(R.id.etPassword)).setText("ihair123");
		login.findViewById(R.id.btnLogin).performClick();
		// Login finishes the screen once the server answers, and the wait covers that round trip.
		waitUntil(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent mall = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
		// After login, the screen opens the mall page it was asked for, under the app's base web
		// URL.
		assertEquals(AppApplication.requestWebUrl + "user/mall/index.do", mall.getStringExtra(WebViewActivity.TAG_WEBVIEW_URL));
		final UserInfo user = new UserPreferences(login).getUser();
		assertEquals(1, user.getUserid());
		assertEquals("13800138000", user.getUsername());
		// The login also signs user_1 into the IM kit, and MainActivity updates its name field.
		// Both happen after the screen finishes, so each one is waited for.
		waitUntil(() -> YWAPI.getIMKitInstance().getLoginAccountList().contains("user_1"));
		final TextView name = (TextView) main.findViewById(R.id.tvUsername);
		waitUntil(() -> name.getText().toString().equals(user.getName()));
		screen.destroy();
	}

	@Test
	public void anEmptyOrMalformedPhoneAnEmptyAndAWrongPasswordAreRefused() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		EditText username = (EditText) login.findViewById(R.id.etUsername);
		EditText password = (EditText) login.findViewById(R.id.etPassword);

		// The checks run in order, account empty, then phone format, then password empty; each
		// sets the error on its field and stops before any request.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("账号不能为空！", username.getError().toString());
		username.setText("12345");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("手机号码格式不正确", username.getError().toString());
		username.setText("13800138000");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", password.getError().toString());

		password.setText("wrong-password");
		login.findViewById(R.id.btnLogin).performClick();
		// A wrong password does reach the server, which refuses it with a toast. The screen stays
		// open and no user is saved, so the stored id stays 0.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(0, new UserPreferences(login).getUser().getUserid());
		screen.destroy();
	}

	@Test
	public void aSessionTheServerNoLongerKnowsSendsToLoginAndBackToTheScreen() {
		logIn(RuntimeEnvironment.getApplication());
		// Replacing the saved token after a real login leaves a stored user whose token the server
		// does not recognise.
		new UserPreferences(RuntimeEnvironment.getApplication()).putString("token", "gone");
		ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class).setup();
		// When its request is refused, UserDetailActivity starts LoginActivity for a result.
		waitUntil(() -> shadowOf(detail.get()).peekNextStartedActivityForResult() != null);
		Intent relogin = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());

		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, relogin).setup();
		final LoginActivity login = screen.get();
		// The relogin screen arrives with the saved mobile already filled in.
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.etUsername)).getText().toString());
		((EditText) login.findViewById(R.id.etPassword)).setText("ihair123");
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Unlike the mall route, a relogin opens nothing else and only returns RESULT_OK.
		assertNull(shadowOf(login).getNextStartedActivity());
		screen.destroy();

		// Delivering the result by hand lets the detail screen continue; it then loads again and
		// shows the user as ID1.
		shadowOf(detail.get()).receiveResult(relogin, Activity.RESULT_OK, null);
		waitUntil(() -> ((TextView) detail.get().findViewById(R.id.tvUsername)).getText().toString().equals("ID1"));
	}
}
