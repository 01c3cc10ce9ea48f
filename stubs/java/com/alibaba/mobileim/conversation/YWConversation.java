/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.YWConversation (no registry serves the Alibaba OpenIM SDK):
 * a chat.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWConversation {

	public abstract YWConversationType getConversationType();
}
