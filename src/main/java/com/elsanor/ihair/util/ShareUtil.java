/*
 * Shares a title, text, link and image through the Umeng social library, either by opening a share
 * board that lists WeChat and WeChat Moments or by sending straight to one of them. ShareMedia
 * picks among these three choices from an int or a string. Each overload turns an image URL into a
 * UMImage or an int into ShareMedia and ends in the overload that takes a UMImage and a
 * ShareMedia. shareMemo is separate: it sends text and an optional audio file through the system
 * chooser.
 */
package com.elsanor.ihair.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zalvotor.android.util.StringUtil;

/**
 * 分享封装
 */
public class ShareUtil {

    /**
     * getEnum indexes values() by position, so the value passed into each constant matches its
     * order and must stay that way if constants are added.
     */
    public enum ShareMedia {
        ShareMediaPlatform(0),      ShareMediaWeixin(1),ShareMediaWeixinCircle(2);

        private final int value;

        ShareMedia(int value) {
            this.value = value;
        }

        /**
         * 根据传过来的字符串获取相应的枚举
         * @param str
         * @return
         */
        public static ShareMedia getEnumByString(String str){
            ShareMedia shareMedia = ShareMediaPlatform;
            try {
                try {
                    // "2" gives ShareMediaWeixinCircle; a non-number such as "abc", or null,
                    // throws NumberFormatException and keeps ShareMediaPlatform.
                    shareMedia = ShareUtil.ShareMedia.getEnum(Integer.valueOf(str));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }finally {
                return shareMedia;
            }
        }

        public static ShareMedia getEnum(int type) {
            ShareMedia shareMedia = ShareMediaPlatform;
            try {
                try {
                    // Out-of-range indexes such as 5 or -1 fall back to ShareMediaPlatform.
                    shareMedia = ShareMedia.values()[type];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }finally {
                return shareMedia;
            }
        }
    }

    /**
     * 通过分享专用界面分享
     * @param mActivity 调用当前页面的Activity
     * @param title 分享的标题
     * @param content 分享的内容
     * @param targetUrl 分享的连接
     */
    public static void share(Activity mActivity,String title,String content,String targetUrl){
        // With two nulls after the empty image this calls the seven-argument overload, which
        // always opens the share board.
        share(mActivity,title,content,targetUrl,"",null,null);
    }

    public static void share(Activity mActivity, String title, String content, String targetUrl, String httpImage, ShareMedia shareMedia, ShareBoardlistener shareBoardlistener, UMShareListener umShareListener){
        // A null or empty image URL is passed to UMImage as "".
        httpImage = TextUtils.isEmpty(httpImage)?"":httpImage;
        UMImage umImage = new UMImage(mActivity,httpImage);
        umImage.setTitle(title);
        share(mActivity,title, content, targetUrl, umImage, shareMedia, shareBoardlistener,umShareListener);
    }
    public static void share(Activity mActivity, String title, String content, String targetUrl, UMImage umImage, int shareMediaI, ShareBoardlistener shareBoardlistener, UMShareListener umShareListener){
        ShareUtil.ShareMedia shareMedia = ShareUtil.ShareMedia.getEnum(shareMediaI);
        share(mActivity,title, content, targetUrl, umImage, shareMedia, shareBoardlistener,umShareListener);
    }
    public static void share(Activity mActivity, String title, String content, String targetUrl, UMImage umImage, ShareMedia shareMedia, ShareBoardlistener shareBoardlistener, UMShareListener umShareListener){
        SHARE_MEDIA[] displaylist=new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        };

        ShareAction shareAction = new ShareAction(mActivity)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(umImage)
                .setCallback(umShareListener);

        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        // The platform choice, and any value not named here, opens the board with the two listed
        // platforms and returns before a direct share.
        switch (shareMedia){
            case ShareMediaWeixin:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case ShareMediaWeixinCircle:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ShareMediaPlatform:
            default:
                shareAction.setDisplayList(displaylist);
                shareAction.setShareboardclickCallback(shareBoardlistener);
                shareAction.open();
                return;
        }
        // Only the two WeChat choices reach here and share straight to that platform.
        shareAction.setPlatform(share_media);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }

    /**
     * Always uses ShareMediaPlatform, so this overload never shares directly.
     */
    public static void share(Activity mActivity,String title,String content,String targetUrl,String httpImage,ShareBoardlistener shareBoardlistener,UMShareListener umShareListener){
        httpImage = TextUtils.isEmpty(httpImage)?"":httpImage;
        UMImage umImage = new UMImage(mActivity,httpImage);
        umImage.setTitle(title);
        share(mActivity,title, content, targetUrl, umImage, ShareMedia.ShareMediaPlatform, shareBoardlistener,umShareListener);
    }


    public static void shareMemo(Context context, String shareTitle1, String shareText, String shareMp3Path) {
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The audio stream is attached only when a path is given; the subject and text are always
        // sent.
        if(StringUtil.isNotEmptyString(shareMp3Path)) {
            Uri uri = Uri.parse("file:///" + shareMp3Path);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, shareTitle1));
    }
}
