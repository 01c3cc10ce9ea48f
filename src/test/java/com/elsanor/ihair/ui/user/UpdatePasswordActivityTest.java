/*
 * Covers the password screen in its two entry modes. Opened from the login screen's
 * forgotten-password link, it is titled "找回密码" and the mobile can be edited. Opened from the
 * account screen, it is titled "修改密码" and the logged-in mobile is filled in and locked. Both modes
 * go through changeWithTheSmsCode, which requests a code, reads it from the test server, submits
 * it with the new password and waits for the screen to finish. Afterwards the server must refuse
 * the old password and accept the new one. The third test checks the refusals: an empty mobile, a
 * mobile with no account and a wrong code.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordActivityTest extends ServerTestBase {

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCodeFromTheLoginScreen() throws Exception {
		// A fresh account with a known first password; setting userId to 0 afterwards leaves
		// preferences without a logged-in user, so the login screen is the way in.
		UserInfo account = Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "before11");
		new UserPreferences(RuntimeEnvironment.getApplication()).putLong("userId", 0);
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		screen.get().findViewById(R.id.tvForgetPassword).performClick();
		// Only the started intent is needed, so the login controller is destroyed once it has been
		// captured.
		Intent asked = shadowOf(screen.get()).getNextStartedActivity();
		screen.destroy();

		final UpdatePasswordActivity reset = Robolectric.buildActivity(UpdatePasswordActivity.class, asked).setup().get();
		assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tvTitle)).getText().toString());
		EditText username = (EditText) reset.findViewById(R.id.etUsername);
		assertTrue(username.isEnabled());
		String mobile = account.getUsername();
		username.setText(mobile);
		changeWithTheSmsCode(reset, mobile, "after22");

		// A successful reset also stores the new credentials locally under "password" and
		// "userName".
		assertEquals("after22", new UserPreferences(reset).getString("password"));
		assertEquals(mobile, new UserPreferences(reset).getString("userName"));
		// The old password must now be refused, giving null, and the new one accepted.
		assertNull(Accounts.logIn(reset, mobile, "before11"));
		assertNotNull(Accounts.logIn(reset, mobile, "after22"));
	}

	@Test
	public void myPasswordIsChangedFromMyAccountWithTheMobileLocked() throws Exception {
		UserInfo account = Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "before11");
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		detail.findViewById(R.id.layoutModifyPassword).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivity();

		UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, asked).setup().get();
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.tvTitle)).getText().toString());
		EditText username = (EditText) change.findViewById(R.id.etUsername);
		assertEquals(account.getUsername(), username.getText().toString());
		// From the account screen the mobile is filled with the logged-in account's and cannot be
		// edited.
		assertFalse(username.isEnabled());
		changeWithTheSmsCode(change, account.getUsername(), "after22");

		assertNotNull(Accounts.logIn(change, account.getUsername(), "after22"));
	}

	@Test
	public void anUnknownMobileAWrongCodeAndAnEmptyMobileAreRefused() {
		final UpdatePasswordActivity reset = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		EditText username = (EditText) reset.findViewById(R.id.etUsername);
		reset.findViewById(R.id.btnSms).performClick();
		assertEquals("手机号码不能为空！", username.getError().toString());

		username.setText(Accounts.freshMobile());
		reset.findViewById(R.id.btnSms).performClick();
		// For a reset, a mobile without an account is refused with "获取验证码失败", while registration
		// instead refuses a mobile that already has one.
		waitUntil(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reset.findViewById(R.id.btnSms).isEnabled());

		// The wrong-code case uses the seeded account; the final login with its original password
		// checks that the refused reset left it unchanged.
		username.setText("13800138000");
		reset.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) reset.findViewById(R.id.etCode)).setText("1" + server.lastSmsCode("13800138000"));
		((EditText) reset.findViewById(R.id.etPassword)).setText("other333");
		((EditText) reset.findViewById(R.id.etConfirmPassword)).setText("other333");
		reset.findViewById(R.id.btnCommit).performClick();
		waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertNotNull(Accounts.logIn(reset, "13800138000", "ihair123"));
	}

	/**
	 * Expects the mobile field to be filled already. It waits for the SMS success toast so the
	 * server holds a code, fills in that code and two matching passwords, commits, and waits until
	 * the screen finishes before checking the success toast.
	 */
	private static void changeWithTheSmsCode(final UpdatePasswordActivity screen, String mobile, String password) {
		screen.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.etCode)).setText(server.lastSmsCode(mobile));
		((EditText) screen.findViewById(R.id.etPassword)).setText(password);
		((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(password);
		screen.findViewById(R.id.btnCommit).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
	}
}
