/*
 * Stand-in for Umeng share's com.umeng.socialize.media.UMImage (no registry serves the Umeng
 * share SDK): the image of a share, by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String imageUrl;
	private String title;

	/**
	 * Only the URL form; the SDK also takes files, bitmaps and resources.
	 */
	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
