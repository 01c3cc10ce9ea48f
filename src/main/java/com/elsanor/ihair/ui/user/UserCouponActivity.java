/*
 * Shows the signed-in user's coupons in one paged pull-to-refresh list. Requests go through
 * UserTask with the activity's Handler, and handleMessage either appends each returned page to the
 * adapter or, on failure, calls reLogin or shows the server message. The initial load and pull-up
 * append the page at the view's current index, while pull-down and reconnect clear the list first.
 * A set of order-type buttons records the chosen type in orderType and highlights the matching
 * button, clearing and restarting the list whenever the type changes.
 */
package com.elsanor.ihair.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.List;

public class UserCouponActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshRecyclerViewEx ptrrCoupon;

    private LinearLayoutManager linearLayoutManager;
    private UserCouponRecyclerAdapter couponAdapter;

    /**
     * These codes are stored in orderType, and switchOrderType maps each one to exactly one
     * button.
     */
    private static final int TYPE_CANCEL = 11;
    private static final int TYPE_OUTDATE = 10;
    private static final int TYPE_CONFIRM = 9;
    private static final int TYPE_REFUND = 8;
    private static final int TYPE_ORDERED = 7;
    private static final int TYPE_FINISH = 6;
    private static final int TYPE_COMMENT = 5;
    /**
     * -1 matches no type, so the first click on any handled button always counts as a change.
     */
    private int orderType = -1;

    private Button btnOutdate;
    private Button btnConfirm;
    private Button btnRefund;
    private Button btnCancel;
    private Button btnOrdered;
    private Button btnComment;
    private Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on Otto registration before super.onCreate runs, the same way as the comment
        // screen.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon);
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
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Sets the title text in code, so it replaces whatever the layout holds.
        tvTitle.setText("约惠券");


        ptrrCoupon = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrCoupon);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponAdapter = new UserCouponRecyclerAdapter(context);
        ptrrCoupon.getRecyclerView().setAdapter(couponAdapter);
        ptrrCoupon.getRecyclerView().setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        // Starts the first page load through the pull-to-refresh view, using the shared handler
        // and listeners.
        ptrrCoupon.startRequest(handler, orderPullToRefreshListener, orderReconnectOnListener);
    }



    /**
     * The initial load and pull-up append the page at the current index; pull-down empties the
     * adapter first, so the reloaded rows do not sit after the old ones.
     */
    PullToRefreshListener orderPullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler handler) {
            requestOrderData(handler);
        }

        @Override
        public void onPullUpToRefresh(Handler handler) {
            requestOrderData(handler);
        }

        @Override
        public void onPullDownToRefresh(Handler handler) {
            couponAdapter.clear();
            requestOrderData(handler);
        }
    };

    /**
     * The stored user is read on each request so the current token is sent; pages hold 20 items,
     * and the reply reaches the handler below.
     */
    private void requestOrderData(Handler handler) {
        UserInfo user = new UserPreferences(UserCouponActivity.this.context).getUser();
        UserTask.getUserCoupon(context, handler, user.getUserid(), user.getToken(),
                ptrrCoupon.getIndex(), 20);
    }

    /**
     * Each handled button follows the same steps: a click on the already selected type does
     * nothing; otherwise the type is recorded, the highlight moves, the adapter is emptied and
     * loading restarts. Only five of the seven type constants have a branch here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnOutdate: {
                if (orderType != TYPE_OUTDATE) {
                    orderType = TYPE_OUTDATE;
                    switchOrderType(orderType);
                    couponAdapter.clear();
                    ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                            orderReconnectOnListener);
                }
                break;}

            case R.id.btnRefund: {
                if (orderType != TYPE_REFUND) {
                    orderType = TYPE_REFUND;
                    switchOrderType(orderType);
                    couponAdapter.clear();
                    ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                            orderReconnectOnListener);
                }
                break;}

            case R.id.btnCancel: {
                if (orderType != TYPE_CANCEL) {
                    orderType = TYPE_CANCEL;
                    switchOrderType(orderType);
                    couponAdapter.clear();
                    ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                            orderReconnectOnListener);
                }
                break;}

            case R.id.btnComment: {
                if (orderType != TYPE_COMMENT) {
                    orderType = TYPE_COMMENT;
                    switchOrderType(orderType);
                    couponAdapter.clear();
                    ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                            orderReconnectOnListener);
                }
                break;}

            case R.id.btnFinish: {
                if (orderType != TYPE_FINISH) {
                    orderType = TYPE_FINISH;
                    switchOrderType(orderType);
                    couponAdapter.clear();
                    ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                            orderReconnectOnListener);
                }
                break;}
            default:
                break;
        }
    }

    /**
     * Retry after a failed load: empties the list and restarts from the view's start request with
     * the same listeners.
     */
    ReconnectOnListener orderReconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            couponAdapter.clear();
            ptrrCoupon.startRequest(handler, orderPullToRefreshListener,
                    orderReconnectOnListener);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // coupon list response
                case 1141: {
                    ResponseResult result = (ResponseResult) msg.obj;
                    // A code of 0 means success; the data is cast unchecked to a list of
                    // CouponInfo and appended, with no count label to update on this screen.
                    if(result.code == 0) {
                        List<CouponInfo> couponInfos = (List<CouponInfo>) result.data;
                        couponAdapter.addList(couponInfos);
                    } else {
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin();
                        } else {
                            CommonUI.showToast(UserCouponActivity.this.context, result.message);
                        }
                    }
                    break;}
                default:
            }
        }
    };
    /**
     * Deselects all seven buttons before selecting one, so at most one is highlighted; a type with
     * no case, such as -1, leaves none selected.
     */
    private void switchOrderType(int orderType) {
        btnOrdered.setSelected(false);
        btnConfirm.setSelected(false);
        btnFinish.setSelected(false);
        btnRefund.setSelected(false);
        btnCancel.setSelected(false);
        btnOutdate.setSelected(false);
        btnComment.setSelected(false);
        switch (orderType) {
            case TYPE_COMMENT: {
                btnComment.setSelected(true);
                break;}
            case TYPE_FINISH: {
                btnFinish.setSelected(true);
                break;}
            case TYPE_ORDERED: {
                btnOrdered.setSelected(true);
                break;}
            case TYPE_REFUND: {
                btnRefund.setSelected(true);
                break;}
            case TYPE_CONFIRM: {
                btnConfirm.setSelected(true);
                break;}
            case TYPE_OUTDATE: {
                btnOutdate.setSelected(true);
                break;}
            case TYPE_CANCEL: {
                btnCancel.setSelected(true);
                break;}
            default:
                break;
        }
    }
}
