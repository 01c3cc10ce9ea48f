/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.YWIMKit (no registry serves the Alibaba OpenIM SDK): the chat kit, with
 * its login and conversation services.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.ArrayList;
import java.util.List;

public class YWIMKit {

	private final List<String> loginAccounts = new ArrayList<String>();
	private final IYWLoginService loginService = new IYWLoginService(loginAccounts);
	private final IYWConversationService conversationService = new IYWConversationService();
	private final YWIMCore imCore = new YWIMCore();

	YWIMKit() {
	}

	/**
	 * The accounts signed in, lower-case.
	 */
	public List<String> getLoginAccountList() {
		synchronized (loginAccounts) {
			return new ArrayList<String>(loginAccounts);
		}
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public YWIMCore getIMCore() {
		return imCore;
	}
}
