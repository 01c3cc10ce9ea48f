/*
 * Callback for progress updates, a variable-argument success result, or an error code with its
 * description.
 */
package com.elsanor.ihair.chat;

public interface IMessageCallback {
	void onProgress(int progress);

	void onSuccess(Object... args);
	
	void onError(int errCode, String errDesc);
}
