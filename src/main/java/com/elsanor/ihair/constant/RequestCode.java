package com.elsanor.ihair.constant;

/**
 * all requestCode defined here
 */
public class RequestCode {
    /**
     * 登录过期时提示用户重新登录所用的requestCode
     */
    public static final int REQUEST_CODE_RELOGIN = 10000;
}
