/*
 * Stands in for com.handmark.pulltorefresh.library.ILoadingLayout of the Android-PullToRefresh
 * fork the app was built with (no registry serves that fork): the part of it that the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shows the label (e.g. the time of the last refresh) under the pull text. */
	public void setLastUpdatedLabel(CharSequence label);
}
