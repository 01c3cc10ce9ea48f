/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.contact.IYWContact (no registry serves the Alibaba OpenIM SDK): the
 * sender of a chat message. The app reads nothing from it.
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
}
