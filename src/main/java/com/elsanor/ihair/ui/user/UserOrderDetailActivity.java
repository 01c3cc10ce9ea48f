/*
 * Shows one booking order and lets the user cancel it, open the designer or go on to review. The
 * order is either fetched from the server using an id extra or taken whole from a parcelable
 * extra. Loaded data lands in the info field. initDataView then fills the texts, handleOrderStatus
 * sets the status-dependent labels, colours and button visibility, and qrHandler draws a QR code
 * from the order code. Network calls report back through handler, keyed by msg.what. A successful
 * cancel or refund posts an Otto event and closes the screen.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.decode.CreateQRImage;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.OrderChange;
import com.elsanor.ihair.otto.model.OrderRefund;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.bespeak.BespeakComfirmPayActivity;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairshop.DesignerCommentActivity;
import com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.zalvotor.android.util.CommonUI;

import java.text.DecimalFormat;
import java.util.HashMap;

public class UserOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key read by initData; when present it wins over the parcelable "bespeak_order_info"
     * extra and triggers a server fetch instead of showing passed data.
     */
    public static final String TAG_BESPEAK_ORDER_ID = "bespeak_order_id";

    /**
     * Order currently shown; null until the parcelable extra is read or the detail request
     * succeeds, and null-checked by most click actions.
     */
    private BespeakOrderInfo info;
    private ImageView ivOrderStatus;
    private TextView tvTitle;
    private TextView tvDesignerName;
    private TextView tvProject;
    private TextView tvBespeakCode;
    private TextView tvOrderStatus;
    private TextView tvTime;
    private ImageView ivQr;
    private Button btnCancel;
    private Button btnComment;
    private long bespeakOrderId;
    private View layoutDesigner;
    private TextView tvPayPrice;
    private TextView tvOrderDes;
    private TextView tvProjectLabel;
    private TextView tvPayPriceLabel;
    private TextView tvPayPriceStatus;
    private TextView tvQrDes;
    DisplayImageOptions options;


    /**
     * Builds the launch intent carrying only the order id, so the opened screen takes the fetch
     * path in initData.
     */
    public static Intent getIntent(Context context, long bespeakOrderId) {
        Intent intent = new Intent(context, UserOrderDetailActivity.class);
        intent.putExtra(TAG_BESPEAK_ORDER_ID, bespeakOrderId);
        return intent;
    }

    public static void startMe(Context context, long bespeakOrderId) {
        context.startActivity(getIntent(context, bespeakOrderId));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bus registration is requested before super.onCreate runs; the @Subscribe method at the
        // end of the class only receives events while the activity is registered.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_detail);
        // Handlers, dialog callbacks and preference reads below all use this field, so it has to
        // be set before initData runs.
        context = this;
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
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivOrderStatus = (ImageView) findViewById(R.id.ivOrderStatus);
        tvDesignerName = (TextView) findViewById(R.id.tvDesignerName);
        tvProject = (TextView) findViewById(R.id.tvProject);
        tvBespeakCode = (TextView) findViewById(R.id.tvBespeakCode);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvQrDes = (TextView) findViewById(R.id.tvQrDes);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        tvProjectLabel = (TextView) findViewById(R.id.tvProjectLabel);
        tvPayPriceLabel = (TextView) findViewById(R.id.tvPayPriceLabel);
        tvPayPriceStatus = (TextView) findViewById(R.id.tvPayPriceStatus);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
        tvOrderDes = (TextView) findViewById(R.id.tvOrderDes);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnComment = (Button) findViewById(R.id.btnComment);
        layoutDesigner = findViewById(R.id.layoutDesigner);

        layoutDesigner.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        ivQr = (ImageView) findViewById(R.id.ivQr);
    }


    private void initData() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // There are two load paths. With an id, the current user's id and token from preferences
        // go to getUserOrderDetail, and the result arrives later in handler. Otherwise a passed
        // parcelable is shown at once. With neither extra, info stays null and no order fields are
        // filled in.
        if (getIntent().hasExtra(TAG_BESPEAK_ORDER_ID)) {
            bespeakOrderId = getIntent().getLongExtra(TAG_BESPEAK_ORDER_ID, 0);
            UserPreferences userPreferences = new UserPreferences(context);
            UserInfo userInfo = userPreferences.getUser();
            UserTask.getUserOrderDetail(context, handler, userInfo.getUserid(), userInfo.getToken(), bespeakOrderId);
        }else if(getIntent().hasExtra("bespeak_order_info")){
            info = getIntent().getParcelableExtra("bespeak_order_info");
            initDataView();
        }
    }

    /**
     * Called from both load paths; with a null order the QR image and its caption are hidden
     * instead of filled.
     */
    private void initDataView() {
        if (info != null) {
            tvTitle.setText("预约订单详情");
            tvDesignerName.setText(info.getBarberName());
            tvProject.setText(info.getProjectName());
            tvBespeakCode.setText(info.getCode());
            tvTime.setText(info.getAppTime());
            double discountPrice=info.getPrice()*(1-info.getPrepayDiscount()/10d);
            // Both buttons are hidden first, so handleOrderStatus only has to show the ones the
            // current status allows; without this, a button shown for an earlier state would stay
            // visible after a reload.
            btnCancel.setVisibility(View.GONE);
            btnComment.setVisibility(View.GONE);
            handleOrderStatus(info);
            // Queued on qrHandler, so the QR bitmap is built in a later message on this thread,
            // after initDataView has returned.
            qrHandler.sendEmptyMessage(0);
        } else {
            ivQr.setVisibility(View.GONE);
            tvQrDes.setVisibility(View.GONE);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there; any
     * message, whatever its what value, redraws the QR from the current info.
     */
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (info != null) {
                String content = "cutorder://" + "?" + "orderNum" + ":/" + info.getCode();
                Log.e("aa", content);
                Bitmap bitmap = CreateQRImage.createQRImage(context, content, 0.6f);
                ivQr.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Sets three independent groups from the order: the payment-state suffix from payStatus, the
     * project and price labels from type, and the status text, icon and buttons from status.
     */
    private void handleOrderStatus(BespeakOrderInfo info) {
        // payStatus 1 gives the red unpaid suffix; any other value, including 0, gives the green
        // paid-online suffix.
        if (info.getPayStatus() == 1) {
            tvPayPriceStatus.setText(" (未支付)");
            tvPayPriceStatus.setTextColor(0xffee6061);
        } else {
            tvPayPriceStatus.setText(" (已在线支付)");
            tvPayPriceStatus.setTextColor(0xff69aa19);
        }
        // Type 1 overwrites the suffix just set with an empty string and shows pay-at-store
        // instead of a price; every other type shows prepayPrice.
        if (info.getType() == 1) {
            tvProjectLabel.setText("普通项目");
            tvPayPriceLabel.setText("支付方式");
            tvPayPriceStatus.setText("");
            tvPayPrice.setText("到店支付");
        } else {
            tvProjectLabel.setText("约惠项目");
            tvPayPriceLabel.setText("支付价格");
            // Up to two decimals with trailing zeros dropped: 30.0 shows as "30元", 12.5 as
            // "12.5元", and 9.999 rounds to "10元".
            DecimalFormat df = new DecimalFormat("#.##");
            tvPayPrice.setText(df.format(info.getPrepayPrice()) + "元");
        }
        // Statuses 1 and 2 re-show the cancel button hidden by initDataView, and status 3 keeps it
        // hidden. Status 4 and every other value leave both buttons as initDataView set them.
        if (info.getStatus() == 1) {
            tvOrderStatus.setText("预约成功");
            tvOrderStatus.setTextColor(0xff69aa19);
            tvOrderDes.setText("前台MM正在努力接单中...");
            tvOrderDes.setTextColor(0xffb52f2c);
            ivOrderStatus.setImageResource(R.drawable.icon_order_ordered);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (info.getStatus() == 2) {
            tvOrderStatus.setText("门店确认");
            tvOrderStatus.setTextColor(0xff69aa19);
            tvOrderDes.setText("等你来哟，不见不散");
            tvOrderDes.setTextColor(0xffb52f2c);
            ivOrderStatus.setImageResource(R.drawable.icon_order_comfirm);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (info.getStatus() == 3) {
            tvOrderStatus.setTextColor(0xff69aa19);
            btnCancel.setVisibility(View.GONE);
            ivOrderStatus.setImageResource(R.drawable.icon_order_service);
            // At status 3 the comment button appears only while evalStatus is not 1; once
            // evaluated, the completed text is shown without it.
            if (info.getEvalStatus() == 1) {
                tvOrderStatus.setText("订单完成");
                btnComment.setVisibility(View.GONE);

                tvOrderDes.setText("已点评，下次记得翻我牌喔！");
                tvOrderDes.setTextColor(getResources().getColor(R.color.common_black_99_color));
            } else {
                tvOrderStatus.setText("到店服务");
                btnComment.setVisibility(View.VISIBLE);

                tvOrderDes.setText("拜托啦，给个好评可好？");
                tvOrderDes.setTextColor(0xffb52f2c);
            }
        } else if (info.getStatus() == 4) {
            tvOrderStatus.setText("已取消");
            tvOrderStatus.setTextColor(getResources().getColor(R.color.common_black_66_color));

            tvOrderDes.setText("你真的忍心抛弃我嘛？");
            tvOrderDes.setTextColor(getResources().getColor(R.color.common_black_99_color));
            if(info.getType()==2){

            }
            ivOrderStatus.setImageResource(R.drawable.icon_order_cancel);
        } else {
            tvOrderStatus.setText("已过期");
            tvOrderStatus.setTextColor(getResources().getColor(R.color.common_black_66_color));

            tvOrderDes.setText("说好一起到白头，你却偷偷焗了油！");
            tvOrderDes.setTextColor(getResources().getColor(R.color.common_black_99_color));
            if(info.getType()==2){

            }
            ivOrderStatus.setImageResource(R.drawable.icon_order_cancel);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                if (info != null) {
                    Intent intent = new Intent(v.getContext(), BespeakComfirmPayActivity.class);
                    intent.putExtra("bespeak_order_info", info);
                    v.getContext().startActivity(intent);
                }
                break;
            case R.id.btnCancel:
                if (info != null) {
                    String message = "确定要取消订单？";
                    CommonDialog.AlertDialog(v.getContext(), "提示", message, new Runnable() {
                        @Override
                        public void run() {
                            // User id and token are read from preferences when the user confirms,
                            // not when the dialog opens.
                            UserPreferences userPreferences = new UserPreferences(context);
                            UserInfo userInfo = userPreferences.getUser();
                            UserTask.cancelBespeakOrder(context, handler, userInfo.getUserid(), userInfo.getToken(), info.getId());
                        }
                    }, null).show();
                }
                break;
            case R.id.ivIcon:
                if (info != null) {
                    Intent intent = new Intent(v.getContext(), HairShopDetailDesignerActivity.class);
                    intent.putExtra("hairshop_id", info.getShopId());
                    intent.putExtra("projectType", 0);
                    v.getContext().startActivity(intent);
                }
                break;
            case R.id.btnComment:
                Intent intent = new Intent(v.getContext(), DesignerCommentActivity.class);
                intent.putExtra("bespeak_order_info", info);
                v.getContext().startActivity(intent);

                break;
            case R.id.layoutDesigner:
                if (info != null) {
                    // Opens the designer screen by barber id, using the activity context rather
                    // than the clicked view's.
                    DesignerActivity.startMe(context, info.getBarberId());
                }
                break;
            case R.id.btnRefund:
                String message = "确定要申请退款？申请成功后可在退款列表查看进度";
                CommonDialog.AlertDialog(v.getContext(), "提示", message, new Runnable() {
                    @Override
                    public void run() {
                        UserPreferences userPreferences = new UserPreferences(context);
                        UserInfo userInfo = userPreferences.getUser();
                        UserTask.userRefund(context, handler, userInfo.getUserid(), userInfo.getToken(), info.getId());
                    }
                }, null).show();
                break;
            default:
                break;
        }

    }


    /**
     * Each case reads a ResponseResult from msg.obj: code 0 is success, RESPONSE_RELOGIN sends the
     * user to log in again, and anything else is shown as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // order detail loaded
                case 1126:
                    ResponseResult result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        info = (BespeakOrderInfo) result.data;
                        initDataView();
                    } else if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, result.message);
                    }
                    break;
                // order cancelled
                case 1112:
                    result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        HashMap<String, Object> params = result.requestParam;
                        CommonUI.showToast(context, "取消订单成功");
                        // Type 11 tells other bus subscribers that this order was cancelled;
                        // UserOrderFragment reloads its list on it for order types 7 and 9.
                        BusProvider.getInstance().post(new OrderChange(info.getId(), 11));
                        finish();
                    } else if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        CommonUI.showToast(context, result.message);
                    }
                    break;
                // refund requested
                case 1056:
                    result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        HashMap<String, Object> params = result.requestParam;
                        BusProvider.getInstance().post(new OrderRefund(info.getId()));
                        finish();
                        // finish only schedules the close, so this toast still runs with the
                        // activity context.
                        CommonUI.showToast(context, "申请退款成功");
                    } else if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin();
                    } else {
                        // Refund errors prefix the server code, giving text of the form
                        // "code:message".
                        CommonUI.showToast(context, result.code + ":" + result.message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe
    public void OrderChange(OrderChange orderChange) {
        if (orderChange.getType() == 5) {
            finish();
        }
    }
}
