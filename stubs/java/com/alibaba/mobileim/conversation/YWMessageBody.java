/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.YWMessageBody (no registry serves the Alibaba OpenIM SDK):
 * the content of a chat message.
 */
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
}
