/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.aop.model.ReplyBarItem (no registry serves the Alibaba OpenIM SDK): a
 * button of the chat screen's reply bar.
 */
package com.alibaba.mobileim.aop.model;

public class ReplyBarItem {

	private int itemId;
	private int itemImageRes;
	private String itemLabel;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItemImageRes(int itemImageRes) {
		this.itemImageRes = itemImageRes;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}
}
