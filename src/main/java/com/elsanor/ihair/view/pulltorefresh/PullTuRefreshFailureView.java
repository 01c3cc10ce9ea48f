/*
 * Supplies a failure layout resource with its reconnect and message view IDs.
 */
package com.elsanor.ihair.view.pulltorefresh;

public abstract class PullTuRefreshFailureView {

    public abstract int getResLayout();

    public abstract int getIdReconnect();

    public abstract int getIdMessage();
}
