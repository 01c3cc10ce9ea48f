/*
 * The user's account, session and profile state: id and names, password and tokens, profile
 * fields, integral, and local flags for remembering the password and being logged in. All are
 * plain fields with getters and setters and no checks between them.
 */
package com.elsanor.ihair.model;

/**
 * 用户信息. gender 1 is male.
 */
public class UserInfo {

	private long userid;
	private String username;
	/**
	 * Kept as plain text in this object, exactly as passed to the setter.
	 */
	private String passWord;
	private String mobile;
	private String token;
	private String refreshToken;
	/**
	 * expiresIn is an int and loginTime a long; nothing here combines them, so any expiry check
	 * must do its own arithmetic.
	 */
	private int expiresIn;
	private String name;
	/**
	 * Defaults to 0 when unset, which is not the male value.
	 */
	private int gender;
	private String logo;
	/**
	 * logo and maxLogo are separate strings; setting one leaves the other as it was.
	 */
	private String maxLogo;
	private int integral;
	private boolean rememberPassword;
	private long loginTime;
	/**
	 * Defaults to false and changes only through setLogin, never as a side effect of setting token
	 * or userid.
	 */
	private boolean login;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMaxLogo() {
		return maxLogo;
	}

	public void setMaxLogo(String maxLogo) {
		this.maxLogo = maxLogo;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

}
