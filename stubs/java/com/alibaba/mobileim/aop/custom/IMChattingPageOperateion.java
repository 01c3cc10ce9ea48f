/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.aop.custom.IMChattingPageOperateion
 * (no registry serves the Alibaba OpenIM SDK): the advice that customises the chat screen. The defaults change nothing.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class IMChattingPageOperateion {

	public IMChattingPageOperateion(Pointcut pointcut) {
	}

	public View getCustomGeoMessageView(Fragment fragment, YWMessage msg) {
		return null;
	}

	public void onGeoMessageClick(Fragment fragment, YWMessage msg) {
	}

	public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {
	}

	public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
		return null;
	}

	public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {
	}
}
