/*
 * Keeps unread notification counts per category in the "noticationPrefs" file; the push service
 * writes the message count and the record flag when a push arrives.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;

public class NoticationPreferences extends BasePreferences {
	private static final String PREFS_KEY = "noticationPrefs";

	// 每次推送的时候存
	public static final String USER_MESSAGE_NOTICATION = "UserMessageNotication";

	public static final String USER_ORDER_NOTICATION = "UserOrderNotication";

	public static final String USER_CENTER_NOTICATION = "UserCenterNotication";

	// 每次推送的时候存
	public static final String USER_RECORD_NOTICATION = "UserRecordNotication";

	public NoticationPreferences(Context context) {
		super(context, PREFS_KEY);
	}

	public int getUserCenterNotication() {
		// The total is only the stored message count; the order, centre and record keys are not
		// added in.
		int i = 0;
		i += getInt(USER_MESSAGE_NOTICATION);
		return i;

	}

}
