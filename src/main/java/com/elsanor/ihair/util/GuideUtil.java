/*
 * Shows a one-time full-screen guide image over a screen's content. The image is stacked on the
 * content frame and removed on tap, and the key is then recorded in GuidePreferences, so later
 * calls with that key add nothing.
 */
package com.elsanor.ihair.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elsanor.ihair.preferences.GuidePreferences;

public class GuideUtil {

	public static void addGuideImage(Activity context, String key, int guideImage) {
		// Uses the window's content view as the host frame.
		addGuideImage(context, context.getWindow().findViewById(Window.ID_ANDROID_CONTENT), key, guideImage);
	}

	public static void addGuideImage(final Context context, View contextView, final String key, int guideImage) {
		// Returns without adding anything when there is no host view or the key is already marked
		// as guided.
		if(contextView==null || GuidePreferences.activityIsGuided(context, key)){
        	return;
        }
        // The host view must be a FrameLayout, or the cast throws ClassCastException.
        final FrameLayout frameLayout=(FrameLayout)contextView;
        // An image id of 0 adds nothing and marks nothing.
        if (guideImage != 0) {
            final ImageView imageView = new ImageView(context);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(vlp);

            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setImageResource(guideImage);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.removeView(imageView);

                    // The key is marked only after a tap, so a screen left before tapping shows
                    // the guide again next time.
                    GuidePreferences.setIsGuided(context, key);
                }
            });
            frameLayout.addView(imageView);
        }
    }
}
