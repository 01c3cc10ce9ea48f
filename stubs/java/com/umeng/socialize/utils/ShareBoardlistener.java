/*
 * Stand-in for Umeng share's com.umeng.socialize.utils.ShareBoardlistener (no registry serves the
 * Umeng share SDK). The app only ever passes null for it, so it declares no members.
 */
package com.umeng.socialize.utils;

public interface ShareBoardlistener {
}
