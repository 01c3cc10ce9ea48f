/*
 * HttpException that always carries both a message and a cause; its handled flag starts true, as
 * in the base class.
 */
package com.elsanor.ihair.http.exception;

import com.elsanor.http.exception.HttpException;

/**
 * 请求失败的异常：the message says what failed, the cause is the underlying error.
 */
public class CustomHttpException extends HttpException {

    private static final long serialVersionUID = 2286215213950328861L;

    public CustomHttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
