/*
 * Callback with one no-argument method, used here as the reconnect action.
 */
package com.elsanor.ihair.view.pulltorefresh;

public interface ReconnectOnListener {

    void onClick();

}
