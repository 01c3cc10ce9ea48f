/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.login.IYWConnectionListener (no registry serves the Alibaba OpenIM SDK).
 */
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

	void onDisconnect(int code, String info);

	void onReConnected();

	void onReConnecting();
}
