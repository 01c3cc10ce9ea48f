/*
 * Callback receiving a work's praised state, its view and list position.
 */
package com.elsanor.ihair.ui.navigation;

import android.view.View;

public interface HairWorksPraiseOnListener {
	public void updateStatus(View view, long workId,
			boolean praised, int position);
}
