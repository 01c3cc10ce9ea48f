/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.IYWConversationService
 * (no registry serves the Alibaba OpenIM SDK). An interface in the SDK; a class here, as the stand-in is its only maker. It holds
 * the unread count and the push listeners. The chat service cannot be reached here, so messages
 * come only from deliverPushMessage.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class IYWConversationService {

	private final List<IYWPushListener> pushListeners = new ArrayList<IYWPushListener>();
	private int allUnreadCount;

	public IYWConversationService() {
	}

	public void addPushListener(IYWPushListener listener) {
		pushListeners.add(listener);
	}

	public void removePushListener(IYWPushListener listener) {
		pushListeners.remove(listener);
	}

	public int getAllUnreadCount() {
		return allUnreadCount;
	}

	/**
	 * For tests only: a chat message from a contact arrives. It counts as unread, and the push
	 * listeners hear of it on the main thread.
	 */
	public void deliverPushMessage(final IYWContact contact, final YWMessage message) {
		allUnreadCount++;
		final List<IYWPushListener> listeners = new ArrayList<IYWPushListener>(pushListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IYWPushListener listener : listeners) {
					listener.onPushMessage(contact, message);
				}
			}
		});
	}
}
