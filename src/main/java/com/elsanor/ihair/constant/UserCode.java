package com.elsanor.ihair.constant;

/**
 * 用户枚举等
 */
public class UserCode {
    /** 理发店 **/
    public static final int TYPE_HAIRSHOP = 0;
    /** 理发师 **/
    public static final int TYPE_DESIGNER = 1;
    /** 洗头工 **/
    public static final int TYPE_SHAMPOOER = 2;
    /** 发型作品 **/
    public static final int TYPE_HAIRWORKS = 3;
    /** 活动详情 **/
    public static final int TYPE_PROMOTION = 4;

    /** 未认证 **/
    public final static int UNAUTHORIZE = 1;
    /** 认证中  **/
    public final static int AUTHORIZING = 2;
    /** 已认证，可以提现  **/
    public final static int AUTHORIZED = 3;
}
