/*
 * Lists one category of the user's orders, page by page, in a pull-to-refresh recycler. The
 * category comes from the fragment arguments. initData builds a request through UserTask with page
 * size 20 and hands it to the pull-to-refresh view to run. Whenever the request asks for its
 * params, callBack sets pageIndex from the view, and httpListener appends each returned page to
 * the adapter. An OrderChange of type 11 clears and reloads the list for categories 7 and 9.
 */
package com.elsanor.ihair.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.OrderChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.navigation.BaseFragment;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.HashMap;

public class UserOrderFragment extends BaseFragment {
    public static final String TAG_USER_ORDER_TYPE="userOrderType";
    private int userOrderType;
    private PullToRefreshRecyclerViewEx ptrrOrder;
    private LinearLayoutManager linearLayoutManager;
    private UserOrderRecyclerAdapter orderAdapter;


    private HttpRequest httpRequest;
    /**
     * Pages are appended, never replaced, so a reload has to clear the adapter first, as
     * OrderChange does.
     */
    HttpListener<ArrayList<BespeakOrderInfo>> httpListener=new HttpListener<ArrayList<BespeakOrderInfo>>() {
        @Override
        public void onSuccess(ArrayList<BespeakOrderInfo> data, ResponseGenericityResult<ArrayList<BespeakOrderInfo>> object) {
            super.onSuccess(data, object);
            HashMap<String,Object> params=object.requestParam;
            // orderType is echoed from the request params; converting through toString accepts it
            // stored as either a number or a string, so 7 and "7" both give 7.
            if(params.containsKey("orderType")){
                int orderType=Integer.valueOf(params.get("orderType").toString());
                orderAdapter.setOrderType(orderType);
            }
            orderAdapter.addList(data);
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<ArrayList<BespeakOrderInfo>> exception) {
            super.onFailure(error, exception);
            // A relogin code hands off to the fragment's reLogin; any other failure shows the
            // server message as a toast.
            if (exception.code==ResponseCode.RESPONSE_RELOGIN)
                UserOrderFragment.this.reLogin();
            else
                CommonUI.showToast(context,exception.message);
        }
    };

    /**
     * Overwrites pageIndex with the view's current index each time it runs, so later pages do not
     * reuse the index captured in initData.
     */
    public HttpRequest.HttpRequestParamsCallBack callBack=new HttpRequest.HttpRequestParamsCallBack(){

        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            params.put("pageIndex",ptrrOrder.getIndex());
            return  params;
        }
    };

    /**
     * The order category travels in the arguments bundle so it survives fragment re-creation;
     * initData reads it back.
     */
    public static UserOrderFragment newInstance(int userOrderType) {
        UserOrderFragment fragment = new UserOrderFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(TAG_USER_ORDER_TYPE,userOrderType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_order, container, false);
        ptrrOrder=(PullToRefreshRecyclerViewEx)view.findViewById(R.id.ptrrOrder);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is created here, before onActivityCreated starts the first request, so it
        // exists by the time the listener fills it.
        orderAdapter=new UserOrderRecyclerAdapter(getActivity());
        ptrrOrder.getRecyclerView().setAdapter(orderAdapter);
        ptrrOrder.getRecyclerView().setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setOttoRegister(true);
        super.onActivityCreated(savedInstanceState);
        initData();
    }


    private void initData(){
        // getInt returns 0 if the argument is missing, for example when the fragment was not made
        // through newInstance.
        userOrderType=getArguments().getInt(TAG_USER_ORDER_TYPE);
        UserPreferences userPreferences=new UserPreferences(context);
        UserInfo userInfo=userPreferences.getUser();
        httpRequest=UserTask.getUserOrder(context,userInfo.getUserid(),userInfo.getToken(),userOrderType,ptrrOrder.getIndex(),20,httpListener,callBack);
        ptrrOrder.startRequest(httpRequest);
    }
    @Subscribe
    public void OrderChange(OrderChange orderChange){
        // Type 11 is what UserOrderDetailActivity posts after a successful cancel; only categories
        // 7 and 9 reload on it.
        if(orderChange.getType()==11&&(userOrderType==7||userOrderType==9)){
            orderAdapter.clear();
            ptrrOrder.reStartRequest();
        }
    }
}
