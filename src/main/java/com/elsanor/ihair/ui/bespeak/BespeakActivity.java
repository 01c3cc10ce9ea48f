/*
 * Screen where the user picks a date and a time slot with a designer, then either places a booking
 * or hands the chosen time back to another screen. One of three static starters puts the ids and
 * flags into the Intent. initData reads them, picks which click listener the button uses, and
 * requests the designer's free times. The reply feeds updateAppointTime, which builds one grid
 * page per date and keeps each page's TimePointAdapter in timePointAdapters at the pager's index.
 * On click, getAppointTime joins the current page's date with its selected time; the result is
 * posted on the bus as ChangeAppointTime or sent through UserTask, whose success opens the order
 * detail and posts BespeakSuccess.
 */
package com.elsanor.ihair.ui.bespeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabIndicationInterpolator;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.DesignerTask;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.DesignerAppointInfo;
import com.elsanor.ihair.model.HairDateTime;
import com.elsanor.ihair.model.HairTimePoint;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.otto.model.ChangeAppointTime;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 预约时间选择
 *
 */
public class BespeakActivity extends BaseActivity {
    /**
     * Intent extra key; when true the button only returns the chosen time instead of booking.
     */
    public static final String TAG_ONLY_SELECT_TIME = "onlySelectTime";
    //跳转相关
    public static void startMeForBarber(Context ctx, long hairShopId, long designerId, long projectId) {
        Intent intent = new Intent(ctx, BespeakActivity.class);
        intent.putExtra("hairshop_id", hairShopId);
        intent.putExtra("designer_id", designerId);
        intent.putExtra("project_id", projectId);
        ctx.startActivity(intent);
    }

    /**
     * With onlySelectTime true the button posts ChangeAppointTime and closes instead of booking;
     * no shop or project id is passed, so both read back as 0.
     */
    public static void startMeForBarber(Context ctx, long designerId, boolean onlySelectTime) {
        Intent intent = new Intent(ctx, BespeakActivity.class);
        intent.putExtra("designer_id", designerId);
        intent.putExtra(TAG_ONLY_SELECT_TIME,onlySelectTime);
        ctx.startActivity(intent);
    }

    /**
     * 特价：只选择预约时间和美发师
     *
     * @param ctx
     * @param designerId
     */
    public static void startMeForPromotion(Context ctx, long designerId, long promotionOrderId) {
        // onlySelectTime stays false here, so the button books through UserTask.promotionBespeak
        // whenever the given promotionOrderId is above 0.
        Intent intent = new Intent(ctx, BespeakActivity.class);
        intent.putExtra("designer_id", designerId);
        intent.putExtra("promotion_order_id",promotionOrderId);
        ctx.startActivity(intent);
    }

    private Button btnBespeak;
    private ViewPager vpTime;
    private SmartTabLayout tabTime;//时间tab
    /**
     * Entry i is the adapter of pager page i; getAppointTime relies on this alignment.
     */
    ArrayList<TimePointAdapter> timePointAdapters = new ArrayList<TimePointAdapter>();//时间点Adapter
    private long shopId;
    private long designerId;
    private long projectId;
    private long promotionOrderId;

    private DesignerAppointInfo designerAppointInfo;//时间选择

    private boolean onlySelectTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // creation step; BespeakSuccess events reach this class through the @Subscribe method
        // bespeakSuccess.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bespeak);
        // initView must run first: it creates btnBespeak and gives it a listener, which initData
        // may then replace.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        btnBespeak = (Button) findViewById(R.id.btnBespeak);
        // Default listener; initData swaps it for promotionClickListener when onlySelectTime is
        // set.
        btnBespeak.setOnClickListener(bespeakClickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("预约时间");

        vpTime = (ViewPager) findViewById(R.id.vpTime);
        tabTime = (SmartTabLayout) findViewById(R.id.tabTime);
    }

    private void initData() {
        // Missing extras read back as 0 or false; a designerId of 0 is still sent to
        // getBarberAppoint.
        shopId = getIntent().getLongExtra("hairshop_id", 0);
        designerId = getIntent().getLongExtra("designer_id", 0);
        projectId = getIntent().getLongExtra("project_id", 0);
        onlySelectTime = getIntent().getBooleanExtra(TAG_ONLY_SELECT_TIME,false);
        promotionOrderId = getIntent().getLongExtra("promotion_order_id",0);
        if (onlySelectTime) {
            btnBespeak.setText("确定预约时间");
            btnBespeak.setOnClickListener(promotionClickListener);
        }

        // The request is asynchronous, so the pager stays empty until appointHttpListener gets the
        // reply.
        DesignerTask.getBarberAppoint(context, designerId, appointHttpListener).startRequest();
    }

    //获取预约时间和日期
    private String getAppointTime() {
        // Returns an empty string in three cases: there are no pages yet (no message), or the
        // page's date title or selected time is empty (a toast asks for a time). One page index
        // reads both the date from TimePagerAdapter and the time from timePointAdapters, so the
        // two lists must stay in step. The joined "date time" text is parsed with the
        // SimpleDateTime format and written out again in the DateTime format that the requests and
        // ChangeAppointTime receive.
        int position = vpTime.getCurrentItem();
        String finalDate = "";
        if (vpTime.getAdapter() instanceof TimePagerAdapter) {
            finalDate = ((TimePagerAdapter) vpTime.getAdapter()).getDateTitle(position);
        }
        String finalDateTime = "";
        if (timePointAdapters.size() == 0) {
            finalDateTime = "";
        } else {
            String finalTime = timePointAdapters.get(position).getTimePoint();
            if (TextUtils.isEmpty(finalDate) || TextUtils.isEmpty(finalTime)) {
                finalDateTime = "";
                CommonUI.showToast(context, "请选择具体的预约时间");
            } else {
                String dateTime = finalDate + " " + finalTime;
                
        		Date simpleDate = TimeUtil.stringToDate(
        				dateTime, TimeUtil.FormatTimeType.SimpleDateTime);
                finalDateTime = TimeUtil.formateDate(simpleDate, TimeUtil.FormatTimeType.DateTime);
                System.out.println(finalDateTime);
            }
        }
        return finalDateTime;
    }

    /**
     * Used only when onlySelectTime is set: it hands the time to ChangeAppointTime subscribers and
     * closes without any request; an empty time keeps the screen open.
     */
    private View.OnClickListener promotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String finalDateTime = getAppointTime();
            if (!TextUtils.isEmpty(finalDateTime)) {
                BusProvider.getInstance().post(new ChangeAppointTime(finalDateTime));
                finish();
            }
        }
    };

    //预约click
    private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A user id of 0 or below counts as logged out and goes to reLogin before any time is
            // read.
            UserInfo user = new UserPreferences(context).getUser();
            if (user.getUserid() <= 0L) {
                reLogin();
            } else {
                String finalDateTime = getAppointTime();
                if (!TextUtils.isEmpty(finalDateTime)) {
                    // A positive promotionOrderId books through promotionBespeak. Otherwise the
                    // regular request carries shop, project and designer, and the promotionOrderId
                    // it gets is 0 or below.
                    if(promotionOrderId>0){
                        UserTask.promotionBespeak(context, user.getUserid(), user.getToken(),finalDateTime,promotionOrderId, bespeakHttpListener).startRequest();
                    } else {
                        UserTask.bespeak(context, user.getUserid(), user.getToken(), shopId
                        , projectId, designerId, finalDateTime,promotionOrderId, bespeakHttpListener, null).startRequest();
                    }
                }
            }
        }
    };

    //获取时间列表
    HttpListener<DesignerAppointInfo> appointHttpListener = new HttpListener<DesignerAppointInfo>() {
        @Override
        public void onSuccess(DesignerAppointInfo data, ResponseGenericityResult<DesignerAppointInfo> result) {
            super.onSuccess(data, result);
            designerAppointInfo = data;
            // A null reply leaves the pager as it was.
            if (designerAppointInfo != null) {
                ArrayList<HairDateTime> hairDateTimes = designerAppointInfo.getAppointTime();
                updateAppointTime(hairDateTimes);
            }
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<DesignerAppointInfo> result) {
            super.onFailure(error, result);
            // Shows the server's message and makes no retry, so after a failed first load the
            // pager stays empty.
            CommonUI.showToast(context, result.message);
        }
    };

    //预约美发师
    HttpListener<BespeakOrderInfo> bespeakHttpListener = new HttpListener<BespeakOrderInfo>() {
        @Override
        public void onSuccess(BespeakOrderInfo data, ResponseGenericityResult<BespeakOrderInfo> result) {
            super.onSuccess(data, result);
            // Opens the new order's detail, then posts BespeakSuccess so subscribers close, this
            // activity's own bespeakSuccess among them; the explicit finish closes this one in any
            // case.
            UserOrderDetailActivity.startMe(context, data.getId());
            BusProvider.getInstance().post(new BespeakSuccess());
            finish();
        }

        @Override
        public void onFailure(HttpException error, ResponseGenericityResult<BespeakOrderInfo> result) {
            super.onFailure(error, result);
            // Three outcomes: an expired session goes to reLogin, code 2228 shows a dialog whose
            // second button opens UserOrderActivity with 1, and any other code shows the message
            // in an info dialog.
            if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                reLogin();
            } else if (result.code == 2228) {
                CommonDialog.AlertDialog(context,
                        "温馨提示",
                        result.message,
                        "取消",
                        "查看",
                        null,
                        new Runnable() {
                            @Override
                            public void run() {
                                UserOrderActivity.startMe(context, 1);
                            }
                        }).show();
            } else {
                // Any exception thrown while building or showing the info dialog is caught and
                // ignored.
                try {
                    CommonDialog.InfoDialog(context
                            , "温馨提示", result.message, "确定", null).show();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Pages are the grid views prebuilt by updateAppointTime and kept in views for the adapter's
     * life; titles holds each page's raw date at the same index.
     */
    class TimePagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        private ArrayList<String> titles = new ArrayList<String>();

        public TimePagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        /**
         * An out-of-range position gives an empty string, which getAppointTime treats as no date.
         */
        public String getDateTitle(int p) {
            String dateTitle = "";
            if (p < titles.size()) {
                dateTitle = titles.get(p);
            }
            return dateTitle;
        }

        @Override
        public CharSequence getPageTitle(int p) {
            String dateTitle = "";
            if (p < titles.size()) {
                dateTitle = titles.get(p);
            }
            // The tab shows two lines: formateDayToNormal of the raw title, then the text after
            // the first '-'. With no '-', indexOf gives -1, substring starts at 0 and the whole
            // title is kept.
            String date = TimeUtil.formateDayToNormal(dateTitle);
            dateTitle = dateTitle.substring(dateTitle.indexOf("-") + 1, dateTitle.length());
            dateTitle = date + "\n" + dateTitle;
            return dateTitle;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        /**
         * Adds the stored page view at child index 0 and returns that same view as the page key.
         * isViewFromObject then compares by identity and destroyItem removes that view, so pages
         * are reused, not rebuilt.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Rebuilds every page from the reply. timePointAdapters is cleared first so indexes restart at
     * 0, then each date adds a title, a three-column grid and its adapter in the same order. A
     * null list gives a pager with no pages.
     */
    private void updateAppointTime(ArrayList<HairDateTime> hairDateTimes) {
        timePointAdapters.clear();

        ArrayList<View> views = new ArrayList<View>();
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; hairDateTimes != null && i < hairDateTimes.size(); i++) {
            HairDateTime hairDateTime = hairDateTimes.get(i);
            titles.add(hairDateTime.getDate());
            View view = LayoutInflater.from(context).inflate(R.layout.layout_time_gridview, null);
            GridView gvTime = (GridView) view.findViewById(R.id.gvTime);
            TimePointAdapter timePointAdapter = new TimePointAdapter(context);
            timePointAdapters.add(timePointAdapter);
            gvTime.setNumColumns(3);
            gvTime.setAdapter(timePointAdapter);
            gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TimePointAdapter adapter = (TimePointAdapter) parent.getAdapter();
                    HairTimePoint hairTimePoint = adapter.getItem(position);
                    // Slots with status 1 cannot be chosen; tapping one leaves the current
                    // selection unchanged.
                    if (hairTimePoint.getStatus() != 1) {
                        adapter.setSelectPosition(position);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            ArrayList<HairTimePoint> timePoints = hairDateTime.getTimes();
            timePointAdapter.addList(timePoints);
            views.add(view);
        }
        // The new pager adapter replaces any earlier one before the tabs are bound to the pager.
        tabTime.setIndicationInterpolator(SmartTabIndicationInterpolator.LINEAR);
        TimePagerAdapter timePagerAdapter = new TimePagerAdapter(views, titles);
        vpTime.setAdapter(timePagerAdapter);
        tabTime.setViewPager(vpTime);

    }

    /**
     * Also reached by the BespeakSuccess this activity posts itself, so any instance on the bus
     * closes after a booking.
     */
    @Subscribe
    public void bespeakSuccess(BespeakSuccess bespeakSuccess) {
        finish();
    }
}
