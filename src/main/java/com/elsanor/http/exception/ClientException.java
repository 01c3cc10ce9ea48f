/*
 * Enum of client errors, each with a fixed code; reason and chiReason are mutable public fields of
 * a single shared constant, so setting them changes what every later reader sees.
 */
package com.elsanor.http.exception;

import com.elsanor.http.core.ClientExceptionCodeConst;

/**
 * 客户端的错误：its code comes from ClientExceptionCodeConst, and reason / chiReason carry the
 * message (English / Chinese) of the error at hand.
 */
public enum ClientException {

	/**
	 * 访问异常：the server answered with a code other than success.
	 */
	SomeOtherException(ClientExceptionCodeConst.REQUEST_EXCEPTION);

	public final int code;
	public String reason;
	public String chiReason;

	private ClientException(int code) {
		this.code = code;
	}
}
