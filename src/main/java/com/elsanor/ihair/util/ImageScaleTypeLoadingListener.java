/*
 * Listener for the universal image loader that switches an ImageView's scale type as a load moves
 * through its stages. By default the image at start, on failure and on cancel is stretched with
 * FIT_XY, while the finished bitmap is shown with CENTER_CROP; the three-argument constructor
 * replaces these. Views that are not ImageViews are left untouched.
 */
package com.elsanor.ihair.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageScaleTypeLoadingListener implements ImageLoadingListener {
	
	private ScaleType loadingStartedScaleType=ScaleType.FIT_XY;
	private ScaleType loadingFailedScaleType=ScaleType.FIT_XY;
	private ScaleType loadingCompleteScaleType=ScaleType.CENTER_CROP;
	
	public ImageScaleTypeLoadingListener(){}
	
	/**
	 * Arguments are, in order, the scale types for load start, failure and completion.
	 */
	public ImageScaleTypeLoadingListener(ScaleType loadingStartedScaleType,ScaleType loadingFailedScaleType,ScaleType loadingCompleteScaleType){
		this.loadingStartedScaleType=loadingStartedScaleType;
		this.loadingFailedScaleType=loadingFailedScaleType;
		this.loadingCompleteScaleType=loadingCompleteScaleType;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(this.loadingStartedScaleType);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(this.loadingFailedScaleType);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(this.loadingCompleteScaleType);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// A cancelled load uses the failure scale type, as there is no separate cancel setting.
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(this.loadingFailedScaleType);
		}
	}

}
