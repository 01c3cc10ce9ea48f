/*
 * Shows the refund details of one order: project name, order code, prepaid amount and a colored
 * refund-status banner. onCreate builds the views first, then reads the order from the Parcelable
 * extra "bespeak_order_info", and initDataView renders it. A successful response with message code
 * 1126 replaces the order and calls initDataView again. The help link opens a WebViewActivity on a
 * refund help page under AppApplication.requestRootDomain.
 */
package com.elsanor.ihair.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;

public class UserOrderRefundActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvProjectName;
    private TextView tvRefundPrice;
    private TextView tvRefundStatus;
    private TextView tvRefundHelp;
    private TextView tvBespeakNum;
    private BespeakOrderInfo info;
    private View layoutRefundStatus;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_refund);

        // Set before initView and initData because the toast in the handler and the help Intent in
        // onClick both use context.
        context = this;
        initView();
        // Must follow initView, because initDataView writes into the TextViews that initView looks
        // up.
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText("退款详情");

        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvRefundPrice = (TextView) findViewById(R.id.tvRefundPrice);
        tvRefundStatus = (TextView) findViewById(R.id.tvRefundStatus);
        tvRefundHelp = (TextView) findViewById(R.id.tvRefundHelp);
        tvBespeakNum = (TextView) findViewById(R.id.tvBespeakNum);

        tvRefundHelp.setOnClickListener(this);

        layoutRefundStatus = findViewById(R.id.layoutRefundStatus);

    }

    private void initData() {

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Without the extra, info stays null and nothing is rendered, so the views keep their
        // layout text.
        if (getIntent().hasExtra("bespeak_order_info")) {
            info = getIntent().getParcelableExtra("bespeak_order_info");
            initDataView();
        }

    }

    private void initDataView() {
        if (info != null) {
            tvProjectName.setText(info.getProjectName());
            tvBespeakNum.setText(info.getCode());
            // The pattern gives at most two decimals and drops trailing zeros: 12.5 shows "12.5",
            // 30.0 shows "30", and 9.999 rounds to "10".
            DecimalFormat df = new DecimalFormat("#.##");
            tvRefundPrice.setText(df.format(info.getPrepayPrice()));
            // Refund status 1 and 3 use the red banner and 2 uses the green one. Any other value
            // leaves the text and background as laid out.
            if (info.getRefundStatus() == 1) {
                tvRefundStatus.setText("退款中");
                layoutRefundStatus.setBackgroundColor(getResources().getColor(R.color.common_red_color));
            } else if (info.getRefundStatus() == 2) {
                tvRefundStatus.setText("已退款，订单已取消");
                layoutRefundStatus.setBackgroundColor(getResources().getColor(R.color.common_green_color));
            } else if (info.getRefundStatus() == 3) {
                tvRefundStatus.setText("退款失败");
                layoutRefundStatus.setBackgroundColor(getResources().getColor(R.color.common_red_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefund:
                // The stored user's id and token are sent with the current order's id. The reply
                // comes back through handler.
                UserInfo user = new UserPreferences(v.getContext()).getUser();
                UserTask.userRefund(v.getContext(), handler, user.getUserid(),
                        user.getToken(), info.getId());
                break;
            case R.id.tvRefundHelp:
                Intent i = new Intent(context, WebViewActivity.class);
                i.putExtra(WebViewActivity.TAG_WEBVIEW_TITLE, "退款详情");
                // The page address is built from the root domain, so it follows whichever domain
                // AppApplication holds at click time.
                i.putExtra("webview_url", AppApplication.requestRootDomain + "/doc/refund_help.html");
                startActivity(i);
                break;
        }
    }

    /**
     * Bound to the main thread, so the views can be updated directly when a response arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1126:
                    ResponseResult result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        // On code 0, result.data must be a BespeakOrderInfo, because the cast
                        // replaces info and the screen is redrawn from it.
                        info = (BespeakOrderInfo) result.data;
                        initDataView();
                    } else {
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin();
                        } else {
                            CommonUI.showToast(context, result.message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
