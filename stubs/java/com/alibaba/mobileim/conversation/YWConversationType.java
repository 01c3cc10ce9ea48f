/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.YWConversationType (no registry serves the Alibaba OpenIM SDK).
 */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P
}
