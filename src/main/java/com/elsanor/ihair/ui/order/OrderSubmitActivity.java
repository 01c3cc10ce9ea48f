/*
 * Shows the order-submit screen for one promotion, from fetching its details through to placing
 * the order. onCreate wires the views, and initData requests the details for the id in the intent.
 * promotionDetailHttpListener stores the result in promotionInfo and calls initViewData, which
 * renders name, points, coupons, stock limits and the discounted total. Event-bus handlers for
 * coupon choice and appointment time update promotionInfo or finalDateTime and refresh the
 * display. Submitting sends the promotion id, chosen coupon id and appointment time, then opens
 * payment; a PaySuccess event closes this screen.
 */
package com.elsanor.ihair.ui.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.model.VouchersInfo;
import com.elsanor.ihair.otto.model.ChangeAppointTime;
import com.elsanor.ihair.otto.model.PaySuccess;
import com.elsanor.ihair.otto.model.VouchersChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.PromotionVouchersActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.view.CustomNumberPicker;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;

/**
 * 提交订单
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSubmit;
    private CheckBox cbSelect, cbIntegral;

    /**
     * Read from the intent extra, 0 when the extra is missing; sent with both the detail request
     * and the submit request.
     */
    private long promotionId;
    /**
     * Last value passed to initViewData, kept so a coupon change can re-render with the same
     * value.
     */
    private int quantity;
    /**
     * Appointment time from the latest ChangeAppointTime event; null until one arrives, and sent
     * on submit only while cbIntegral is checked.
     */
    private String finalDateTime;
    /**
     * Null until the detail request succeeds, so every handler that reads it checks for null
     * first.
     */
    private PromotionInfo promotionInfo;

    private View layoutLimitTime, layoutAppoint, layoutVouchers;
    private TextView tvProjectName, tvProjectSinglePrice,
            tvTotalPrice, tvFavorName, tvFavorPrice,
            tvVouchers, tvIntegral, tvPointTime, tvIntegralDes,
            tvIntegralLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on event-bus registration, which the @Subscribe handlers at the end rely on; it is
        // called before super.onCreate.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        initView();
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
        ((TextView) findViewById(R.id.tvTitle)).setText("提交订单");

        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectSinglePrice = (TextView) findViewById(R.id.tvProjectSinglePrice);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvVouchers = (TextView) findViewById(R.id.tvVouchers);
        tvFavorName = (TextView) findViewById(R.id.tvFavorName);
        tvFavorPrice = (TextView) findViewById(R.id.tvFavorPrice);

        tvIntegral = (TextView) findViewById(R.id.tvIntegral);
        tvPointTime = (TextView) findViewById(R.id.tvPointTime);
        tvIntegralDes = (TextView) findViewById(R.id.tvIntegralDes);
        tvIntegralLink = (TextView) findViewById(R.id.tvIntegralLink);

        layoutVouchers = findViewById(R.id.layoutVouchers);
        layoutLimitTime = findViewById(R.id.layoutLimitTime);
        layoutAppoint = findViewById(R.id.layoutAppoint);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        cbSelect = (CheckBox) findViewById(R.id.cbSelect);
        cbSelect.setOnCheckedChangeListener(selectCheckedChangeListener);
        cbIntegral = (CheckBox) findViewById(R.id.cbIntegral);
        cbIntegral.setOnCheckedChangeListener(integralCheckedChangeListener);

        tvPointTime.setOnClickListener(this);
        tvIntegralLink.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The limit-time discount row stays hidden until initViewData finds a favor price above
        // zero.
        layoutLimitTime.setVisibility(View.GONE);
    }

    private void initData() {
        promotionId = getIntent().getLongExtra("promotion_info_id", 0L);
        UserInfo userInfo = new UserPreferences(context).getUser();
        // The reply arrives in promotionDetailHttpListener, which fills promotionInfo and renders
        // the screen.
        UserTask.getPromotionDetail(context, userInfo.getUserid(), userInfo.getToken(), promotionId, promotionDetailHttpListener).startRequest();
    }

    /**
     * Re-renders the whole screen from promotionInfo, so it is safe to call again after any state
     * change; it needs promotionInfo set and otherwise leaves the screen.
     */
    private void initViewData(int quantity) {
        if (promotionInfo == null) {
            CommonUI.showToast(context, "数据丢失，请重试.");
            onBackPressed();
            return;
        }
        this.quantity = quantity;
        DecimalFormat fnum = new DecimalFormat("#.##");
        tvProjectName.setText(promotionInfo.getName());
        // The larger add-integral figure is shown only when an appointment time exists and the
        // integral box is checked; otherwise the base integral is shown.
        if (TextUtils.isEmpty(finalDateTime) || !cbIntegral.isChecked()) {
            tvIntegral.setText("+" + promotionInfo.getIntegral());
        } else {
            tvIntegral.setText("+" + promotionInfo.getAddIntegral());
        }
        tvIntegralDes.setText(promotionInfo.getIntegralExplain());
        // The listener is cleared first so a re-render without coupons does not keep an earlier
        // click handler on the coupon row.
        layoutVouchers.setOnClickListener(null);
        if (promotionInfo.getOffsetEnabled() == 1) {
            if (promotionInfo.getCoupons().size() <= 0) {
                tvVouchers.setText("暂无优惠券");
            } else {
                // Only coupons with available == 1 are counted, though the row becomes clickable
                // whenever the list is non-empty; for example 3 coupons with 1 available show
                // "1张优惠券".
                int num = 0;
                for (int i = 0; i < promotionInfo.getCoupons().size(); i++) {
                    if (promotionInfo.getCoupons().get(i).getAvailable() == 1)
                        num++;
                }
                tvVouchers.setText(num + "张优惠券");
                layoutVouchers.setOnClickListener(this);
            }
        } else {
            tvVouchers.setText("不支持使用优惠券");
        }
        // A volume of 0 means no overall cap, so both limits come from stock. Example: volume 100,
        // sold 95, stock 3, userStock 1 gives remain 5 and userRemain 2, so stock is 2 and submit
        // is enabled. With volume 0 and stock 4, both limits are 4.
        int remain = promotionInfo.getVolume() - promotionInfo.getSold(); // 总剩余
        int userRemain;
        if (promotionInfo.getVolume() == 0) {
            remain = promotionInfo.getStock();
            userRemain = promotionInfo.getStock();
        } else
            userRemain = promotionInfo.getStock() - promotionInfo.getUserStock();//该用户的该优惠剩余量
        int stock = Math.min(remain, userRemain);// 剩余量和限购量取最小值
        if (stock > 0) {
            btnSubmit.setEnabled(true);
        } else {
            String text = "";
            // remain is tested first, so when both limits are zero the sold-out text is shown.
            if (remain == 0) {
                text = "已经抢光了";
            } else if (userRemain == 0) {
                text = "你已经用完抢购份额了";
            }
            btnSubmit.setText(text);
            // Closing the dialog finishes the activity, since nothing can be bought.
            CommonDialog.InfoDialog(context, "提示", text, "确定", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }).show();
            btnSubmit.setEnabled(false);
        }
        tvProjectSinglePrice.setText(fnum.format(promotionInfo.getPrice()) + "元"); // 项目单价

        // The total is one unit's price less the chosen coupon, floored at zero, then less the
        // favor price, floored again. Example: 50 minus a 10 coupon is 40; minus a favor of 45 it
        // becomes 0. quantity does not enter the total.
        double price = promotionInfo.getPrice();
        if (promotionInfo.getSelectVouchersInfo() != null) {
            // 选了优惠卷
            VouchersInfo info = promotionInfo.getSelectVouchersInfo();
            price = Math.max(price - info.getAmount(), 0);
            // Replaces the coupon-count label with the chosen coupon's discount.
            tvVouchers.setText("-" + fnum.format(info.getAmount()) + "元");
        }

        if (promotionInfo.getFavorPrice() > 0) {
            tvFavorPrice.setText("-" + fnum.format(promotionInfo.getFavorPrice()) + "元"); // 限时减免
            layoutLimitTime.setVisibility(View.VISIBLE);
            price = Math.max(price - promotionInfo.getFavorPrice(), 0);// 若是小于零置为零
        } else {
            layoutLimitTime.setVisibility(View.GONE);
        }
        tvFavorName.setText(promotionInfo.getFavorName());

        cbSelect.setVisibility(View.GONE);
        tvTotalPrice.setText(fnum.format(price) + "元"); // 总价

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 优惠券
            case R.id.layoutVouchers:
                // Does nothing before the details load or when the promotion has no coupons.
                if (promotionInfo == null || promotionInfo.getCoupons().size() == 0)
                    break;
                // The choice is applied when a VouchersChange event reaches the handler below.
                PromotionVouchersActivity.startMe(context, promotionInfo.getSelectVouchersInfo(),
                        promotionInfo.getCoupons());
                break;
            // 积分规则
            case R.id.tvIntegralLink:
                WebViewActivity.startMe(context,
                        AppApplication.requestRootDomain + "/doc/integralRule.html", "积分规则");
                break;
            // 积分预约
            case R.id.tvPointTime:
                if (promotionInfo != null) {
                    // The chosen time is applied when a ChangeAppointTime event reaches
                    // changeAppointTime below.
                    BespeakActivity.startMeForBarber(context, promotionInfo.getBarberId(), true);
                }
                break;
            // 提交
            case R.id.btnSubmit:
                UserInfo userInfo = new UserPreferences(context).getUser();
                // Stays 0 when no coupon is selected.
                long conId = 0;
                if (promotionInfo != null && promotionInfo.getSelectVouchersInfo() != null) {
                    conId = promotionInfo.getSelectVouchersInfo().getId();
                }
                // The time is sent as an empty string unless the integral box is checked, even if
                // an appointment time was picked.
                String time = finalDateTime;
                if (!cbIntegral.isChecked()) {
                    time = "";
                }
                UserTask.getPromotionSubmit(context, userInfo.getUserid(), userInfo.getToken(),
                        promotionId, conId, time, submitHttpListener).startRequest();
                break;
        }
    }

    private CompoundButton.OnCheckedChangeListener selectCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                }
            };

    /**
     * Applies the same integral rule as initViewData when the box is toggled, and shows the
     * appointment row only while it is checked.
     */
    private CompoundButton.OnCheckedChangeListener integralCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (promotionInfo != null) {
                        if (isChecked && !TextUtils.isEmpty(finalDateTime)) {
                            tvIntegral.setText("+" + promotionInfo.getAddIntegral());
                        } else {
                            tvIntegral.setText("+" + promotionInfo.getIntegral());
                        }
                    }
                    layoutAppoint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            };

    private CustomNumberPicker.OnChangedListener numberPickerChangedListener =
            new CustomNumberPicker.OnChangedListener() {
                @Override
                public void onChanged(CustomNumberPicker picker, int oldVal, int newVal) {
                    // Re-renders with the picked value stored as quantity.
                    initViewData(newVal);
                }
            };

    HttpListener<PromotionInfo> promotionDetailHttpListener = new HttpListener<PromotionInfo>() {
        @Override
        public void onSuccess(PromotionInfo data, ResponseGenericityResult<PromotionInfo> responseResult) {
            super.onSuccess(data, responseResult);
            // A null body leaves promotionInfo unset, so the screen stays empty apart from the
            // toast.
            if (data != null) {
                promotionInfo = data;
                initViewData(1);
            } else {
                CommonUI.showToast(context, "订单丢失，请重新进入");
            }
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<PromotionInfo> responseResult) {
            super.onFailure(error, responseResult);
            // A re-login response code sends the user to log in again; any other failure shows the
            // server's message.
            if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else
                CommonUI.showToast(context, responseResult.message);
        }
    };

    HttpListener<PromotionOrderInfo> submitHttpListener = new HttpListener<PromotionOrderInfo>() {
        @Override
        public void onSuccess(PromotionOrderInfo data, ResponseGenericityResult<PromotionOrderInfo> responseResult) {
            super.onSuccess(data, responseResult);
            // This screen stays open behind the payment screen until a PaySuccess event finishes
            // it.
            OrderPayActivity.startMe(context, data, 3);
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<PromotionOrderInfo> responseResult) {
            super.onFailure(error, responseResult);
            if (responseResult.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else
                CommonUI.showToast(context, responseResult.message);
        }
    };

    @Subscribe
    public void VouchersChange(VouchersChange vouchersChange) {
        VouchersInfo info = vouchersChange.getInfo();
        if (promotionInfo == null || promotionInfo.getCoupons() == null) return;
        if (info == null) {
            promotionInfo.setSelectVouchersInfo(null);
        } else if (promotionInfo.getCoupons().contains(info))
            promotionInfo.setSelectVouchersInfo(info);
        initViewData(quantity);
    }

    @Subscribe
    public void PaySuccess(PaySuccess paySuccess) {
        // Closes the order screen once payment succeeds, so the user does not return to a
        // submitted order.
        finish();
    }

    @Subscribe
    public void changeAppointTime(ChangeAppointTime changeAppointTime) {
        if (promotionInfo == null || changeAppointTime == null) {
            return;
        }
        // The add-integral figure is shown right away, whatever the checkbox state, and the time
        // is stored for the next submit.
        finalDateTime = changeAppointTime.getAppointTime();
        tvIntegral.setText("+" + promotionInfo.getAddIntegral());
        tvPointTime.setText(finalDateTime);
    }
}
