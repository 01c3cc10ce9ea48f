/*
 * Shows a paged list of hair shops fetched from the server and lets the user narrow it by district
 * and circle, sort order and shop type. onCreate builds the views, then initData starts the first
 * page request and a separate request for the filter tags, whose reply comes back to handler as a
 * message. The filter fields districtId, circleId, sortId, shopTypeId, projectType and shopName
 * are shared state: callBack copies their current values into the request parameters, and each
 * menu listener changes one of them, clears the adapter and restarts the request. A tab tapped
 * while tags are loading opens its menu with the empty starting list, and the tag reply reopens
 * that tab with the loaded items.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.ShopTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.DistrictInfo;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.model.ShopTagInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.GuideUtil;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuClickListener;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuInfo;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuPopwindow;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HairShopListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG_TITLE = "title";
    public static final String TAG_SHOPNAME = "shopName";

    /**
     * Tab codes stored in tagType; TAG_NONE means no tab has been tapped yet, so the tag reply's
     * changeTag call opens no menu.
     */
    private static final int TAG_NONE = 0;
    private static final int TAG_DISTRICT = 1;
    private static final int TAG_SORT = 2;
    private static final int TAG_PROJECT_TYPE = 3;
    private static final int TAG_SHOP_TYPE = 4;
    /**
     * Last tab tapped; the tag reply calls changeTag with it, so a tab tapped during loading is
     * shown again with the loaded items.
     */
    private int tagType = TAG_NONE;

    private TextView tvSearch;
    private ImageButton btnSearch;
    private View layoutTitle;
    private View layoutSearch;
    private TextView tvTitle;
    private TextView tvBusiness;
    private TextView tvFilter;
    private TextView tvShopType;
    private HairshopListRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private PullToRefreshRecyclerViewEx pullToRefreshRecyclerViewEx;
    private MultilevelMenuPopwindow shopTypeMultilevelMenuPopwindow;
    private MultilevelMenuPopwindow areaMultilevelMenuPopwindow;
    private MultilevelMenuPopwindow sortMultilevelMenuPopwindow;
    private MultilevelMenuPopwindow projectTypesMultilevelMenuPopwindow;
    private HttpRequest shopHttpRequest;
    /**
     * Overwritten in initData from the intent, where a missing extra gives 0, so this initial 1
     * never reaches a request.
     */
    private int projectType = 1;
    /**
     * These lists start empty; the tag reply replaces the area, sort and shop type lists, so a
     * menu opened before that shows no items.
     */
    private ArrayList<MultilevelMenuInfo> areaMenuInfos = new ArrayList<>();
    private ArrayList<MultilevelMenuInfo> sortMenuInfos = new ArrayList<>();
    private ArrayList<MultilevelMenuInfo> projectTypesMenuInfos = new ArrayList<>();
    private ArrayList<MultilevelMenuInfo> shopTypeInfos = new ArrayList<>();

    private ShopTagInfo shopTagInfo;
    private AtomicBoolean isTagLoading = new AtomicBoolean(false);

    /**
     * Filter ids start at 0 and go unchanged into the first page request; the menu listeners
     * change them before each restart.
     */
    private int districtId = 0;
    private int circleId = 0;
    private int sortId = 0;
    private int shopTypeId = 0;
    private String shopName;

    /**
     * @param context     传当前的activity的context
     * @param projectType 项目类型
     */
    public static void startMe(Context context, int projectType, String shopName, String title) {
        // The project type key is a literal rather than a constant; initData reads it with the
        // same literal, so both must change together.
        Intent intent = new Intent(context, HairShopListActivity.class);
        intent.putExtra("projectType", projectType);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_SHOPNAME, shopName);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base class's onCreate runs;
        // bespeakSuccess only receives events once the activity is registered with the bus.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hairshop_index);
        // context must be set before initView, which passes it to the adapter, the divider and the
        // popups.
        context = this;

        // initView must run first, because initData uses the views it looks up, such as
        // layoutSearch and pullToRefreshRecyclerViewEx.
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
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        layoutTitle = findViewById(R.id.layoutTitle);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvSearch.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvBusiness = (TextView) findViewById(R.id.tvBusiness);
        tvFilter = (TextView) findViewById(R.id.tvFilter);

        tvShopType = (TextView) findViewById(R.id.tvShopType);

        tvBusiness.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        tvShopType.setOnClickListener(this);
        pullToRefreshRecyclerViewEx = (PullToRefreshRecyclerViewEx) findViewById(R.id.pullToRefreshRecyclerViewEx);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecyclerViewEx.getRecyclerView().setLayoutManager(linearLayoutManager);

        adapter = new HairshopListRecyclerAdapter(context);
        pullToRefreshRecyclerViewEx.getRecyclerView().setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.color.common_line_color));
        pullToRefreshRecyclerViewEx.getRecyclerView().addItemDecoration(dividerItemDecoration);

        // The area popup is built with 3 and the others with 1; the area menu is the only one
        // whose items get children, in the tag reply.
        shopTypeMultilevelMenuPopwindow = new MultilevelMenuPopwindow(context, 1);
        areaMultilevelMenuPopwindow = new MultilevelMenuPopwindow(context, 3);
        sortMultilevelMenuPopwindow = new MultilevelMenuPopwindow(context, 1);
        projectTypesMultilevelMenuPopwindow = new MultilevelMenuPopwindow(context, 1);
    }

    private void initData() {
        // A missing extra gives 0, which the switch below maps to the first menu position.
        projectType = getIntent().getIntExtra("projectType", 0);
        shopName = getIntent().getStringExtra(TAG_SHOPNAME);
        String title = getIntent().getStringExtra(TAG_TITLE);

        // An empty or missing shopName means a plain listing with title and search button shown;
        // otherwise the search box shows the name, the title is hidden, and onClick closes the
        // screen instead of opening a search.
        if (TextUtils.isEmpty(shopName)) {
            layoutSearch.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.VISIBLE);
        } else {
            tvSearch.setText(shopName);
            layoutSearch.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.GONE);
        }

        double[] loaciton = LocationPreferences.getLocation(context);
        // The page index comes from the pull-to-refresh view and the page size is 20; the filter
        // arguments here are the starting zeros, while callBack supplies the live values for the
        // parameters.
        shopHttpRequest = ShopTask.getShopPage(
            context, loaciton[0], loaciton[1], shopTypeId, districtId, circleId, sortId, shopName,
            pullToRefreshRecyclerViewEx.getIndex(), 20, shopHttpListener, callBack);
        pullToRefreshRecyclerViewEx.startRequest(shopHttpRequest);

        // The handler belongs to the main thread that runs onCreate, so its reply cannot be
        // handled before initData returns; setting the flag after this call is therefore still in
        // time.
        ShopTask.getShopTag(context, handler);
        isTagLoading.set(true);

        // 项目类型对应项目菜单中的位置
        int projectTypePosition = 0;
        // Maps a project type id to its index in projectTypesMenuInfos built below: type 4 is the
        // third entry (id 4), so position 2, and type 7 is index 1. Any unlisted type, including
        // 1, keeps position 0.
        switch (projectType) {
            case 0:
                projectTypePosition = 0;
                break;
            case 3:
                projectTypePosition = 3;
                break;
            case 4:
                projectTypePosition = 2;
                break;
            case 5:
                projectTypePosition = 4;
                break;
            case 6:
                projectTypePosition = 5;
                break;
            case 7:
                projectTypePosition = 1;
                break;
            case 8:
                projectTypePosition = 6;
                break;

            default:
                break;
        }

        if (TextUtils.isEmpty(title)) {
            title = "美发预约";
        }
        tvTitle.setText(title);

        // Entries are in display order and their ids are project type values; the switch above
        // must stay in step with this order.
        projectTypesMenuInfos = new ArrayList<MultilevelMenuInfo>();
        {
            MultilevelMenuInfo menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(0);
            menuInfo.setName("所有项目");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(7);
            menuInfo.setName("洗剪吹");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(4);
            menuInfo.setName("染发");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(3);
            menuInfo.setName("烫发");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(5);
            menuInfo.setName("养发");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(6);
            menuInfo.setName("造型");
            projectTypesMenuInfos.add(menuInfo);
            menuInfo = new MultilevelMenuInfo();
            menuInfo.setId(8);
            menuInfo.setName("美容");
            projectTypesMenuInfos.add(menuInfo);
        }

        // Preselects the entry that matches the incoming project type in the project types popup.
        projectTypesMultilevelMenuPopwindow.setOneColumnPosition(projectTypePosition);

        GuideUtil.addGuideImage(this, "GUIDE_HAIRSHOP", R.drawable.icon_guide_hairshop);
    }

    /**
     * Called with the request's parameter map; it reads the fields at that moment, so a filter
     * change followed by reStartRequest sends the new values rather than those given to
     * getShopPage. The city id is read from LocationPreferences each time it runs.
     */
    public HttpRequest.HttpRequestParamsCallBack callBack = new HttpRequest.HttpRequestParamsCallBack() {
        @Override
        public HashMap<String, Object> update(HashMap<String, Object> params) {
            params.put("type", shopTypeId);
            params.put("districtId", districtId);
            params.put("circleId", circleId);
            params.put("sortId", sortId);
            params.put("tag", projectType);
            params.put("shopName", shopName);
            params.put("cityId", LocationPreferences.getCityId(context));
            params.put("pageIndex", pullToRefreshRecyclerViewEx.getIndex());
            return params;
        }
    };

    HttpListener<ArrayList<HairShopInfo>> shopHttpListener = new HttpListener<ArrayList<HairShopInfo>>() {

        @Override
        public void onSuccess(ArrayList<HairShopInfo> data, ResponseGenericityResult<ArrayList<HairShopInfo>> result) {
            super.onSuccess(data, result);

            // Results are appended, not replaced, which is why every filter change clears the
            // adapter before restarting; otherwise old and new shops would mix in one list.
            adapter.setProjectType(projectType);
            adapter.addList(data);
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<ArrayList<HairShopInfo>> result) {
            super.onFailure(e, result);
        }

    };

    /**
     * Receives the tag reply requested through getShopTag; only what == 1206 is handled, and other
     * messages are ignored.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1206:
                    ResponseResult result = (ResponseResult) msg.obj;
                    // The load has ended either way, so a later tab tap asks again.
                    isTagLoading.set(false);
                    // Only a zero code is read as tag data; a failed reply or null data leaves the
                    // current menu lists in place.
                    if (result.code == 0) {
                        shopTagInfo = (ShopTagInfo) result.data;
                        if (shopTagInfo != null) {
                            // Each district becomes a top-level item whose children are its
                            // circles, the two levels the area listener receives as parentInfo and
                            // info.
                            areaMenuInfos = new ArrayList<MultilevelMenuInfo>();
                            ArrayList<DistrictInfo> districtInfos = shopTagInfo.getCircleList();
                            for (int i = 0; i < districtInfos.size(); i++) {
                                DistrictInfo districtInfo = districtInfos.get(i);
                                MultilevelMenuInfo info = new MultilevelMenuInfo(districtInfo.getId(), districtInfo.getName());
                                info.setChilds(districtInfo.getCircles());
                                areaMenuInfos.add(info);
                            }
                            sortMenuInfos = shopTagInfo.getSorts();
                            shopTypeInfos = shopTagInfo.getShopTypes();
                            // Reopens the tab tapped while loading, now with items; with TAG_NONE
                            // this only clears the tab highlights.
                            changeTag(tagType);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Clears all tab highlights, then highlights one tab and opens its popup with the current
     * list. While tags are still loading (shopTagInfo null, flag true) it falls through and opens
     * the menu with whatever list the field holds, empty at start.
     */
    private void changeTag(int tagType) {

        // isTagLoading is set to true in initData and back to false when the tags answer. So this
        // branch asks again only after a load that brought no tags.
        if (shopTagInfo == null && !isTagLoading.get()) {
            ShopTask.getShopTag(context, handler);
            CommonUI.showToast(context, "正在加载筛选条件");
            return;
        }
        tvFilter.setSelected(false);
        tvBusiness.setSelected(false);
        tvShopType.setSelected(false);
        // TAG_PROJECT_TYPE and TAG_NONE land in default, leaving every tab unhighlighted and no
        // popup open.
        switch (tagType) {
            case TAG_DISTRICT:
                tvBusiness.setSelected(true);
                areaMultilevelMenuPopwindow.show(tvBusiness, 2, areaMenuInfos, areaMenuClickListener);
                break;
            case TAG_SORT:
                tvFilter.setSelected(true);
                sortMultilevelMenuPopwindow.show(tvFilter, 1, sortMenuInfos, sortMenuClickListener);
                break;
            case TAG_SHOP_TYPE:
                tvShopType.setSelected(true);
                shopTypeMultilevelMenuPopwindow.show(tvShopType, 1, shopTypeInfos, shopTypeMenuClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * 店铺类型
     */
    private MultilevelMenuClickListener shopTypeMenuClickListener = new MultilevelMenuClickListener() {

        @Override
        public void click(MultilevelMenuInfo info) {
            tvShopType.setSelected(false);
            // The shop type menu has one level, so only this overload acts; the two-argument
            // overload below does nothing.
            shopTypeId = info.getId();
            tvShopType.setText(info.getName());
            adapter.clear();
            pullToRefreshRecyclerViewEx.reStartRequest();
        }

        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {

        }

        @Override
        public void dismiss() {
            tvShopType.setSelected(false);
        }
    };

    /**
     * 区域
     */
    private MultilevelMenuClickListener areaMenuClickListener = new MultilevelMenuClickListener() {

        @Override
        public void click(MultilevelMenuInfo info) {
        }

        @Override
        public void dismiss() {
            tvBusiness.setSelected(false);
        }

        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {
            tvBusiness.setSelected(false);
            // District comes from the parent item and circle from the child. When the child id is
            // 0 the tab shows the district name instead, e.g. choosing a district's entry with id
            // 0 labels the tab with that district.
            districtId = parentInfo.getId();
            circleId = info.getId();
            if (circleId == 0) {
                tvBusiness.setText(parentInfo.getName());
            } else {
                tvBusiness.setText(info.getName());
            }
            adapter.clear();
            pullToRefreshRecyclerViewEx.reStartRequest();
        }
    };
    /**
     * 排序
     */
    private MultilevelMenuClickListener sortMenuClickListener = new MultilevelMenuClickListener() {

        @Override
        public void click(MultilevelMenuInfo info) {
            tvFilter.setSelected(false);
            // Sort is a one-level menu, so only this overload acts; the chosen item's name becomes
            // the tab label.
            sortId = info.getId();
            tvFilter.setText(info.getName());
            adapter.clear();
            pullToRefreshRecyclerViewEx.reStartRequest();
        }

        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {

        }

        @Override
        public void dismiss() {
            tvFilter.setSelected(false);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
            case R.id.tvSearch:
            case R.id.btnSearch:
                // With no shopName the screen is a plain listing and the tap opens a search; with
                // a name, the search box already holds it and the tap closes this screen.
                if (TextUtils.isEmpty(shopName)) {
                    SearchV2Activity.startMe(context, 0, 2);
                } else {
                    finish();
                }
                break;

            case R.id.tvShopType:
                tagType = TAG_SHOP_TYPE;
                changeTag(tagType);
                break;
            case R.id.tvBusiness:
                tagType = TAG_DISTRICT;
                changeTag(tagType);
                break;
            case R.id.tvFilter:
                tagType = TAG_SORT;
                changeTag(tagType);
                break;
            case R.id.tvProjectTypes:
                tagType = TAG_PROJECT_TYPE;
                changeTag(tagType);
                break;
            default:
                break;
        }
    }

    /**
     * Closes this list when a BespeakSuccess event is posted on the Otto bus.
     */
    @Subscribe
    public void bespeakSuccess(BespeakSuccess success) {
        finish();
    }
}
