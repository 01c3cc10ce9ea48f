package com.elsanor.ihair.view;

/**
 * Single-method reconnect callback, which both pull views store in startRequest.
 */
public interface ReconnectOnListener {
	/**
	 * 重新连接
	 */
	void onClick();
}
