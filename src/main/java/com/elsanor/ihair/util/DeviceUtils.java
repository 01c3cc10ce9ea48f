/*
 * Static helpers that ask Android for the screen width in pixels and whether a package's activity
 * is on top of the running task.
 */
package com.elsanor.ihair.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

public class DeviceUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills metrics from the default display of the activity's window.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 是否在前台：true when the activity on top of the running task belongs to the given package.
	 */
	public static boolean isTopActivity2(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for the single most recent task only; its top activity decides the answer.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		// No task information gives false.
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName topActivity = tasks.get(0).topActivity;
		// packageName must not be null; a task with no top activity gives false.
		return topActivity != null && packageName.equals(topActivity.getPackageName());
	}
}
