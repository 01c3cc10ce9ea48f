/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.channel.event.IWxCallback (no registry serves the Alibaba OpenIM SDK):
 * the outcome of a login or logout.
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onError(int code, String info);

	void onProgress(int progress);
}
