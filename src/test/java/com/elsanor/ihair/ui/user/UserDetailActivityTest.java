/*
 * Tests the account screen and the editors it opens: avatar chooser, nickname, sex and mobile.
 * Each edit test logs in a fresh account with Accounts.logInNew, opens the screen through
 * loaded(), taps a row and builds the editor from the intent that was actually started. It then
 * hands the editor's result back with receiveResult, as Android does on return, so the account
 * screen sends the change to the server and shows a toast. Reopening the screen through loaded()
 * shows what the server stored. The refusal tests start the editors directly with their own
 * intents.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class UserDetailActivityTest extends ServerTestBase {

	@Test
	public void myAccountShowsMyIdMobileNicknameAndSex() {
		UserInfo user = logIn(RuntimeEnvironment.getApplication());
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		// The seeded account is expected to show its id as "ID1"; waiting on that text also waits
		// for the profile to load.
		waitUntil(() -> text(detail, R.id.tvUsername).equals("ID1"));
		assertEquals("13800138000", text(detail, R.id.tvPhone));
		assertEquals(user.getName(), text(detail, R.id.tvModifyNickName));
		// A gender of 1 shows as "男"; any other value shows as "女".
		assertEquals(user.getGender() == 1 ? "男" : "女", text(detail, R.id.tvModifySex));
	}

	@Test
	public void aPickedPictureBecomesMyAvatarAndOpensLarge() throws Exception {
		Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "secret42");
		final UserDetailActivity detail = loaded();
		detail.findViewById(R.id.layoutUserPhoto).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
		// The chooser is started with request code 10001; receiveResult below passes the same
		// intent, so the result arrives under that code.
		assertEquals(10001, chooser.requestCode);

		// A real 40 by 40 PNG is written to disk because the chooser returns a file path and the
		// screen uploads that file.
		File picture = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getPath());
		// "selectImageList" carries the picked paths; here there is exactly one.
		shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectImageList", picked));
		waitUntil(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String logo = new UserPreferences(detail).getString("userLogo");
		// The stored logo must point at the upload path on the local test server's port, showing
		// the upload went to the server.
		assertTrue(logo, logo.startsWith("http://127.0.0.1:" + server.port() + "/upload/"));

		UserDetailActivity again = loaded();
		again.findViewById(R.id.ivUser).performClick();
		Intent large = shadowOf(again).getNextStartedActivity();
		assertEquals(ImageGeneralBrowseActivity.class.getName(), large.getComponent().getClassName());
		// Tapping the avatar opens the browser with the stored logo URL as its first image.
		assertEquals(logo, large.getStringArrayListExtra("selectImageList").get(0));
	}

	@Test
	public void myNicknameIsChangedOnTheServer() throws Exception {
		Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "secret42");
		final UserDetailActivity detail = loaded();
		String before = text(detail, R.id.tvModifyNickName);
		detail.findViewById(R.id.layoutModifyNickName).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();

		SetNickNameActivity nickName = Robolectric.buildActivity(SetNickNameActivity.class, asked.intent).setup().get();
		EditText name = (EditText) nickName.findViewById(R.id.etName);
		// The editor is prefilled with the current nickname from the intent it was started with.
		assertEquals(before, name.getText().toString());
		name.setText("剪刀手 & Tom");
		nickName.findViewById(R.id.btnSave).performClick();
		// Saving only sets RESULT_OK with the new name; the server call happens once the account
		// screen receives the result.
		assertEquals(Activity.RESULT_OK, shadowOf(nickName).getResultCode());

		shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(nickName).getResultIntent());
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("剪刀手 & Tom", new UserPreferences(detail).getString("nickName"));
		// A freshly loaded screen shows the new name, so it was saved on the server and not only
		// in preferences.
		assertEquals("剪刀手 & Tom", text(loaded(), R.id.tvModifyNickName));
	}

	@Test
	public void anEmptyTooLongOrUnchangedNicknameIsNotSaved() {
		SetNickNameActivity nickName = Robolectric.buildActivity(SetNickNameActivity.class,
				new Intent().putExtra("update_nick_name", "小美")).setup().get();
		EditText name = (EditText) nickName.findViewById(R.id.etName);
		nickName.findViewById(R.id.btnSave).performClick();
		// "update_nick_name" is the current name, so saving it unchanged is refused first.
		assertEquals("昵称没有修改，无需保存", ShadowToast.getTextOfLatestToast());
		name.setText("");
		nickName.findViewById(R.id.btnSave).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// This 21-character name is refused as too long.
		name.setText("一二三四五六七八九十一二三四五六七八九十一");
		nickName.findViewById(R.id.btnSave).performClick();
		assertEquals("昵称过长", ShadowToast.getTextOfLatestToast());
		// None of the three refusals closes the editor.
		assertTrue(!nickName.isFinishing());
	}

	@Test
	public void mySexIsChangedOnTheServerAndAnUnchangedChoiceSendsNothing() throws Exception {
		Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "secret42");
		final UserDetailActivity detail = loaded();
		detail.findViewById(R.id.layoutModifySex).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();

		ModifySexActivity sex = Robolectric.buildActivity(ModifySexActivity.class, asked.intent).setup().get();
		sex.findViewById(R.id.tvMale).performClick();
		// Picking a sex that differs from the current one sets RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
		shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("男", text(loaded(), R.id.tvModifySex));

		// With sex 1 passed in, picking male again is no change: the editor finishes with
		// RESULT_CANCELED, so the account screen has nothing to send.
		ModifySexActivity same = Robolectric.buildActivity(ModifySexActivity.class, new Intent().putExtra("sex", 1)).setup().get();
		same.findViewById(R.id.tvMale).performClick();
		assertTrue(same.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
	}

	@Test
	public void myMobileIsChangedWithAnSmsCode() throws Exception {
		Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "secret42");
		final UserDetailActivity detail = loaded();
		detail.findViewById(R.id.layoutModifyPhone).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();

		final UserUpdateMobileActivity change = Robolectric.buildActivity(UserUpdateMobileActivity.class, asked.intent).setup().get();
		String mobile = Accounts.freshMobile();
		((EditText) change.findViewById(R.id.etMobile)).setText(mobile);
		change.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.etCode)).setText(server.lastSmsCode(mobile));
		change.findViewById(R.id.btnCommit).performClick();
		waitUntil(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// On success the new mobile is also stored in preferences under "mobile".
		assertEquals(mobile, new UserPreferences(change).getString("mobile"));

		// The result carries no data intent, so the account screen can only show the new mobile
		// from stored state once it receives RESULT_OK.
		shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitUntil(() -> text(detail, R.id.tvPhone).equals(mobile));
	}

	@Test
	public void aTakenMobileAnEmptyFieldAndAWrongCodeAreRefused() throws Exception {
		Accounts.logInNew(RuntimeEnvironment.getApplication(), server, "secret42");
		final UserUpdateMobileActivity change = Robolectric.buildActivity(UserUpdateMobileActivity.class).setup().get();
		EditText mobile = (EditText) change.findViewById(R.id.etMobile);
		change.findViewById(R.id.btnSms).performClick();
		assertEquals("手机号码不能为空！", mobile.getError().toString());
		mobile.setText("13800138000");
		change.findViewById(R.id.btnSms).performClick();
		// A mobile that is already registered is refused before any code is sent.
		waitUntil(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));

		String fresh = Accounts.freshMobile();
		mobile.setText(fresh);
		change.findViewById(R.id.btnSms).performClick();
		waitUntil(() -> "验证码稍后将发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
		change.findViewById(R.id.btnCommit).performClick();
		// An empty code is refused on the client with a field error, before any request.
		assertEquals("验证码不能为空！", ((EditText) change.findViewById(R.id.etCode)).getError().toString());
		((EditText) change.findViewById(R.id.etCode)).setText("1" + server.lastSmsCode(fresh));
		// A code with an extra leading digit never matches the issued one, so the server refuses
		// it and the screen stays open.
		change.findViewById(R.id.btnCommit).performClick();
		waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!change.isFinishing());
	}

	/** My account screen once its profile has come from the server. */
	private static UserDetailActivity loaded() {
		final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		// The field starts with "ID" only once the profile has been bound, so returning earlier
		// would let tests read stale text.
		waitUntil(() -> text(detail, R.id.tvUsername).startsWith("ID"));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
