/*
 * Shows two paged lists for the signed-in user on one screen, with a segmented radio group
 * switching between them: group-purchase comments, loaded through a Handler-based request, and
 * orders, fetched with a typed HttpListener. Both lists are requested at creation, so both tab
 * labels get their counts as responses arrive, and the intent's tab extra only picks which list is
 * visible first. Switching tabs refetches a list only when its adapter is empty. An Otto
 * OrderChange event of type 5 clears and reloads the order list. Each request reads its page
 * position from its own pull-to-refresh view's getIndex() at request time.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.OrderChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read by initData; its value is expected to be TAB_UNCOMMENT or
     * TAB_GROUP_PURCHASE.
     */
    public static final String TAG_TAB = "tab";
    /**
     * Opens the screen showing the given tab first; any value other than TAB_GROUP_PURCHASE shows
     * the order list, since initData only tests for equality with TAB_GROUP_PURCHASE.
     */
    public static void startMe(Context context, int tab) {
        Intent intent = new Intent(context, UserCommentActivity.class);
        intent.putExtra(TAG_TAB, tab);
        context.startActivity(intent);
    }
    public static final int TAB_UNCOMMENT = 1;
    public static final int TAB_GROUP_PURCHASE = 2;
    private PullToRefreshRecyclerViewEx ptrrGroupPurchase;
    private LinearLayoutManager gourpPurchaseLinearLayoutManager;
    private UserGroupPurchaseCommentRecyclerAdapter userGroupPurchaseCommentRecyclerAdapter;

    /**
     * This is a different pull-to-refresh class from the group-purchase one: it is started with a
     * prebuilt HttpRequest instead of a handler and listener pair.
     */
    private com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx ptrrUnComment;
    private LinearLayoutManager unCommentLinearLayoutManager;
    private UserOrderRecyclerAdapter unCommentRecyclerAdapter;
    private SegmentedGroup sgRecommend;
    private RadioButton rbUnComment;
    private RadioButton rbGroupPurchase;
    /**
     * The most recently built order request; it is rebuilt whenever the order tab is loaded while
     * its list is empty.
     */
    private HttpRequest unCommentHttpRequest;

    /**
     * Used only when the intent carries no tab extra, because initData overwrites it.
     */
    private int tab = TAB_GROUP_PURCHASE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on Otto registration, which the OrderChange subscriber below needs; it is set
        // before super.onCreate runs.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        // Assigned before initView, which passes context to both adapters and the divider.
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
        ptrrUnComment = (com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrUnComment);
        unCommentLinearLayoutManager = new LinearLayoutManager(this);
        unCommentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        unCommentRecyclerAdapter = new UserOrderRecyclerAdapter(context);
        ptrrUnComment.getRecyclerView().setAdapter(unCommentRecyclerAdapter);
        ptrrUnComment.getRecyclerView().setLayoutManager(unCommentLinearLayoutManager);


        ptrrGroupPurchase = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrGroupPurchase);
        gourpPurchaseLinearLayoutManager = new LinearLayoutManager(this);
        gourpPurchaseLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Spacing between group-purchase rows is a transparent divider 10dp tall, converted to
        // pixels with the screen density; for example, density 3.0 gives 30px, and the value is
        // then cast to int.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                1);
        float dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        dividerItemDecoration.setDividerHeight((int) dividerHeight);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.transparent));
        ptrrGroupPurchase.getRecyclerView().addItemDecoration(dividerItemDecoration);
        userGroupPurchaseCommentRecyclerAdapter = new UserGroupPurchaseCommentRecyclerAdapter(context);
        ptrrGroupPurchase.getRecyclerView().setAdapter(userGroupPurchaseCommentRecyclerAdapter);
        ptrrGroupPurchase.getRecyclerView().setLayoutManager(gourpPurchaseLinearLayoutManager);

        rbGroupPurchase = (RadioButton) findViewById(R.id.rbGroupPurchase);
        rbUnComment = (RadioButton) findViewById(R.id.rbUnComment);

        sgRecommend = (SegmentedGroup) findViewById(R.id.sgRecommend);
        // Each branch shows its list and loads it only if its adapter holds no items, so returning
        // to a tab that already has rows sends no new request.
        sgRecommend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbGroupPurchase:
                        showGroupPurchase(true);
                        if (userGroupPurchaseCommentRecyclerAdapter.getItemCount() == 0) {
                            ptrrGroupPurchase.startRequest(handler, groupPurchasePullToRefreshListener,
                                    groupPurchaseReconnectOnListener);
                        }

                        break;
                    case R.id.rbUnComment:
                        showGroupPurchase(false);
                        if (unCommentRecyclerAdapter.getItemCount() == 0) {
                            // The stored user is read at click time so the current token is used;
                            // the request asks for order type 5, starting at the view's current
                            // page index, with 20 items per page.
                            UserInfo user = new UserPreferences(UserCommentActivity.this.context).getUser();
                            unCommentHttpRequest = UserTask.getUserOrder(context, user.getUserid(),
                                    user.getToken(), 5,
                                    ptrrUnComment.getIndex(), 20, unCommentHttpListener,
                                    unCommentCallBack);
                            ptrrUnComment.startRequest(unCommentHttpRequest);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Both lists are requested regardless of the tab extra; only visibility depends on it.
     */
    private void initData() {
        tab = getIntent().getIntExtra(TAG_TAB, TAB_GROUP_PURCHASE);
        ptrrGroupPurchase.startRequest(handler, groupPurchasePullToRefreshListener, groupPurchaseReconnectOnListener);

        // Builds the order request with the same arguments as the tab listener and keeps it in
        // unCommentHttpRequest.
        UserInfo user = new UserPreferences(UserCommentActivity.this.context).getUser();
        unCommentHttpRequest = UserTask.getUserOrder(context, user.getUserid(),
                user.getToken(), 5,
                ptrrUnComment.getIndex(), 20, unCommentHttpListener,
                unCommentCallBack);
        ptrrUnComment.startRequest(unCommentHttpRequest);


        if (tab == TAB_GROUP_PURCHASE) {
            showGroupPurchase(true);
        } else {
            showGroupPurchase(false);
        }
    }

    /**
     * Handles order-list responses: on success it applies the request's orderType to the adapter,
     * updates the tab label count, then appends the page.
     */
    HttpListener<ArrayList<BespeakOrderInfo>> unCommentHttpListener = new HttpListener<ArrayList<BespeakOrderInfo>>() {
        @Override
        public void onSuccess(ArrayList<BespeakOrderInfo> data, ResponseGenericityResult<ArrayList<BespeakOrderInfo>> result) {
            super.onSuccess(data, result);
            HashMap<String, Object> requestParam = result.requestParam;
            // The orderType value is parsed from its string form, so either the string "5" or the
            // Integer 5 gives 5.
            if (requestParam.containsKey("orderType")) {
                int orderType = Integer.valueOf(requestParam.get("orderType").toString());
                unCommentRecyclerAdapter.setOrderType(orderType);
            }
            // The label changes only when a positive total arrives; for example, a total of 12
            // gives "未点评 (12)", while a total of 0 or no page info leaves the previous text.
            if (result.page != null && result.page.getTotalSize() >  0) {
                rbUnComment.setText("未点评 (" + result.page.getTotalSize() + ")");
            }
            // Appends rather than replaces; the list is emptied only in OrderChange before a
            // reload.
            unCommentRecyclerAdapter.addList(data);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<BespeakOrderInfo>> result) {
            super.onFailure(e, result);
            // A relogin code sends the user to reLogin; any other failure shows the server message
            // as a toast.
            if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };
    /**
     * Overwrites pageIndex with the view's current index whenever HttpRequest invokes it, so a
     * reused request does not keep the index captured when it was built.
     */
    public HttpRequest.HttpRequestParamsCallBack unCommentCallBack = new HttpRequest.HttpRequestParamsCallBack() {
        @Override
        public HashMap<String, Object> update (HashMap<String, Object> params) {
            params.put("pageIndex", ptrrUnComment.getIndex());
            return params;
        }
    };

    /**
     * The initial load and pull-up both fetch the page at the current index and append it;
     * pull-down empties the adapter first, so the fetched rows replace the old ones.
     */
    PullToRefreshListener groupPurchasePullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler handler) {
            requestGroupPurchaseData(handler);
        }

        @Override
        public void onPullUpToRefresh(Handler handler) {
            requestGroupPurchaseData(handler);
        }

        @Override
        public void onPullDownToRefresh(Handler handler) {
            userGroupPurchaseCommentRecyclerAdapter.clear();
            requestGroupPurchaseData(handler);
        }
    };

    /**
     * The result arrives later as a message to the given handler, which handleMessage matches by
     * its what code; each page holds 20 items.
     */
    private void requestGroupPurchaseData(Handler handler) {
        UserInfo user = new UserPreferences(UserCommentActivity.this.context).getUser();
        UserTask.userGroupPurchaseCommentList(context, handler, user.getToken(), ptrrGroupPurchase.getIndex(), 20);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Retry after a failed load: empties the list and restarts the request with the same handler
     * and listeners.
     */
    ReconnectOnListener groupPurchaseReconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            userGroupPurchaseCommentRecyclerAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, groupPurchasePullToRefreshListener,
                    groupPurchaseReconnectOnListener);
        }
    };

    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, and its
     * callbacks touch views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // group purchase comment list response
                case 1136: {
                    ResponseResult result = (ResponseResult) msg.obj;
                    // A code of 0 means success; the data is cast unchecked to a list of
                    // GroupPurchaseCommentInfo.
                    if(result.code == 0) {
                        List<GroupPurchaseCommentInfo> datas = (List<GroupPurchaseCommentInfo>) result.data;
                        if (result.page != null && result.page.getTotalSize() > 0) {
                            // Uses the same rule as the order tab: the count in parentheses is
                            // updated only when the total is above 0.
                            rbGroupPurchase.setText("已点评 (" + result.page.getTotalSize() + ")");
                        }
                        userGroupPurchaseCommentRecyclerAdapter.addList(datas);
                    } else {
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin();
                        } else {
                            CommonUI.showToast(UserCommentActivity.this.context, result.message);
                        }
                    }
                    break;}
                default:
            }
        }
    };

    /**
     * Only one of the two lists is visible at a time; the hidden one is GONE, so it takes no
     * layout space.
     */
    private void showGroupPurchase(boolean isShow) {
        ptrrGroupPurchase.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ptrrUnComment.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Otto subscriber: events of type 5, the same order type the order list requests, empty the
     * list and rerun its request.
     */
    @Subscribe
    public void OrderChange(OrderChange orderChange) {
        if (orderChange.getType() == 5) {
            unCommentRecyclerAdapter.clear();
            ptrrUnComment.reStartRequest();
        }
    }
}
