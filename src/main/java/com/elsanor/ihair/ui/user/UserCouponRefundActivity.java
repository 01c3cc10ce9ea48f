/*
 * Lets the user pick which vouchers of a promotion order to refund. onCreate reads an optional
 * promotion_info parcel and the promotion_order_id from the intent, then requests the refundable
 * vouchers; the reply reaches handler, which builds one selectable row per voucher. Each tap
 * toggles a voucher's membership in selectCouponInfos, and updateRefundStatus enables the refund
 * button only while that selection is non-empty. Pressing the button sends the selected ids as one
 * comma-separated string. On success it posts UserCouponRefundChange on the Otto bus and finishes;
 * on the relogin code it calls reLogin, and on any other failure it shows the server message.
 */
package com.elsanor.ihair.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.CouponRefundInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.UserCouponRefundChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;

/**
 * 优惠券退款页面
 */
public class UserCouponRefundActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivIcon;
    private TextView tvProjectName;
    private TextView tvProjectContent;
    private TextView tvRefundNum;
    private Button btnRefund;
    private LinearLayout layoutCouponContainer;

    /**
     * Used only for the header texts and logo; it stays null when the intent lacks
     * "promotion_info", and the header views are then left unset.
     */
    private PromotionInfo promotionInfo;

    /**
     * Selected vouchers in tap order, which is also the order of ids in the refund request.
     * contains and remove find an entry because each button's tag is the same CouponInfo instance
     * that was added.
     */
    private ArrayList<CouponInfo> selectCouponInfos = new ArrayList<CouponInfo>();
    /**
     * Holds each row's button and is cleared together with the container on every rebuild.
     */
    private ArrayList<View> couponButtons = new ArrayList<View>();
    /**
     * Stays 0 if the intent has no "promotion_order_id", and is sent as it is in both requests.
     */
    private long promotionOrderId = 0;

    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Toggles the voucher in or out of the selection and mirrors that in the button's
            // selected state, then recomputes whether the refund button may be pressed.
            CouponInfo couponInfo = (CouponInfo) v.getTag();
            if (selectCouponInfos.contains(couponInfo)) {
                selectCouponInfos.remove(couponInfo);
                v.setSelected(false);
            } else {
                selectCouponInfos.add(couponInfo);
                v.setSelected(true);
            }
            updateRefundStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon_refund);
        // context is assigned before initData, which uses it for preferences and the request.
        context = this;
        initView();
        // initView must run first, because the reply handled in handler writes into the views it
        // looks up.
        initData();
    }

    private void initView() {
        // Built before any reply arrives, since initDataView passes options to displayImage.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("退款");
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectContent = (TextView) findViewById(R.id.tvProjectContent);
        tvRefundNum = (TextView) findViewById(R.id.tvRefundNum);
        btnRefund = (Button) findViewById(R.id.btnRefund);
        // The activity's own onClick handles the refund button.
        btnRefund.setOnClickListener(this);
        layoutCouponContainer = (LinearLayout) findViewById(R.id.layoutCouponContainer);
        // Voucher rows and dividers stack vertically in the order they are added.
        layoutCouponContainer.setOrientation(LinearLayout.VERTICAL);
    }

    private void initData() {
        if (getIntent().hasExtra("promotion_info")) {
            promotionInfo = getIntent().getParcelableExtra("promotion_info");
        }
        // The saved user's id and token go with the order id; the reply is delivered to handler.
        promotionOrderId = getIntent().getLongExtra("promotion_order_id", 0);
        UserInfo userInfo = new UserPreferences(context).getUser();
        UserTask.getUserRefundCoupon(context, handler, userInfo.getUserid(), userInfo.getToken(), promotionOrderId);
    }

    private void initDataView(CouponRefundInfo couponRefundInfo) {
        // With a null result nothing is rebuilt and the button state is not recomputed.
        if (couponRefundInfo != null) {
            ArrayList<CouponInfo> couponInfos = couponRefundInfo.getVouchers();
            if (promotionInfo != null) {
                tvProjectName.setText(promotionInfo.getName());
                tvProjectContent.setText(promotionInfo.getShortIntro());
                ImageLoader.getInstance().displayImage(promotionInfo.getLogo(), ivIcon, options);
            }
            // The %d is filled with the voucher count, so 3 vouchers put 3 into the message.
            tvRefundNum.setText(String.format("你有%d张可退约惠券，请选择要退款的券", couponInfos.size()));
            // Old rows and buttons are removed first so that a repeated reply does not duplicate
            // them.
            layoutCouponContainer.removeAllViews();
            couponButtons.clear();
            for (int i = 0; i < couponInfos.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_user_coupon_refund, null);
                CouponInfo couponInfo = couponInfos.get(i);
                TextView tvCouponName = (TextView) view.findViewById(R.id.tvCouponName);
                TextView tvCouponCode = (TextView) view.findViewById(R.id.tvCouponCode);
                ImageButton btnCoupon = (ImageButton) view.findViewById(R.id.btnCoupon);
                btnCoupon.setTag(couponInfo);
                btnCoupon.setOnClickListener(couponClickListener);
                // Row labels count from 1, so the first voucher shows 1.
                tvCouponName.setText("活动号码" + (i + 1) + "：");
                tvCouponCode.setText(couponInfo.getCode());
                couponButtons.add(btnCoupon);
                layoutCouponContainer.addView(view);
                // A 1-pixel line goes between rows only, not after the last: 3 vouchers get 2
                // dividers.
                if (i != couponInfos.size() - 1) {
                    View line = new View(context);
                    line.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutCouponContainer.addView(line, lp);
                }
            }
            // Sets the refund button to match the current selection once all rows exist.
            updateRefundStatus();
        }
    }

    /**
     * 根据数据更改退款状态
     */
    private void updateRefundStatus() {
        if (selectCouponInfos.size() > 0) {
            btnRefund.setEnabled(true);
        } else {
            btnRefund.setEnabled(false);
        }
    }

    DisplayImageOptions options;

    /**
     * new Handler() binds to the looper of the thread creating the activity, the main thread, so
     * handleMessage can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1210: {
                    ResponseResult responseResult = (ResponseResult) msg.obj;
                    // Code 0 means data holds the CouponRefundInfo used to build the voucher rows.
                    if (responseResult.code == 0) {
                        CouponRefundInfo couponRefundInfo = (CouponRefundInfo) responseResult.data;
                        initDataView(couponRefundInfo);
                    } else if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, responseResult.message);
                    }
                }
                break;
                case 1149: {
                    ResponseResult responseResult = (ResponseResult) msg.obj;
                    if (responseResult.code == 0) {
                        // The change is posted before finishing so that subscribers can refresh.
                        BusProvider.getInstance().post(new UserCouponRefundChange());
                        finish();
                    } else if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, responseResult.message);
                    }
                }
                break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefund: {
                // Joins ids with commas and no trailing comma: ids 7 and 9 give "7,9", one id
                // gives "7", and an empty selection gives "".
                String voucherIds = "";
                for (int i = 0; i < selectCouponInfos.size(); i++) {
                    voucherIds += selectCouponInfos.get(i).getId();
                    if ((selectCouponInfos.size() - 1) != i) {
                        voucherIds += ",";
                    }
                }
                UserInfo userInfo = new UserPreferences(context).getUser();
                // The reply comes back through handler, where success posts the change event and
                // closes this screen.
                UserTask.userOrderRefund(context, handler, userInfo.getUserid(), userInfo.getToken(), 3, promotionOrderId, voucherIds);
            }
            break;
        }
    }
}
