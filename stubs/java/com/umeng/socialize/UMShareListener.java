/*
 * Stand-in for Umeng share's com.umeng.socialize.UMShareListener (no registry serves the Umeng
 * share SDK): the outcome of a share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

	void onResult(SHARE_MEDIA share_media);

	void onError(SHARE_MEDIA share_media, Throwable throwable);

	void onCancel(SHARE_MEDIA share_media);
}
