/*
 * Application subclass that, on start, fills the static request addresses from one server root and
 * then sets up the image loader, the IM SDK through InitHelper and the push intent service. Apart
 * from apiVersion and globalVersion, the static fields start null, and initRequestUrl sets them in
 * onCreate. Reading them before then yields null.
 */
package com.elsanor.ihair;

import android.text.TextUtils;

import com.evronia.util.InitHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.elsanor.ihair.push.MyPushIntentService;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.BaseApplication;

/**
 * The application: holds the server addresses every request is built from, and sets up the image
 * loader, the IM SDK and the push service once at start.
 */
public class AppApplication extends BaseApplication {

    /**
     * System property that, when set, replaces the server root of res/values/server.xml.
     */
    public static final String SERVER_PROPERTY = "ihair.server";

    /**
     * 服务器根地址（无结尾的 "/"），e.g. requestRootDomain + "/doc/coupon_rule.html"
     */
    public static String requestRootDomain;
    /**
     * 接口地址（以 "/" 结尾）
     */
    public static String requestRootUrl;
    /**
     * 刷新 token 的完整地址
     */
    public static String requestRefreshTokenUrl;
    /**
     * 网页地址（以 "/" 结尾）
     */
    public static String requestWebUrl;
    /**
     * 上传图片地址（以 "/" 结尾）
     */
    public static String requestImageUrl;
    /**
     * 活动详情网页
     */
    public static String requestPromotionUrl;
    /**
     * 签名的 key
     */
    public static String requestSignKey;
    /**
     * 接口版本，header VERSION
     */
    public static int apiVersion = 4;
    /**
     * 全局缓存版本：a cache entry of another version is not read
     */
    public static int globalVersion = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the addresses are set before the later setup steps run.
        initRequestUrl();
        initImageLoader();
        InitHelper.initYWSDK(this);
        PushAgent.getInstance(this).setPushIntentServiceClass(MyPushIntentService.class);
    }

    /**
     * All addresses come from one root: the "ihair.server" system property if set, else
     * R.string.server_root.
     */
    private void initRequestUrl() {
        String root = System.getProperty(SERVER_PROPERTY);
        // TextUtils.isEmpty is true for both null and an empty string, so an empty property counts
        // as unset and falls back to the resource.
        if (TextUtils.isEmpty(root)) {
            root = getString(R.string.server_root);
        }
        requestRootDomain = root;
        // Each address appends its own "/" or path to the root, so the root must not end in "/".
        requestRootUrl = root + "/";
        requestRefreshTokenUrl = root + "/token/refresh.do";
        requestWebUrl = root + "/";
        requestImageUrl = root + "/";
        requestPromotionUrl = root + "/promotion/info.html";
        // The sign key always comes from resources; the system property does not affect it.
        requestSignKey = getString(R.string.sign_key);
    }

    private void initImageLoader() {
        // Default configuration built from this context; ImageLoader must be initialized before
        // any display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
