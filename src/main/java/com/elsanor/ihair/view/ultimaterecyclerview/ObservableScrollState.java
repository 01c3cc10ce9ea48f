/*
 * Scroll states passed to ObservableScrollViewCallbacks when a touch ends.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

public enum ObservableScrollState {
    STOP, UP, DOWN
}
