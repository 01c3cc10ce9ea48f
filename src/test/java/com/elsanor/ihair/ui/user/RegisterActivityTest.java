/*
 * Drives registration through the SMS-code flow against the test server. The test reads the code
 * the server last issued for a mobile with server.lastSmsCode. The first test starts from the
 * login screen's register link and checks that the new account is stored locally, that both
 * screens finish and that its password logs in to the same user id. The second test walks the
 * refusals on one screen in order: empty mobile, already registered mobile, empty code, unequal
 * passwords and a wrong code. None of these refusals finishes the screen or stores a user.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTestBase {

	@Test
	public void registeringWithTheSmsCodeLogsTheNewAccountInAndClosesTheLogin() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		login.findViewById(R.id.tvRegister).performClick();
		// The register screen is built from the exact intent the login screen started for a
		// result, so its extras carry over and the result code set on it can be checked below.
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;

		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked).setup().get();
		// A mobile with no account yet, so the SMS request is not refused as already registered.
		String mobile = Accounts.freshMobile();
		((EditText) register.findViewById(R.id.etUsername)).setText(mobile);
		register.findViewById(R.id.btnSms).performClick();
		// Waiting for the success toast before calling lastSmsCode ensures the server has already
		// recorded a code for this mobile.
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) register.findViewById(R.id.etCode)).setText(server.lastSmsCode(mobile));
		((EditText) register.findViewById(R.id.etPassword)).setText("secret42");
		((EditText) register.findViewById(R.id.etConfirmPassword)).setText("secret42");
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(register::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// A successful registration also finishes the login screen that was waiting; its
		// controller is destroyed once that is checked.
		assertTrue(login.isFinishing());
		screen.destroy();
		UserInfo user = new UserPreferences(register).getUser();
		assertTrue(user.getUserid() > 0);
		assertEquals(mobile, user.getUsername());
		// Logging in with the chosen password returns the same id, which shows the password was
		// stored on the server and not only locally.
		assertEquals(user.getUserid(), Accounts.logIn(register, mobile, "secret42").getUserid());
	}

	@Test
	public void aWrongCodeARegisteredMobileAndEmptyOrUnequalFieldsAreRefused() {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText username = (EditText) register.findViewById(R.id.etUsername);
		EditText code = (EditText) register.findViewById(R.id.etCode);
		EditText password = (EditText) register.findViewById(R.id.etPassword);
		EditText confirm = (EditText) register.findViewById(R.id.etConfirmPassword);

		register.findViewById(R.id.btnSms).performClick();
		// The empty-mobile check runs on the client and sets the field error synchronously, so no
		// wait is needed.
		assertEquals("手机号码不能为空！", username.getError().toString());
		username.setText("13800138000");
		register.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
		// The button stays enabled after the server refuses the mobile, so another number can be
		// tried.
		assertTrue(register.findViewById(R.id.btnSms).isEnabled());

		String mobile = Accounts.freshMobile();
		username.setText(mobile);
		register.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("验证码不能为空！", code.getError().toString());
		// Prefixing a digit gives a code that cannot match the issued one, so only the server can
		// refuse it, once the passwords agree.
		code.setText("1" + server.lastSmsCode(mobile));
		password.setText("secret42");
		confirm.setText("secret24");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("两次输入的密码不一致", confirm.getError().toString());

		confirm.setText("secret42");
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// A user id of 0 in preferences shows the refused attempt logged nobody in.
		assertEquals(0, new UserPreferences(register).getUser().getUserid());
	}
}
