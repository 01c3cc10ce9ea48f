package com.elsanor.http.exception;

import com.elsanor.ihair.http.exception.HttpException1;

/**
 * http 请求错误的异常类：HttpException1 holds its body (handled flag, messages and causes).
 */
public abstract class HttpException extends HttpException1 {

	private static final long serialVersionUID = 4710351285745170395L;

	public HttpException() {
		super();
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
