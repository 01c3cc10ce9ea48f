/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.YWMessage (no registry serves the Alibaba OpenIM SDK): a
 * chat message.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWMessage {

	public abstract YWMessageBody getMessageBody();
}
