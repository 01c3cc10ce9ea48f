/*
 * Contract for a view that reports and sets its vertical scroll, accepts scroll callbacks and
 * takes a ViewGroup for touch interception.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

import android.view.ViewGroup;

public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
