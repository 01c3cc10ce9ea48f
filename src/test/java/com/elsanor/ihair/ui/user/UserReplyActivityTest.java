/*
 * Runs the reply screen under Robolectric with no server. The screen is started through startMe
 * from a blank caller activity, or built with no extras at all. The test then types into the
 * content field, reads the counter of characters left, and checks the toast each tap on save
 * shows. One test uses the limit passed to startMe; the other uses the limit the screen takes when
 * no extra is given.
 */
package com.elsanor.ihair.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reply screen, started directly through startMe: a counter of the characters left, and the save checks. */
@RunWith(RobolectricTestRunner.class)
public class UserReplyActivityTest {

	private static UserReplyActivity open(int limit) {
		// startMe only records its Intent on this caller's shadow. Building the screen from that
		// recorded Intent carries the limit into it, as a real start would.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UserReplyActivity.startMe(caller, limit, 1);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(UserReplyActivity.class, intent).setup().get();
	}

	private static String repeat(char c, int n) {
		// new char[n] holds n '\0' characters, and each is replaced by c. For example, ('好', 12)
		// gives twelve 好.
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void countsWhatIsLeftAndChecksOnSave() {
		UserReplyActivity screen = open(10);
		EditText content = (EditText) screen.findViewById(R.id.etContent);
		TextView left = (TextView) screen.findViewById(R.id.tvWordNum);
		TextView save = (TextView) screen.findViewById(R.id.btnSave);

		save.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

		content.setText("剪得很好，谢谢");
		// The counter shows the limit minus the length. "剪得很好，谢谢" is 7 characters counting the
		// full-width comma, so 10 − 7 = 3.
		assertEquals("3", left.getText().toString());

		// Typing goes past the limit; the counter goes negative and save refuses.
		content.setText(repeat('好', 12));
		// Twelve characters against a limit of 10 shows 10 − 12 = -2.
		assertEquals("-2", left.getText().toString());
		save.performClick();
		assertEquals("字数超出10的限制", ShadowToast.getTextOfLatestToast());

		// Clearing the last toast lets assertNull prove that a valid save shows no toast. The
		// screen also stays open.
		ShadowToast.reset();
		content.setText("谢谢");
		save.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theDefaultLimitIsFiveHundred() {
		// Built with no Intent extras, the screen uses a limit of 500, so 300 characters leave
		// 200.
		UserReplyActivity screen = Robolectric.buildActivity(UserReplyActivity.class).setup().get();
		EditText content = (EditText) screen.findViewById(R.id.etContent);
		content.setText(repeat('a', 300));
		assertEquals("200", ((TextView) screen.findViewById(R.id.tvWordNum)).getText().toString());
		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
