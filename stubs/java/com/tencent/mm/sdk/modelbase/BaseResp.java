/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (no registry serves the
 * old com.tencent.mm.sdk packages): WeChat's answer, its code (0 is done, -2 left by the user) and
 * text.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the SDK's abstract BaseResp, a plain class with no transaction or openId.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
}
