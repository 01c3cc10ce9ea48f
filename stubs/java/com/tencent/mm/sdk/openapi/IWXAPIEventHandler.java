/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (no registry
 * serves the old com.tencent.mm.sdk packages): what IWXAPI.handleIntent hands WeChat's answer to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's handler also has onReq(BaseReq).
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
