/*
 * Lists HTTP methods whose constant names match the method tokens, and maps a name string back to
 * a constant, falling back to POST.
 */
package com.elsanor.ihair.http.core;

/**
 * Http请求枚举类
 */
public enum HttpMethodsSub {
    /**
     * GET请求方式
     */
    GET,
    /**
     * HEAD请求
     */
    HEAD,
    /**
     * TRACE请求
     */
    TRACE,
    /**
     * OPTIONS请求
     */
    OPTIONS,
    /**
     * DELETE请求方式
     */
    DELETE,
    /**
     * PUT请求方式
     */
    PUT,
    /**
     * POST请求方式
     */
    POST,
    /**
     * PATCH请求方式
     */
    PATCH,
    ;

    /**
     * valueOf is case-sensitive, so "GET" gives GET, but "get", an unknown name or null all fall
     * into the catch and give POST; the result is never null.
     */
    public static HttpMethodsSub fromString(String methodName) {
        HttpMethodsSub result = null;
        try {
            result = valueOf(methodName);
        } catch (Exception e) {
            result = POST;
        }
        return result;
    }
}
