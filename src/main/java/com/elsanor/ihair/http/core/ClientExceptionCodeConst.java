/*
 * Integer status codes that classify how a client request ended: zero for a normal result, and
 * distinct small values for timeout, connection, general, server-side, parse, no-network and local
 * validation failures.
 */
package com.elsanor.ihair.http.core;

public final class ClientExceptionCodeConst {

	/**
	 * Private constructor so this holder of constants is never instantiated.
	 */
	private ClientExceptionCodeConst() {
	}

	/**
	 * 正常
	 */
	public static final int REQUEST_NORMAL = 0x00;
	/**
	 * 请求超时异常码
	 */
	public static final int REQUEST_TIME_OUT_EXCEPTION = 0X01;

	/**
	 * 连接异常
	 */
	public static final int REQUEST_CONNECT_EXCEPTION = 0X02;

	/**
	 * 普通请求异常
	 */
	public static final int REQUEST_EXCEPTION = 0X03;

	/**
	 * 服务端内部错误
	 */
	public static final int REQUEST_SERVER_INTERNAL_EXCEPTION = 0X04;

	/**
	 * 解析错误
	 */
	public static final int REQUEST_DATA_PARSE_EXCEPTION = 0X05;

	/**
	 * 无网络链接
	 */
	public static final int REQUEST_NOT_NET_WORK_EXCEPTION = 0X06;

	/**
	 * 本地验证错误
	 */
	public static final int CONTENT_VALIDATE_FAIL_EXCEPTION = 0X07;

}
