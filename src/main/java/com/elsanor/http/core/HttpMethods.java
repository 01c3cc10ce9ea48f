/*
 * HTTP verbs for a request. fromString maps any unknown or null name to POST, so "get" in
 * lowercase yields POST because valueOf is case-sensitive.
 */
package com.elsanor.http.core;

public enum HttpMethods {
    /**
     * RFC 7231: Section 4.3.1
     */
    GET,
    /**
     * RFC 7231: Section 4.3.2
     */
    HEAD,
   

    /**
     * RFC 7231: Section 4.3.8
     */
    TRACE,
    /**
     * RFC 7231: Section 4.3.7
     */
    OPTIONS,

    DELETE, PUT, POST,PATCH;

    public static HttpMethods fromString(String name) {
        try {
            return HttpMethods.valueOf(name);
        } catch (Exception e) {
            return POST;
        }
    }
}
