package com.elsanor.ihair.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.hairshop.CommentListActivity;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopMapActivity;
import com.elsanor.ihair.ui.order.OrderSubmitActivity;
import com.elsanor.ihair.ui.user.UserVouchersActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ShareUtil;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.upload.UploadCallBack;
import com.elsanor.ihair.view.upload.UploadResult;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.MD5Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance serves any URL passed under TAG_WEBVIEW_URL; the title and back and close
 * buttons follow the page being shown.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG_WEBVIEW_URL = "webview_url";
    public static final String TAG_WEBVIEW_TITLE = "webViewTitle";
    /**
     * Scheme and marker that identify a link as a command to the app rather than a page to load;
     * everything after it is the command text.
     */
    private final static String prefix = "cutorder://?";
    private ImageView btnRefresh;
    private ImageView btnBack;
    private TextView btnClose;
    private WebView webView;
    private TextView tvTitle;
    private ProgressBar pbBlue;
    private String originUrl;
    /**
     * Holds the argument given by uploadImageWithArgument across the round trip through the image
     * chooser and the upload, so it can be handed back to the page together with the uploaded
     * path.
     */
    private String uploadImageExtraParams;

    /**
     * After a share succeeds, reads the query of the page currently shown rather than originUrl.
     * When that query has a hairLogId, it reports a customer track for that id with the stored
     * token. Any parse or request failure is printed and otherwise ignored.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            String originUrl = webView.getUrl();
            Map<String, Object> paramsMap = getUrlParamsMap(originUrl);
            UserInfo user = new UserPreferences(context).getUser();
            // 分享过程均有记录
            try {
                if (paramsMap.containsKey("hairLogId")) {
                    // Values from getUrlParamsMap are raw query strings, so a hairLogId that is
                    // not a decimal long makes Long.parseLong throw, which the surrounding catch
                    // absorbs.
                    String hairLogId = paramsMap.get("hairLogId").toString();
                    UserTask.customerTrack(context, user.getToken(), Long.parseLong(hairLogId), null)
                            .startRequest();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Handles the reply to gotoRefreshToken. On success it saves the new token, the current time
     * as loginTime and expiresIn, then reruns initData so the page reloads with a URL signed for
     * the new token. On failure a relogin code sends the user to login; any other code only shows
     * the server message.
     */
    HttpListener<String> refreshTokenHttpListener = new HttpListener<String>() {
        @Override
        public void onSuccess(String data, ResponseGenericityResult<String> result) {
            super.onSuccess(data, result);
            try {
                // The user object is read from the "data" field of the raw response JSON and
                // mapped to UserInfo with fastjson, not taken from the typed data argument.
                String dataStr = new JSONObject(result.json).optString("data");
                UserInfo user = com.alibaba.fastjson.JSON.parseObject(dataStr, UserInfo.class);
                UserPreferences userPreferences = new UserPreferences(context);
                userPreferences.putString("token", user.getToken());
                userPreferences.putLong("loginTime", System.currentTimeMillis());
                userPreferences.putInt("expiresIn", user.getExpiresIn());
                CommonUI.showToast(context, "重新刷新token");
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<String> result) {
            super.onFailure(e, result);
            if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };
    /**
     * Leaves the activity entirely; it is the back arrow's initial handler and becomes so again
     * whenever the page has no history.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Steps back one page in the web view's history; resetBackStatus attaches it to the back arrow
     * only when such history exists.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.goBack();
        }
    };
    /**
     * Receives the result of the image upload started in onActivityResult; the progress dialog
     * shown there is always hidden here first, whatever the status.
     */
    private UploadCallBack uploadCallBack = new UploadCallBack() {
        @Override
        public void onProgressUpdate(long downloadedBytes, long totalBytes) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(UploadResult result) {
            hideProgress();
            // Status 0 means success: the response JSON must hold data.path, otherwise a
            // JSONException is printed and the page is not told.
            if (result.status == 0) {
                try {
                    JSONObject resultJson = new JSONObject(result.message);
                    String httpUploadSuccess = resultJson.getJSONObject("data").getString("path");
                    // A null argument would be written as the text "null" into the script call, so
                    // it is turned into an empty string first.
                    if (TextUtils.isEmpty(uploadImageExtraParams)) {
                        uploadImageExtraParams = "";
                    }
                    // Passes the result back by running a script in the page, for example path
                    // "a/b.jpg" and argument "x" give callJsMethodUploadImage('a/b.jpg','x'); both
                    // values are placed between single quotes without escaping.
                    webView.loadUrl("javascript:callJsMethodUploadImage('" + httpUploadSuccess + "','" + uploadImageExtraParams + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the response text is still read as JSON, and its "message" field is
                // appended to the toast.
                try {
                    JSONObject resultJson = new JSONObject(result.message);
                    String errorMessage = resultJson.getString("message");
                    Toast.makeText(context, "上传图片失败-" + errorMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void startPromotionUrl(Context context, long promotionId, int scope) {
        context.startActivity(getPromotionUrlIntent(context, promotionId, scope));
    }

    /**
     * Builds the intent for a promotion page, for example promotionId 5 and scope 0 give
     * requestPromotionUrl?promotionId=5&scope=0; the signed user parameters are added later, by
     * joinUrl.
     */
    public static Intent getPromotionUrlIntent(Context context, long promotionId, int scope) {
        String result = AppApplication.requestPromotionUrl + "?promotionId=" + promotionId + "&scope=" + scope;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_WEBVIEW_URL, result);
        return intent;
    }

    public static void startMallUrl(Context context) {
        // Opens the mall page, built from requestWebUrl, with no title extra, so the title comes
        // from the page once it loads.
        String result = AppApplication.requestWebUrl + "user/mall/index.do";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_WEBVIEW_URL, result);
        context.startActivity(intent);
    }

    public static Intent getRecordUrlIntent(Context context, long hairLogId) {
        // Unlike the other builders this URL is based on requestRootUrl, and the hair log id goes
        // in its query.
        String result = AppApplication.requestRootUrl + "user/barber/hair/log/info.do?hairLogId=" + hairLogId;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_WEBVIEW_URL, result);
        return intent;
    }

    public static void startRecordUrl(Context context, long barberHairLogId) {
        context.startActivity(getRecordUrlIntent(context, barberHairLogId));
    }

    /**
     * General entry point for any URL and title; the other builders pass only the URL.
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_WEBVIEW_URL, url);
        intent.putExtra(TAG_WEBVIEW_TITLE, title);
        return intent;
    }

    public static void startMe(Context context, String url, String title) {
        context.startActivity(getIntent(context, url, title));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pbBlue = (ProgressBar) findViewById(R.id.pbBlue);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(closeClickListener);
        btnClose = (TextView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(closeClickListener);
        btnRefresh.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        // Pages always load from the network and ignore the cache, and JavaScript must be on for
        // both the page's scripts and the javascript: calls made in uploadCallBack.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                System.out.println("--url:" + url);
                if (url.startsWith(prefix)) {
                    String content = url.substring(prefix.length(), url.length());

                    if (!content.equals("") && content.length() > 0) {
                        String[] params = content.split(":/");
                        String functionName = params[0];
                        dispatchFunction(functionName, params);
                    }
                } else if (url.startsWith("tel")) {
                    // For tel:12345 the split gives "tel" and "12345", so the number is argument 1
                    // just like in command links.
                    String[] params = url.split(":");
                    dispatchFunction("tel", params);
                } else {
                    // Web links are loaded explicitly into this same view instead of leaving the
                    // app; any other scheme returns false and is left to the web view.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    }
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, because only then does the history reflect the new
                // page.
                resetBackStatus();
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Called from onCreate, after a token refresh and for request code 10000, and each time it
     * rebuilds the signed URL from the user data stored at that moment. Nothing loads when the
     * intent holds no URL.
     */
    private void initData() {
        originUrl = getIntent().getStringExtra(TAG_WEBVIEW_URL);
        if (!TextUtils.isEmpty(originUrl)) {
            String url = joinUrl(context, originUrl);
            System.out.println(originUrl);
            webView.loadUrl(url);
            String title = getIntent().getStringExtra(TAG_WEBVIEW_TITLE);
            // A title from the intent is shown only until the load reaches 100 percent, when
            // WebChromeClient replaces it with the page's own title.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Splits the query after the first "?" on "&" and then "=". For a=1&b=&c the map gets only
     * a=1, since items with no value are dropped. The TreeMap keeps keys sorted, which joinUrl and
     * getSign rely on.
     */
    private Map<String, Object> getUrlParamsMap(String originUrl) {
        Map<String, Object> paramsMap = new TreeMap<String, Object>();
        // 判断url中是否包含参数
        if (originUrl.contains("?")) {
            String[] params = originUrl.substring(originUrl.indexOf("?") + 1).split("&");
            for (String item : params) {
                String[] keyValue = item.split("=");
                if (keyValue.length > 1) {
                    paramsMap.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return paramsMap;
    }

    /**
     * Keeps the page's own query parameters and adds the user's token, city, API and app versions,
     * user id, latitude, longitude and openUdid. It then signs the whole set and writes the URL
     * back out in sorted key order. Parameters with the same name as added ones are overwritten by
     * the app's values.
     */
    private String joinUrl(Context context, String originUrl) {
        UserInfo user = new UserPreferences(context).getUser();
        String hostUrl = originUrl;
        Map<String, Object> paramsMap = new TreeMap<String, Object>();
        // 判断url中是否包含参数
        if (originUrl.contains("?")) {
            hostUrl = originUrl.substring(0, originUrl.indexOf("?"));
            // 获取url参数
            paramsMap = getUrlParamsMap(originUrl);
        }
        // getLocation's first element is used as latitude and the second as longitude.
        double[] location = LocationPreferences.getLocation(context);
        paramsMap.put("token", user.getToken());
        paramsMap.put("cityId", LocationPreferences.getCityId(context));
        paramsMap.put("apiVersion", AppApplication.apiVersion);
        paramsMap.put("appVersion", SystemUtils.getInstance(context).getVersion());
        paramsMap.put("userid", user.getUserid());
        paramsMap.put("lat", location[0]);
        paramsMap.put("lng", location[1]);
        paramsMap.put("openUdid", SystemUtils.getInstance(context).getOpenUid());
        // The signature is computed before "sign" itself is added, so it covers every other
        // parameter but not itself.
        String sign = getSign(paramsMap);
        paramsMap.put("sign", sign);
        Log.e("webview params", hostUrl);
        // 拼接url访问中的参数
        StringBuilder finalUrl = new StringBuilder();
        finalUrl.append(hostUrl);
        finalUrl.append("?");
        // Entries whose value is null are skipped here just as in getSign, so the signed string
        // and the query hold the same pairs. Values are appended with toString and not
        // URL-encoded. Each pair ends with "&", and when at least one pair is written, the final
        // "&" is removed after the loop.
        for (Entry<String, Object> entrySet : paramsMap.entrySet()) {
            if (entrySet.getValue() != null) {
                finalUrl.append(entrySet.getKey()).append("=").append(entrySet.getValue().toString()).append("&");
            }
        }
        // 移除最后一个"&"
        return paramsMap.size() > 0 ? finalUrl.substring(0, finalUrl.length() - 1) : finalUrl.toString();
    }

    /**
     * Joins every non-null pair in the map's key order as key=value&, then appends key= and
     * requestSignKey. For example {a=1, b=2} gives a=1&b=2&key= followed by the key. The MD5 of
     * that text, in lower case, is the signature, so both sides must use the same sorted order.
     */
    private String getSign(Map<String, Object> params) {
        StringBuilder result = new StringBuilder();
        Set<Entry<String, Object>> set = params.entrySet();
        for (Entry<String, Object> entry : set) {
            if (entry.getValue() != null) {
                result.append(entry.getKey()).append("=").append(entry.getValue().toString()).append("&");
            }
        }
        result.append("key=" + AppApplication.requestSignKey);

        String sign = MD5Util.getMD5(result.toString()).toLowerCase();
        return sign;
    }

    /**
     * Returns the URL-decoded argument at that index, or null when the link carried fewer
     * arguments, so callers receive null rather than an index error.
     */
    private String getParam(int position, String... params) {
        String s = null;
        if (params.length > position) {
            String param = params[position];
            s = URLDecoder.decode(param);
        }
        return s;
    }

    /**
     * Names are matched exactly, including their colons, and unknown names do nothing. Index 0 is
     * the name and arguments start at 1. Handlers that use Long.parseLong need a decimal id, and a
     * missing or malformed one throws.
     */
    private void dispatchFunction(String functionName, String[] params) {
        if ("gotoBuyDetailWithId:".equals(functionName)) {
            String id = getParam(1, params);
            gotoBuyDetailWithId(id, "");
        } else if ("gotoShopDetailWithId:".equals(functionName)) {
            String id = getParam(1, params);
            gotoShopDetailWithId(id);
        } else if ("gotoBuyWithId:".equals(functionName)) {
            String id = getParam(1, params);
            gotoBuyWithId(id);
        } else if ("gotoBarberCommentWithId:".equals(functionName)) {
            String id = getParam(1, params);
            gotoBarberCommentWithId(id);
        } else if ("gotoShopCommentWithId:".equals(functionName)) {
            String id = getParam(1, params);
            gotoShopCommentWithId(id);
        } else if ("gotoBarberDetailWithId:type:".equals(functionName)) {
            String id = getParam(1, params);
            String barberType = getParam(2, params);
            gotoBarberDetailWithId(id, barberType);
        } else if ("gotoMapWithLongitude:latitude:name:address:".equals(functionName)) {
            // The link gives longitude first and latitude second, and the two are swapped into the
            // latitude-first order that gotoMapWithLongitude takes.
            String lng = getParam(1, params);
            String lat = getParam(2, params);
            String title = getParam(3, params);
            String address = getParam(4, params);
            gotoMapWithLongitude(lat, lng, title, address);
        } else if ("tel".equals(functionName)) {
            String phone = getParam(1, params);
            // Opens the dialer with the number filled in; the call is not placed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } else if ("gotoLogin".equals(functionName)) {
            gotoLogin();
        } else if ("gotoRefreshToken".equals(functionName)) {
            gotoRefreshToken();
        } else if ("gotoLoginWithCode:message:".equals(functionName)) {
            // Both values are decoded, but only the plain login flow runs, the same as for
            // gotoLogin.
            String code = getParam(1, params);
            String message = getParam(2, params);
            gotoLogin();
        } else if ("gotoVoucher".equals(functionName)) {
            gotoVoucher();
        } else if ("shareWithTitle:content:redirectUrl:imageUrl:".equals(functionName)) {
            String title = getParam(1, params);
            String content = getParam(2, params);
            String redirectUrl = getParam(3, params);
            String imageUrl = getParam(4, params);
            share(title, content, redirectUrl, imageUrl);
        } else if ("shareWithTitle:content:redirectUrl:imageUrl:platformType:".equals(functionName)) {
            String title = getParam(1, params);
            String content = getParam(2, params);
            String redirectUrl = getParam(3, params);
            String imageUrl = getParam(4, params);
            String platformType = getParam(5, params);
            shareByPlatform(title, content, redirectUrl, imageUrl, platformType);
        } else if ("uploadImage".equals(functionName)) {
            uploadImage("");
        } else if ("uploadImageWithArgument:".equals(functionName)) {
            String argument = getParam(1, params);
            uploadImage(argument);
        }
    }

    /**
     * The argument must be stored before the chooser starts, because it is only needed when the
     * upload finishes. The chooser is limited to one image and answers under request code 10001,
     * which onActivityResult matches.
     */
    private void uploadImage(String argument) {
        uploadImageExtraParams = argument;
        int limit = 1;
        Intent intent = new Intent(context, ImageChooserActivity.class);
        intent.putExtra("ImageselectLimit", limit);
        intent.putExtra("fixedAspectRatio", false);
        intent.putExtra("imageChooserType", 2);
        startActivityForResult(intent, 10001);
    }

    private void share(String title, String content, String redirectUrl, String imageUrl) {
        ShareUtil.share(this, title, content, redirectUrl, imageUrl, null, umShareListener);
    }

    /**
     * The platform text is turned into a ShareUtil.ShareMedia value by getEnumByString; share
     * passes null in that place.
     */
    private void shareByPlatform(String title, String content, String redirectUrl, String imageUrl, String platformType) {
        ShareUtil.share(this, title, content, redirectUrl, imageUrl, ShareUtil.ShareMedia.getEnumByString(platformType), null, umShareListener);
    }

    private void gotoVoucher() {
        UserVouchersActivity.startMe(context);
    }

    private void gotoLogin() {
        try {
            reLogin();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Uses the stored refresh token; the result arrives in refreshTokenHttpListener, which reloads
     * the page on success.
     */
    private void gotoRefreshToken() {
        UserInfo user = new UserPreferences(context).getUser();
        UserTask.refreshToken(context, user.getRefreshToken(), refreshTokenHttpListener).startRequest();
    }

    /**
     * Double.valueOf throws on a null or non-numeric coordinate, and that is caught so a bad link
     * only prints a trace.
     */
    private void gotoMapWithLongitude(String lat, String lng, String title, String address) {
        try {
            HairShopMapActivity.startMe(context, Double.valueOf(lat), Double.valueOf(lng), title, address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens this activity on the promotion page for the id, always with scope 0; the url
     * argument is not read.
     */
    private void gotoBuyDetailWithId(String id, String url) {
        startActivity(getPromotionUrlIntent(context, Long.parseLong(id), 0));
    }

    private void gotoBarberDetailWithId(String barberId, String barberType) {
        DesignerActivity.startMe(context, Long.parseLong(barberId));
    }

    private void gotoShopCommentWithId(String shopId) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("hairshop_id", Long.parseLong(shopId));
        intent.putExtra("isFromHairShop", true);
        startActivity(intent);
    }

    private void gotoBarberCommentWithId(String barberId) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("designer_id", Long.parseLong(barberId));
        intent.putExtra("isFromHairShop", false);
        startActivity(intent);
    }

    private void gotoShopDetailWithId(String id) {
        HairShopDetailDesignerActivity.startMe(context, Long.parseLong(id));
    }

    private void gotoBuyWithId(String id) {
        Intent intent = new Intent(context, OrderSubmitActivity.class);
        intent.putExtra("promotion_info_id", Long.parseLong(id));
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * With history, the back arrow moves back inside the page and the close button appears so the
     * whole screen can still be left. Without history, the back arrow closes the activity and the
     * close button is hidden.
     */
    private void resetBackStatus() {
        if (webView.canGoBack()) {
            btnClose.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(backClickListener);
        } else {
            btnClose.setVisibility(View.GONE);
            btnBack.setOnClickListener(closeClickListener);
        }
    }

    @SuppressWarnings("unused")
    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void refresh() {
        webView.reload();
    }

    @SuppressWarnings("unused")
    private void handleAction() {
        String urlStr = webView.getUrl();
        if (urlStr == null || "".equals(urlStr) || (!urlStr.startsWith("http") && !urlStr.startsWith("https"))) {
            return;
        }
        Uri url = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefresh:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 10000 reloads the page through initData, so it picks up whatever user data is
     * stored by then. Code 10001 is the image chooser started by uploadImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                initData();
                break;
            case 10001:
                if (resultCode == RESULT_OK) {
                    // Only the first selected path is uploaded, which matches the chooser's limit
                    // of one. The progress message is shown right after the upload is started and
                    // is hidden in uploadCallBack.
                    ArrayList<String> selectPath = data.getExtras().getStringArrayList("selectImageList");
                    if (selectPath != null && selectPath.size() > 0) {
                        UserInfo user = new UserPreferences(context).getUser();
                        HairWorksTask.uploadHairWorksImage(context, user.getUserid(), user.getToken(), selectPath.get(0), uploadCallBack);
                        showProgress("正在上传图片...");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The hardware back key always counts as handled: it first walks back through the page history
     * and leaves the activity only when none is left. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Drives the progress bar from load progress. Below 100 the bar is made visible if needed and
     * updated; at 100 it is hidden and the header shows the loaded page's title.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                pbBlue.setVisibility(View.GONE);
                tvTitle.setText(view.getTitle());
            } else {
                if (pbBlue.getVisibility() == View.GONE) {
                    pbBlue.setVisibility(View.VISIBLE);
                }
                pbBlue.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
