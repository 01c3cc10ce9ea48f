/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.IYWPushListener (no registry serves the Alibaba OpenIM SDK): told of
 * each chat message that arrives.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWPushListener {

	void onPushMessage(IYWContact contact, YWMessage message);

	void onPushMessage(YWTribe tribe, YWMessage message);
}
