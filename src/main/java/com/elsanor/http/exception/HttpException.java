/*
 * Abstract base of the request exceptions. It adds a handled flag that starts true and a static
 * printStackTrace switch shared by all instances; the constructors only pass the message and cause
 * on to Exception.
 */
package com.elsanor.http.exception;

/**
 * http 请求错误的最基类异常类
 */
public abstract class HttpException extends Exception {

    private static final long serialVersionUID = -8585446012573642784L;

    /**
     * 是否处理过该异常
     */
    protected boolean handled = true;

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

    public boolean isHandled() {
        return handled;
    }

    /**
     * Returns this instance cast to whatever subtype the caller expects, so calls can chain; the
     * cast is unchecked and fails at the use site if T is not the real class.
     */
    public <T extends HttpException> T setHandled(boolean handled) {
        this.handled = handled;
        return (T) this;
    }

    @Override
    public String toString() {
        // The flag comes before Throwable's own text, which gives the class name and the message.
        return "HttpException{" +
                "handled=" + handled +
                "} " + super.toString();
    }

    /**
     * 是否输出stackTrace，默认输出
     */
    public static boolean printStackTrace = true;

}
