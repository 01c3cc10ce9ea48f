/*
 * Integer codes compared against the "code" field of server JSON replies.
 */
package com.elsanor.ihair.http.core;

public class ResponseCode
{
	// 成功ID
	public static final int SUCCESS = 0;

	// 失败ID
	public static final int FAILURE = 1;
	// 刷新Token
	public static int RESPONSE_REFRESH = 15;
	// 重新登录
	public static int RESPONSE_RELOGIN = 30;
}
