/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.login.YWLoginState (no registry serves the Alibaba OpenIM SDK).
 */
package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, logining, success, fail, disconnect
}
