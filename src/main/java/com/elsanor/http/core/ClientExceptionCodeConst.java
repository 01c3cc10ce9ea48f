/*
 * Integer codes 0 to 7 sort a request's client-side outcome: 0 is a normal return, and the others
 * mark timeout, connection, access, server-internal, parse, no-network and validation failures.
 */
package com.elsanor.http.core;

public final class ClientExceptionCodeConst {
     
    /**
     * Private and empty, so the class serves only as a holder of constants.
     */
    private ClientExceptionCodeConst(){
         
    }
    //正常请求返回码
    public static final int REQUEST_NORMAL= 0;
    /**
     * 请求超时异常
     */
    public static final int REQUEST_TIME_OUT_EXCEPTION= 1;
     
    /**
     * 请求连接异常
     */
    public static final int REQUEST_CONNECT_EXCEPTION= 2;
     
    /**
     * 访问异常
     */
    public static final int REQUEST_EXCEPTION= 3;
     
    /**
     * 服务器内部异常
     */
    public static final int REQUEST_SERVER_INTERNAL_EXCEPTION= 4;
     
    /**
     * 解析数据的时候异常
     */
    public static final int REQUEST_DATA_PARSE_EXCEPTION= 5;
     
    /**
     * 非网络
     */
    public static final int REQUEST_NOT_NET_WORK_EXCEPTION= 6;
     
    /**
     * 验证失败
     */
    public static final int CONTENT_VALIDATE_FAIL_EXCEPTION= 7;
     
     
}
