/*
 * Supplies an empty-state layout resource with its refresh and message view IDs.
 */
package com.elsanor.ihair.view.pulltorefresh;

public abstract class PullTuRefreshEmptyView {

    public abstract int getResLayout();

    public abstract int getIdRefresh();

    public abstract int getIdMessage();
}
