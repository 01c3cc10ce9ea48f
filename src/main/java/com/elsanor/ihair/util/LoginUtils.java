/*
 * Opens LoginActivity, passing the class name of the screen to open after login plus the entries
 * of an optional map as intent extras. The one-map overload defaults the target to
 * UserCenterFragment and delegates to the other.
 */
package com.elsanor.ihair.util;

import android.content.Context;
import android.content.Intent;

import com.elsanor.ihair.ui.navigation.UserCenterFragment;
import com.elsanor.ihair.ui.user.LoginActivity;
import com.zalvotor.android.logging.LoggerFactory;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class LoginUtils {
	/**
	 * 跳转到登陆页面
	 * @param context 
	 * @param dataMap 登陆成功后需要传递的数据
	 */
	public static <T> void startActivityForParam(Context context, Map<String, T> dataMap) {
		String openClassName = UserCenterFragment.class.getName();
		startActivityForParam(context, openClassName, dataMap);
	}
	/**
	 * 跳转到登陆页面
	 * @param context
	 * @param openClassName 用户自定义的登陆成功后需要打开的页面
	 * @param dataMap 登陆成功后需要传递的数据
	 */
	public static <T> void startActivityForParam(Context context, String openClassName, Map<String, T> dataMap) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("loginSuccessOpenClassName", openClassName);//登陆成功的回调页面名称
		// A null or empty map starts the login screen with only the target class name.
		if (dataMap == null || dataMap.isEmpty()) {
			context.startActivity(intent);
			return;
		}
		Iterator<String> ite = dataMap.keySet().iterator();
		while (ite.hasNext()) {
			String keyTag = ite.next();
			T value = dataMap.get(keyTag);
			// String, Long and Integer are checked before Serializable because they are
			// Serializable too; other serializable values such as Double go through the
			// Serializable overload.
			if (value instanceof String) {
				intent.putExtra(keyTag, (String)dataMap.get(keyTag));
			} else if (value instanceof Long) {
				long number = (Long)dataMap.get(keyTag);
				intent.putExtra(keyTag, number);
			} else if (value instanceof Integer) {
				int number = (Integer)dataMap.get(keyTag);
				intent.putExtra(keyTag, number);
			} else if (value instanceof Serializable) {
				intent.putExtra(keyTag, (Serializable)dataMap.get(keyTag));
			} else if (value != null) {
				LoggerFactory.getLog().info("暂时不支持属性类型："+value.toString());
			}
		}
		context.startActivity(intent);
	}


}
