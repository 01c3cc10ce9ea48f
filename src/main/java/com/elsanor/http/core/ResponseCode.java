package com.elsanor.http.core;

/**
 * 服务端返回的错误码
 *
 */
public class ResponseCode
{
    /**
     * 执行成功标志
     */
    public static final int SUCCESS = 0;
    
    /**
     * 执行失败标志
     */
    public static final int FAILURE = 1;
    
    /**
     * 登录过期，重新登陆
     */
    public static int RESPONSE_RELOGIN = 30;

    
    /**
     * 登录过期，异地登录，更换新的token
     */
    public static int RESPONSE_REFRESH = 15;

}
