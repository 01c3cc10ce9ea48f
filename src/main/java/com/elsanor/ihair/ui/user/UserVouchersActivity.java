/*
 * Shows the signed-in user's vouchers in two pull-to-refresh lists, unused and history, with one
 * visible at a time, switched by two tab labels. Both paged requests are built once in initData,
 * and each one has a params callback that rewrites pageIndex from its list's current index
 * whenever the request is sent. The unused list loads when the screen opens; the history list
 * loads the first time its tab is chosen. Each successful page is appended to its adapter, and the
 * unused list gets a total-count title row before its first page. An Otto ExChangeVouchers event
 * clears the unused list and reloads it.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.model.VouchersInfo;
import com.elsanor.ihair.otto.model.ExChangeVouchers;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.HashMap;

public class UserVouchersActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Values for the vouchersType extra; TYPE_NORMAL is used when the extra is absent.
     */
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_NORMAL = 2;

    public static String TAG_VOUCHERS_TYPE = "vouchersType";

    private TextView tvUnUse, tvHistory, tvExchange;
    private PullToRefreshRecyclerViewEx ptrrUnUser, ptrrHistory;
    private LinearLayoutManager unUserLinearLayoutManager, historyLinearLayoutManager;
    private UserVouchersRecyclerAdapter unUserVouchersRecyclerAdapter, historyVouchersRecyclerAdapter;
    private HttpRequest unUserHttpRequest, historyHttpRequest;
    /** 2表示普通查看，1表示可选中的优惠券 */
    private int type = TYPE_NORMAL;
    /**
     * Starts the screen without a vouchersType extra, so it opens as TYPE_NORMAL.
     */
    public static void startMe(Context context){
        Intent intent = new Intent(context, UserVouchersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place when the base class's onCreate runs;
        // onExChangeVouchers only receives events while the activity is registered.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vouchers);
        context = this;

        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvExchange = (TextView) findViewById(R.id.tvExchange);
        tvExchange.setOnClickListener(this);

        ptrrUnUser = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrUnUser);
        unUserLinearLayoutManager = new LinearLayoutManager(this);
        unUserLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        unUserVouchersRecyclerAdapter = new UserVouchersRecyclerAdapter(context);
        ptrrUnUser.getRecyclerView().setAdapter(unUserVouchersRecyclerAdapter);
        ptrrUnUser.getRecyclerView().setLayoutManager(unUserLinearLayoutManager);

        ptrrHistory = (PullToRefreshRecyclerViewEx) findViewById(R.id.ptrrHistory);
        historyLinearLayoutManager = new LinearLayoutManager(this);
        historyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyVouchersRecyclerAdapter = new UserVouchersRecyclerAdapter(context);
        ptrrHistory.getRecyclerView().setAdapter(historyVouchersRecyclerAdapter);
        ptrrHistory.getRecyclerView().setLayoutManager(historyLinearLayoutManager);

        tvUnUse = (TextView) findViewById(R.id.tvUnUse);
        tvUnUse.setOnClickListener(this);
        // The unused tab starts selected to match initData, which shows the unused list; the tab
        // handlers use this selected state to ignore taps on the tab already shown.
        tvUnUse.setSelected(true);

        tvHistory = (TextView) findViewById(R.id.tvHistory);
        tvHistory.setOnClickListener(this);
    }

    private void initData() {
        // type only drives the switch below, because both adapters are set to TYPE_NORMAL either
        // way; for TYPE_SELECTED the switch has no case, so no list is shown or requested here.
        type = getIntent().getIntExtra(TAG_VOUCHERS_TYPE, TYPE_NORMAL);
        unUserVouchersRecyclerAdapter.setType(TYPE_NORMAL);
        historyVouchersRecyclerAdapter.setType(TYPE_NORMAL);
        UserInfo userInfo = new UserPreferences(context).getUser();
        // Both requests are only built here; startRequest sends them later, when a list is first
        // shown.
        unUserHttpRequest = UserTask.getUnUseUserVoucher(context, userInfo.getUserid(), userInfo.getToken(), ptrrUnUser.getIndex(), 20, unUserHttpListener, unUserCallBack);
        historyHttpRequest = UserTask.getHistoryUserVoucher(context, userInfo.getUserid(), userInfo.getToken(), ptrrHistory.getIndex(), 20, historyHttpListener, historyCallBack);
        switch (type){
            case TYPE_NORMAL:
                showUnUserVoucher(true);
                ptrrUnUser.startRequest(unUserHttpRequest);
                break;
        }
    }

    /**
     * true shows the unused list and hides history, and false does the reverse, so only one list
     * is visible at a time.
     */
    private void showUnUserVoucher(boolean isShow){
        ptrrUnUser.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ptrrHistory.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    HttpListener<ArrayList<VouchersInfo>> unUserHttpListener = new HttpListener<ArrayList<VouchersInfo>>() {

        @Override
        public void onSuccess(ArrayList<VouchersInfo> data, ResponseGenericityResult<ArrayList<VouchersInfo>> result) {
            super.onSuccess(data, result);
            ArrayList<Object> allDatas = new ArrayList<>();
            // An empty adapter marks the first page, so a title row carrying the server's total
            // comes first; for example, a total of 7 gives "有7张抵金券" followed by that page's items.
            // Later pages append items only, which is why the adapter holds plain Objects.
            if (unUserVouchersRecyclerAdapter.getItemCount() == 0){
                UserVouchersRecyclerAdapter.VouchersTitleInfo titleInfo = new UserVouchersRecyclerAdapter.VouchersTitleInfo("有" + result.page.getTotalSize() + "张抵金券");
                allDatas.add(titleInfo);
            }
            allDatas.addAll(data);
            unUserVouchersRecyclerAdapter.addList(allDatas);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<VouchersInfo>> result) {
            super.onFailure(e, result);
            // A relogin code goes to reLogin; any other failure shows the server's message.
            if(result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };
    public HttpRequest.HttpRequestParamsCallBack unUserCallBack = new HttpRequest.HttpRequestParamsCallBack(){

        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            // Runs each time the request is sent, so pageIndex follows the list's current index
            // rather than the value captured when initData built the request.
            params.put("pageIndex", ptrrUnUser.getIndex());
            return params;
        }
    };

    HttpListener<ArrayList<VouchersInfo>> historyHttpListener = new HttpListener<ArrayList<VouchersInfo>>() {

        @Override
        public void onSuccess(ArrayList<VouchersInfo> data, ResponseGenericityResult<ArrayList<VouchersInfo>> result) {
            super.onSuccess(data, result);
            ArrayList<Object> allDatas = new ArrayList<>();
            // History pages have no title row; the items are copied into an Object list to match
            // the type addList takes.
            allDatas.addAll(data);
            historyVouchersRecyclerAdapter.addList(allDatas);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<VouchersInfo>> result) {
            super.onFailure(e, result);
            if(result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else {
                CommonUI.showToast(context, result.message);
            }
        }
    };
    public HttpRequest.HttpRequestParamsCallBack historyCallBack = new HttpRequest.HttpRequestParamsCallBack(){

        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            params.put("pageIndex", ptrrHistory.getIndex());
            return params;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvUnUse:
                onShowUnUse();
                break;
            case R.id.tvHistory:
                onShowHistory();
                break;
            case R.id.tvExchange:
                UserInvitationCodeActivity.startMe(context, 0);
                break;
        }
    }

    private void onShowHistory(){
        // A tap on the tab already shown does nothing. History is requested only while its adapter
        // is empty, so switching tabs back and forth keeps pages already loaded instead of
        // fetching them again.
        if (!tvHistory.isSelected()){
            tvUnUse.setSelected(false);
            tvHistory.setSelected(true);
            showUnUserVoucher(false);
            if (historyVouchersRecyclerAdapter.getItemCount() == 0){
                ptrrHistory.startRequest(historyHttpRequest);
            }
        }
    }

    private void onShowUnUse(){
        if (!tvUnUse.isSelected()){
            tvHistory.setSelected(false);
            tvUnUse.setSelected(true);
            showUnUserVoucher(true);
            // Same rule as for history: a request goes out only if nothing is loaded yet.
            if (unUserVouchersRecyclerAdapter.getItemCount() == 0){
                ptrrUnUser.startRequest(unUserHttpRequest);
            }
        }
    }

    @Subscribe
    public void onExChangeVouchers(ExChangeVouchers changeVouchers){
        // Clearing first makes the reloaded first page find an empty adapter, so it gets a new
        // title row with the updated total instead of adding to the old rows.
        unUserVouchersRecyclerAdapter.clear();
        ptrrUnUser.reStartRequest();
    }
}
