package com.evronia.util;

/**
 * The IM notification advice: CustomSampleHelper binds this class to the SDK's notification point
 * cut, and LoginSampleHelper calls init() once the IM kit is set up.
 */
public class NotificationInitSampleHelper {

	/**
	 * The IM SDK keeps its default notification settings, so there is nothing to prepare here.
	 */
	public static void init() {
	}
}
