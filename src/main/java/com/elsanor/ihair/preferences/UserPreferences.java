/*
 * Persists the logged-in user's fields in the "userPrefs" file, one key per UserInfo field.
 * saveUser and getUser use the same fourteen keys with matching types, so getUser reads back what
 * saveUser wrote. A field added to one method needs the same key and type in the other.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;

import com.elsanor.ihair.model.UserInfo;

public class UserPreferences extends BasePreferences {

	private static final String PREFS_KEY = "userPrefs";

	
	public static final String USER_ID = "userId";

	public static final String USER_NAME = "userName";

	public static final String PASSWORD = "password";

	public static final String MOBILE = "mobile";

	public static final String TOKEN = "token";

	public static final String LOGO = "userLogo";
	
	public static final String MAX_LOGO = "userMaxLogo";

	/**
	 * The name from UserInfo.getName is stored under this key.
	 */
	public static final String NICK_NAME = "nickName";

	public static final String REFRESH_TOKEN = "refreshToken";

	public static final String EXPIRES_IN = "expiresIn";

	/**
	 * Holds the value from UserInfo.getIntegral.
	 */
	public static final String POINT = "point";

	public static final String CREATE_DATE = "createDate";

	public static final String REMEMBER_PASSWORD = "rememberPassword";

	public static final String LOGIN_TIME = "loginTime";

	public static final String ISLOGIN = "isLogin";

	public UserPreferences(Context context) {
		super(context, PREFS_KEY);
	}

	/**
	 * Writes each field with the typed put that matches its getter. user must be non-null because
	 * its getters are called directly.
	 */
	public void saveUser(UserInfo user) {
		putLong(USER_ID, user.getUserid());
		putString(USER_NAME, user.getUsername());
		putString(PASSWORD, user.getPassWord());
		putString(MOBILE, user.getMobile());
		putString(TOKEN, user.getToken());
		putString(LOGO, user.getLogo());
		putString(MAX_LOGO, user.getMaxLogo());
		putString(NICK_NAME, user.getName());
		putString(REFRESH_TOKEN, user.getRefreshToken());
		putInt(POINT, user.getIntegral());
		putInt(EXPIRES_IN, user.getExpiresIn());
		putBoolean(REMEMBER_PASSWORD, user.isRememberPassword());
		putLong(LOGIN_TIME, user.getLoginTime());
		putBoolean(ISLOGIN, user.isLogin());
	}

	/**
	 * Builds a fresh UserInfo on every call, reading each key with the same type it was written
	 * with.
	 */
	public UserInfo getUser() {
		UserInfo user = new UserInfo();

		user.setUserid(getLong(USER_ID));
		user.setUsername(getString(USER_NAME));
		user.setPassWord(getString(PASSWORD));
		user.setMobile(getString(MOBILE));
		user.setToken(getString(TOKEN));
		user.setLogo(getString(LOGO));
		user.setMaxLogo(getString(MAX_LOGO));
		user.setName(getString(NICK_NAME));
		user.setRefreshToken(getString(REFRESH_TOKEN));
		user.setIntegral(getInt(POINT));
		user.setExpiresIn(getInt(EXPIRES_IN));
		user.setRememberPassword(getBoolean(REMEMBER_PASSWORD));
		user.setLoginTime(getLong(LOGIN_TIME));
		user.setLogin(getBoolean(ISLOGIN));
		return user;
	}

}
