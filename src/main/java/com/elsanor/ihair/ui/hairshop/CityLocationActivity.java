/*
 * Lets the user pick a city, either the one found from the device location or one from a
 * server-supplied list. initData shows a loading state and starts LocationUtil. On success, the
 * pull-to-refresh view starts a request that fetches the city list through CityTask.getCity. The
 * list reply arrives in handler, which fills the adapter and then asks the server to turn the
 * stored coordinates into a city. cityLocationHttpListener puts that city in the header and marks
 * the previously saved city in the list. Choosing a city saves its id and name in
 * LocationPreferences, posts a CityChange on the Otto bus and finishes; failures turn the header
 * into a tap-to-retry label.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.extend.BusProvider;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.CityTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.CityInfo;
import com.elsanor.ihair.model.CityLocationInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.LocationUtil;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import java.util.ArrayList;

public class CityLocationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle,tvCurrentCity;
    private ImageView ivLocationStatus;
    private TextView tvStatus;
    private PullToRefreshRecyclerViewEx ptrrCity;
    private CityLocationRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled only in cityLocationHttpListener.onSuccess when the located city has an id above 0,
     * and read by citySelectClickListener; until then they are 0 and null.
     */
    private int cityId;
    private String cityName;
    private LocationUtil locationUtil;

    /**
     * Both callbacks hand their UI work to ptrrCity.post, which runs it on the UI thread.
     */
    private LocationUtil.LocationCallBack locationCallBack = new LocationUtil.LocationCallBack() {

        @Override
        public void success() {
            ptrrCity.post(new Runnable() {
                @Override
                public void run() {
                    // A successful location starts the city-list request; the located city is
                    // resolved only after the list arrives in handler.
                    ptrrCity.startRequest(handler, pullToRefreshListener, reconnectOnListener);
                }
            });

        }

        @Override
        public void failure() {
            ptrrCity.post(new Runnable() {
                @Override
                public void run() {
                    // The retry label gets the relocation listener, so tapping it calls
                    // startLocation again and leads back into this callback.
                    tvCurrentCity.setText("定位失败，点击重新定位");
                    tvCurrentCity.setOnClickListener(cityReLocationClickListener);
                }
            });
        }
    };

    public static void startMe(Context context){
        Intent intent = new Intent(context,CityLocationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location);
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
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("城市选择");

        tvCurrentCity = (TextView)findViewById(R.id.tvCurrentCity);
        tvStatus = (TextView)findViewById(R.id.tvStatus);

        ivLocationStatus = (ImageView)findViewById(R.id.ivLocationStatus);
        ptrrCity = (PullToRefreshRecyclerViewEx)findViewById(R.id.ptrrCity);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,1);
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
        ptrrCity.getRecyclerView().addItemDecoration(dividerItemDecoration);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CityLocationRecyclerAdapter(context);
        ptrrCity.getRecyclerView().setAdapter(adapter);
        ptrrCity.getRecyclerView().setLayoutManager(linearLayoutManager);
        // Pulling is disabled, so the list is filled only through startRequest.
        ptrrCity.getPtr().setEnabled(false);
    }

    private void initData(){
        ptrrCity.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOADING);
        locationUtil = new LocationUtil(context);
        locationUtil.register(locationCallBack, false);
        locationUtil.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the LocationUtil registration made in initData.
        locationUtil.unregister();
    }

    /**
     * 重新定位点击事件
     */
    private View.OnClickListener cityReLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            locationUtil.startLocation();
        }
    };

    /**
     * 重新连接监听器
     */
    ReconnectOnListener reconnectOnListener = new ReconnectOnListener() {
        @Override
        public void onClick() {
            // Clears old rows before repeating the whole request chain.
            adapter.clear();
            ptrrCity.startRequest(handler, pullToRefreshListener, reconnectOnListener);
        }
    };

    /**
     * 上刷新监听器，下拉刷新监听器，请求数据监听器
     */
    PullToRefreshListener pullToRefreshListener = new PullToRefreshListener() {
        @Override
        public void onStartRequest(Handler innerHandler) {
            requestData(innerHandler);
        }
        @Override
        public void onPullUpToRefresh(Handler innerHandler) {
            requestData(innerHandler);
        }
        @Override
        public void onPullDownToRefresh(Handler innerHandler) {
            adapter.clear();
            requestData(innerHandler);
        }
    };

    /** 请求城市列表数据 */
    private void requestData(Handler handler){
        // The parameter shadows the handler field: the request is given the handler passed in by
        // the pull-to-refresh view.
        CityTask.getCity(context,handler);
    }

    /** 选择定位到的城市 */
    private View.OnClickListener citySelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener is attached only after a located city with an id above 0, so cityId
            // and cityName are set by then.
            citySelect(cityId,cityName);
            BusProvider.getInstance().post(new CityChange(cityId,cityName));
            finish();
        }
    };


    /**
     * 接收事件
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1094: {
                    ResponseResult results = (ResponseResult) msg.obj;
                    // Code 0 fills the list and only then requests the located city, so
                    // adapter.update(oldCityId) in onSuccess has rows to search. Any other code
                    // shows the server message as a toast.
                    if (results.code == 0) {
                        ArrayList<CityInfo> data = (ArrayList<CityInfo>) results.data;
                        adapter.update(data);
                        // Element 0 and element 1 of the stored location are passed as the first
                        // and second coordinates of getCityLocation.
                        double[] loaciton = LocationPreferences.getLocation(getApplicationContext());
                        CityTask.getCityLocation(context, loaciton[0], loaciton[1],cityLocationHttpListener).startRequest();
                    }  else {
                        CommonUI.showToast(context, results.message);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Three outcomes: a positive city id makes the header selectable; a name without an id shows
     * that name plus "未开通" and sets no click listener; anything else shows the retry label.
     */
    HttpListener<CityLocationInfo> cityLocationHttpListener = new HttpListener<CityLocationInfo>() {

        @Override
        public void onSuccess(CityLocationInfo data, ResponseGenericityResult<CityLocationInfo> result) {
            super.onSuccess(data, result);
            if( data.getCityId() > 0 ){
                tvStatus.setText("");
                tvCurrentCity.setText(data.getCity());
                tvCurrentCity.setOnClickListener(citySelectClickListener);
                cityId = data.getCityId();
                cityName = data.getCity();
                // Falls back to 1 when no city was saved, so the row whose id is 1, if present,
                // gets the mark.
                int  oldCityId = new LocationPreferences(context).getInt("cityId", 1);
                adapter.update(oldCityId);
            } else if( !TextUtils.isEmpty(data.getCity()) ){
                tvCurrentCity.setText(data.getCity()+"未开通");
            } else {
                tvCurrentCity.setText("定位失败，点击重新定位");
                tvCurrentCity.setOnClickListener(cityReLocationClickListener);
            }
        }

        @Override
        public void onFailure(HttpException exception, ResponseGenericityResult<CityLocationInfo> result) {
            super.onFailure(exception, result);
            // The toast shows result.message before the header switches to the retry label.
            CommonUI.showToast(context,result.message);
            tvCurrentCity.setText("定位失败，点击重新定位");
            tvCurrentCity.setOnClickListener(cityReLocationClickListener);
        }
    };

    /** 选择城市 */
    private void citySelect(int cityId, String cityName){
        // Uses the same "cityId" and "cityName" keys that the adapter's row click writes and
        // onSuccess reads.
        LocationPreferences locationPreferences = new LocationPreferences(context);
        locationPreferences.putInt("cityId", cityId);
        locationPreferences.putString("cityName", cityName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }



}
