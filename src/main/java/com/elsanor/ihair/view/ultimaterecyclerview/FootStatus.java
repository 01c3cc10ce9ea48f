/*
 * Footer states; only LOADING_FINISH allows load-more, and NONE hides the footer.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

public enum FootStatus {
    PULL_DOWN_TO_REFRESH, LOADING, LOADING_FINISH, END, NONE
}
