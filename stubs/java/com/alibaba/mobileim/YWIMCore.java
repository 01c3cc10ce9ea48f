/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.YWIMCore (no registry serves the Alibaba OpenIM SDK). There is no
 * connection to lose here, so the connection listeners it keeps are never called.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore {

	private final List<IYWConnectionListener> connectionListeners = new ArrayList<IYWConnectionListener>();

	YWIMCore() {
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
