/*
 * Callbacks for scroll offset changes and for touch down and for touch up or cancel, the last with
 * an ObservableScrollState.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}
