/*
 * Stand-in for Umeng share's com.umeng.socialize.ShareAction (no registry serves the Umeng share
 * SDK, and WeChat cannot be reached here). share() reports its outcome to the UMShareListener the
 * caller set, on the main thread. WeChat is not installed here, so the outcome is onError unless
 * a test's own call to setOutcome chooses another; with OUTCOME_WECHAT the share waits for
 * WeChat's answer, which WeChat brings back by starting the app's WXEntryActivity
 * (WXCallbackActivity hands it to onWeChatResponse). open() shows the share board as a plain list
 * of the display list's platforms; picking one shares to it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	public static final int OUTCOME_RESULT = 0;
	public static final int OUTCOME_ERROR = 1;
	public static final int OUTCOME_CANCEL = 2;
	public static final int OUTCOME_WECHAT = 3;

	/** WeChat's BaseResp error codes. */
	public static final int WX_ERR_OK = 0;
	public static final int WX_ERR_USER_CANCEL = -2;

	private static volatile int outcome = OUTCOME_ERROR;

	/** The share handed to WeChat, waiting for its answer. */
	private static UMShareListener waitingListener;
	private static SHARE_MEDIA waitingPlatform;

	/**
	 * For tests only: which UMShareListener method share() reports.
	 */
	public static void setOutcome(int shareOutcome) {
		outcome = shareOutcome;
	}

	private Activity activity;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
		this.displayList = displayList;
		return this;
	}

	/**
	 * The app only passes null here; a board click always shares.
	 */
	public ShareAction setShareboardclickCallback(ShareBoardlistener shareBoardlistener) {
		return this;
	}

	public void open() {
		final SHARE_MEDIA[] list = displayList != null ? displayList : SHARE_MEDIA.values();
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			names[i] = list[i].name();
		}
		new AlertDialog.Builder(activity)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPlatform(list[which]);
						share();
					}
				})
				.show();
	}

	public void share() {
		// Only the listener, platform and test outcome decide what happens here: the text, title,
		// link and image set above are never sent anywhere, whereas the SDK hands them to the
		// chosen platform. With no listener this stub does nothing at all, where the SDK would
		// still share.
		final UMShareListener shareListener = listener;
		final SHARE_MEDIA sharePlatform = platform;
		final int shareOutcome = outcome;
		if (shareListener == null) {
			return;
		}
		if (shareOutcome == OUTCOME_WECHAT) {
			synchronized (ShareAction.class) {
				waitingListener = shareListener;
				waitingPlatform = sharePlatform;
			}
			return;
		}
		report(shareListener, sharePlatform, shareOutcome, "WeChat is not installed");
	}

	/**
	 * WeChat's answer to the waiting share (its BaseResp errCode): 0 sent, -2 cancelled by the
	 * user, anything else failed. Without a waiting share it is dropped, as the SDK does.
	 */
	public static void onWeChatResponse(int errCode) {
		UMShareListener shareListener;
		SHARE_MEDIA sharePlatform;
		synchronized (ShareAction.class) {
			shareListener = waitingListener;
			sharePlatform = waitingPlatform;
			waitingListener = null;
			waitingPlatform = null;
		}
		if (shareListener == null) {
			return;
		}
		report(shareListener, sharePlatform,
				errCode == WX_ERR_OK ? OUTCOME_RESULT : errCode == WX_ERR_USER_CANCEL ? OUTCOME_CANCEL : OUTCOME_ERROR,
				"WeChat answered " + errCode);
	}

	private static void report(final UMShareListener shareListener, final SHARE_MEDIA sharePlatform, final int shareOutcome,
			final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (shareOutcome) {
				case OUTCOME_RESULT:
					shareListener.onResult(sharePlatform);
					break;
				case OUTCOME_CANCEL:
					shareListener.onCancel(sharePlatform);
					break;
				default:
					shareListener.onError(sharePlatform, new Throwable(error));
					break;
				}
			}
		});
	}
}
