/*
 * Shows a paged, filterable list of promotions with pull-to-refresh, optionally narrowed to one
 * shop name passed in the arguments. Loading runs in two steps: onActivityCreated asks for the
 * filter tags, and the handler's tag case then starts the list request through ptrrGroupPurchase,
 * which calls back into pullToRefreshListener for each page. Tag results fill the four popup menu
 * lists, and each menu listener writes its chosen id into the shared filter fields, clears the
 * adapter and restarts the list. A CityChange event resets every filter to its default and repeats
 * the tag-then-list sequence.
 */
package com.elsanor.ihair.ui.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.PromotionTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.DistrictInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionTagInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.ui.hairshop.SearchV2Activity;
import com.elsanor.ihair.ui.promotion.GroupPurchaseRecyclerAdapter;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuClickListener;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuInfo;
import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuPopwindow;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupPurchaseFragment extends BaseFragment implements View.OnClickListener {
    private View btnBack;
    private PullToRefreshRecyclerViewEx ptrrGroupPurchase;
    private TextView tvDistrict, tvPrice, tvProjectTypes, tvSort, tvSearch;
    private ImageButton btnSearch;
    private LinearLayoutManager groupPurchaseLayoutManager;
    private GroupPurchaseRecyclerAdapter groupPurchaseAdapter;
    private View layoutTitle, layoutSearch;
    private MultilevelMenuPopwindow districtMultilevelMenuPopwindow,
            sortMultilevelMenuPopwindow, priceMultilevelMenuPopwindow,
            projectTypesMultilevelMenuPopwindow;
    /**
     * Identify which filter popup changeTag should open; TAG_NONE makes changeTag return without
     * doing anything.
     */
    private static final int TAG_NONE = 0;
    private static final int TAG_DISTRICT = 2;
    private static final int TAG_SORT = 3;
    private static final int TAG_PRICE = 4;
    private static final int TAG_PROJECT_TYPE = 5;
    /**
     * Remembers the last tab the user tapped, so that a tag response arriving later can open that
     * popup through changeTag(tagType).
     */
    private int tagType = TAG_NONE;
    /**
     * Set to true whenever a tag request is sent and back to false when its response is handled,
     * which stops changeTag from sending a second tag request while one is still pending.
     */
    private AtomicBoolean isTagLoading = new AtomicBoolean(false);
    private PromotionTagInfo promotionTagInfo;
    /**
     * areaMenuInfos is rebuilt from the districts on each tag response, while the other three
     * lists are replaced by the lists held in promotionTagInfo.
     */
    private ArrayList<MultilevelMenuInfo> areaMenuInfos = new ArrayList<MultilevelMenuInfo>();
    private ArrayList<MultilevelMenuInfo> sortMenuInfos = new ArrayList<MultilevelMenuInfo>();
    private ArrayList<MultilevelMenuInfo> projectTypesMenuInfos = new ArrayList<MultilevelMenuInfo>();
    private ArrayList<MultilevelMenuInfo> priceMenuInfos = new ArrayList<MultilevelMenuInfo>();
    /**
     * Filter ids sent with every page request; 0 is the value after a reset, and circleId 0 means
     * a whole district was picked rather than one of its circles.
     */
    private int districtId = 0;
    private int circleId = 0;
    private int sortId = 0;
    private int projectTypeId = 0;
    private int priceId = 0;
    private String shopName; // 店铺名作为搜索条件
    public static final String TAG_SHOPNAME = "shopName";
    private static String HIDE_BACK_BUTTON = "isHideBackButton";

    /**
     * Arguments are read back in onActivityCreated; a non-empty shopName switches the fragment
     * into search-result mode with the search bar in place of the title.
     */
    public static GroupPurchaseFragment newInstance(boolean isHideBackButton, String shopName) {
        GroupPurchaseFragment fragment = new GroupPurchaseFragment();
        Bundle b = new Bundle();
        b.putBoolean(HIDE_BACK_BUTTON, isHideBackButton);
        b.putString(TAG_SHOPNAME, shopName);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_purchase, container,
                false);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        btnSearch = (ImageButton) view.findViewById(R.id.btnSearch);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutSearch = view.findViewById(R.id.layoutSearch);
        tvSearch.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        ptrrGroupPurchase = (PullToRefreshRecyclerViewEx) view.findViewById(R.id.ptrrGroupPurchase);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(), 1);
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(
                R.color.common_line_color));
        // Divider, adapter and vertical layout manager are set up once here; the adapter is later
        // cleared and refilled on every reload instead of being replaced.
        ptrrGroupPurchase.getRecyclerView().addItemDecoration(dividerItemDecoration);
        groupPurchaseLayoutManager = new LinearLayoutManager(getActivity());
        groupPurchaseLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupPurchaseAdapter = new GroupPurchaseRecyclerAdapter(getActivity());
        ptrrGroupPurchase.getRecyclerView().setAdapter(groupPurchaseAdapter);
        ptrrGroupPurchase.getRecyclerView().setLayoutManager(groupPurchaseLayoutManager);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("约惠");

        tvDistrict = (TextView) view.findViewById(R.id.tvDistrict);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvProjectTypes = (TextView) view.findViewById(R.id.tvProjectTypes);
        tvSort = (TextView) view.findViewById(R.id.tvSort);
        tvDistrict.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvProjectTypes.setOnClickListener(this);
        tvSort.setOnClickListener(this);

        tvDistrict.setText("全城");
        tvPrice.setText("价格不限");
        tvProjectTypes.setText("所有项目");
        tvSort.setText("默认排序");

        // Popups are created once and reused for every tap; CityChange clears them rather than
        // creating new ones.
        districtMultilevelMenuPopwindow = new MultilevelMenuPopwindow(getActivity(), 3);
        sortMultilevelMenuPopwindow = new MultilevelMenuPopwindow(getActivity(), 1);
        priceMultilevelMenuPopwindow = new MultilevelMenuPopwindow(getActivity(), 1);
        projectTypesMultilevelMenuPopwindow = new MultilevelMenuPopwindow(getActivity(), 1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers this fragment with the Otto bus so that the @Subscribe CityChange method
        // receives city change events.
        setOttoRegister(true);
        super.onActivityCreated(savedInstanceState);
        // A missing argument defaults to true, which hides the back button.
        if (getArguments().getBoolean(HIDE_BACK_BUTTON, true)) {
            btnBack.setVisibility(View.INVISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }
        if (getArguments().getBoolean(HIDE_BACK_BUTTON, true)) {

        }
        shopName = getArguments().getString(TAG_SHOPNAME);
        // With no shop name the normal title and search button show; otherwise the search bar
        // shows the shop name, and tapping it closes the activity (see onClick).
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
        ptrrGroupPurchase.setEmptyMessage("我们正在火速地筹集更优惠的约惠");
        // The list stays in its loading state until the tag response arrives, because the first
        // page request is only started from the handler's tag case.
        ptrrGroupPurchase.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOADING);
        PromotionTask.getPromotionTag(context, handler);
        isTagLoading.set(true);
    }

    /**
     * ptrrGroupPurchase drives this listener; the first load and pull-up both go through
     * requestData, which asks for the page at ptrrGroupPurchase.getIndex() with 20 items per page.
     */
    PullToRefreshListener pullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler handler) {
            requestData(handler);
        }

        @Override
        public void onPullUpToRefresh(Handler handler) {
            requestData(handler);
        }

        @Override
        public void onPullDownToRefresh(Handler handler) {
            // A pull-down refresh sends false as the last flag, unlike requestData, so it skips
            // the cache.
            groupPurchaseAdapter.clear();
            PromotionTask.getPromotionPage(getActivity(),
                    handler, districtId, circleId, priceId, sortId, projectTypeId, shopName, ptrrGroupPurchase.getIndex(), 20, false);
        }

    };

    /**
     * Used by the list's retry control: it drops the current items and reruns the request with the
     * same filters.
     */
    ReconnectOnListener promotionReconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            groupPurchaseAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, pullToRefreshListener, promotionReconnectOnListener);
        }

    };

    /**
     * Uses GONE, which also frees the button's layout space, unlike the INVISIBLE set in
     * onActivityCreated; btnBack is only assigned in onCreateView, so this must not be called
     * before then.
     */
    public void setHideBackButton() {
        btnBack.setVisibility(View.GONE);
    }

    /**
     * Passes all current filter ids and the shop name, so any change to them takes effect on the
     * next page; the final true flag differs from the pull-down call.
     */
    private void requestData(Handler handler) {
        PromotionTask.getPromotionPage(getActivity(),
                handler, districtId, circleId, priceId, sortId, projectTypeId, shopName,ptrrGroupPurchase.getIndex(), 20, true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment, and
     * every PromotionTask call here passes it so responses arrive back on that thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseResult result = null;
            switch (msg.what) {
                // promotion filter tags loaded
                case 1150:
                    result = (ResponseResult) msg.obj;
                    // Cleared before result.code is checked, so a failed tag response still lets a
                    // later tab tap in changeTag request the tags again.
                    isTagLoading.set(false);
                    groupPurchaseAdapter.clear();
                    // The list request starts whatever result.code is, so promotions still load
                    // with the current filter ids even when the tags fail.
                    ptrrGroupPurchase.startRequest(handler, pullToRefreshListener,
                            promotionReconnectOnListener);
                    if (result.code == 0) {
                        promotionTagInfo = (PromotionTagInfo) result.data;
                        // With no tag data the menus keep their previous lists and no popup is
                        // opened.
                        if (promotionTagInfo == null) {
                            break;
                        }
                        areaMenuInfos = new ArrayList<MultilevelMenuInfo>();
                        ArrayList<DistrictInfo> districtInfos = promotionTagInfo.getDistricts();
                        // Each district becomes a top-level menu entry and its circles become that
                        // entry's children, giving the two levels the district popup shows.
                        for (int i = 0; i < districtInfos.size(); i++) {
                            DistrictInfo districtInfo = districtInfos.get(i);
                            MultilevelMenuInfo districtMultilevelMenuInfo = new MultilevelMenuInfo(
                                    districtInfo.getId(), districtInfo.getName());
                            districtMultilevelMenuInfo.setChilds(districtInfo.getCircles());
                            areaMenuInfos.add(districtMultilevelMenuInfo);
                        }

                        sortMenuInfos = promotionTagInfo.getSorts();
                        projectTypesMenuInfos = promotionTagInfo.getProjectTypes();
                        priceMenuInfos = promotionTagInfo.getPrices();
                        // Opens the popup the user tapped while the tags were loading; after
                        // CityChange tagType is TAG_NONE, so nothing opens.
                        changeTag(tagType);
                    }
                    break;
                // promotion page loaded
                case 1130:
                    result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        // New items are appended to the adapter; each full reload clears the
                        // adapter before the request is sent, so pages accumulate only within a
                        // single filter choice.
                        ArrayList<PromotionInfo> datas = (ArrayList<PromotionInfo>) result.data;
                        groupPurchaseAdapter.addList(datas);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * The district popup is shown with two levels, so only the two-argument click does any work.
     * For example, picking a circle with id 12 under district 3 sets districtId 3 and circleId 12
     * and shows the circle's name, while a child with id 0 shows the district's name.
     */
    private MultilevelMenuClickListener districtMenuClickListener = new MultilevelMenuClickListener() {
        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {
            tvDistrict.setSelected(false);
            districtId = parentInfo.getId();
            circleId = info.getId();
            if (circleId == 0) {
                tvDistrict.setText(parentInfo.getName());
            } else {
                tvDistrict.setText(info.getName());
            }
            groupPurchaseAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, pullToRefreshListener,
                    promotionReconnectOnListener);
        }

        @Override
        public void click(MultilevelMenuInfo info) {

        }

        @Override
        public void dismiss() {
            tvDistrict.setSelected(false);
        }
    };

    /**
     * Sort, price and project-type popups are shown with one level, so only the one-argument click
     * is used and it replaces a single filter id.
     */
    private MultilevelMenuClickListener sortMenuClickListener = new MultilevelMenuClickListener() {
        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {

        }

        @Override
        public void click(MultilevelMenuInfo info) {
            // Selection highlighting is cleared on a pick and on dismiss, so the tab is only
            // highlighted while its popup is open.
            tvSort.setSelected(false);
            sortId = info.getId();
            tvSort.setText(info.getName());
            groupPurchaseAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, pullToRefreshListener,
                    promotionReconnectOnListener);
        }

        @Override
        public void dismiss() {
            tvSort.setSelected(false);
        }
    };

    private MultilevelMenuClickListener priceMenuClickListener = new MultilevelMenuClickListener() {
        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {
        }

        @Override
        public void click(MultilevelMenuInfo info) {
            tvPrice.setSelected(false);
            priceId = info.getId();
            tvPrice.setText(info.getName());
            groupPurchaseAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, pullToRefreshListener,
                    promotionReconnectOnListener);
        }

        @Override
        public void dismiss() {
            tvPrice.setSelected(false);
        }
    };

    private MultilevelMenuClickListener projectTypeMenuClickListener = new MultilevelMenuClickListener() {
        @Override
        public void click(MultilevelMenuInfo parentInfo, MultilevelMenuInfo info) {
        }

        @Override
        public void click(MultilevelMenuInfo info) {
            tvProjectTypes.setSelected(false);
            projectTypeId = info.getId();
            tvProjectTypes.setText(info.getName());
            groupPurchaseAdapter.clear();
            ptrrGroupPurchase.startRequest(handler, pullToRefreshListener,
                    promotionReconnectOnListener);
        }

        @Override
        public void dismiss() {
            tvProjectTypes.setSelected(false);
        }
    };

    @Override
    public void onClick(View v) {
        // The four filter tabs store tagType before calling changeTag, so the choice survives
        // until a pending tag response can open it.
        switch (v.getId()) {
            case R.id.tvDistrict:
                tagType = TAG_DISTRICT;
                changeTag(tagType);
                break;
            case R.id.tvSort:
                tagType = TAG_SORT;
                changeTag(tagType);
                break;
            case R.id.tvProjectTypes:
                tagType = TAG_PROJECT_TYPE;
                changeTag(tagType);
                break;
            case R.id.tvPrice:
                tagType = TAG_PRICE;
                changeTag(tagType);
                break;

            case R.id.tvSearch:
            case R.id.layoutSearch:
            case R.id.btnSearch:
                // Without a shop name the search buttons open the search screen; in search-result
                // mode the same buttons close the activity and return to the previous screen.
                if (TextUtils.isEmpty(shopName)) {
                    SearchV2Activity.startMe(getActivity(),0,1);
                } else {
                    //返回
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Opens the popup for tagType, or, if no tags have ever arrived and none are being loaded,
     * sends a fresh tag request, shows a toast and returns; the handler's later call to
     * changeTag(tagType) then opens the popup.
     */
    private void changeTag(int tagType) {
        if (tagType == TAG_NONE) {
            return;
        }
        if (promotionTagInfo == null && !isTagLoading.get()) {
            PromotionTask.getPromotionTag(context, handler);
            CommonUI.showToast(context, "正在加载筛选条件");
            return;
        }
        // All four tabs are deselected first so that only the tab whose popup is about to show
        // ends up highlighted.
        tvDistrict.setSelected(false);
        tvPrice.setSelected(false);
        tvProjectTypes.setSelected(false);
        tvSort.setSelected(false);
        switch (tagType) {
            case TAG_DISTRICT:
                tvDistrict.setSelected(true);
                districtMultilevelMenuPopwindow.show(tvDistrict, 2, areaMenuInfos,
                        districtMenuClickListener);
                break;
            case TAG_SORT:
                tvSort.setSelected(true);
                sortMultilevelMenuPopwindow.show(tvSort, 1, sortMenuInfos,
                        sortMenuClickListener);
                break;
            case TAG_PRICE:
                tvPrice.setSelected(true);
                priceMultilevelMenuPopwindow.show(tvPrice, 1, priceMenuInfos,
                        priceMenuClickListener);
                break;
            case TAG_PROJECT_TYPE:
                tvProjectTypes.setSelected(true);
                projectTypesMultilevelMenuPopwindow.show(tvProjectTypes, 1, projectTypesMenuInfos,
                        projectTypeMenuClickListener);
                break;
        }
    }

    /**
     * Resets the labels, all five filter ids and the tab choice, and clears the popups; the list
     * is not reloaded here, because the new tag response restarts it with the reset filters.
     */
    @Subscribe
    public void CityChange(CityChange cityChange) {

        tagType = TAG_NONE;
        districtMultilevelMenuPopwindow.clear();
        sortMultilevelMenuPopwindow.clear();
        projectTypesMultilevelMenuPopwindow.clear();
        priceMultilevelMenuPopwindow.clear();
        tvDistrict.setText("全城");
        tvPrice.setText("价格不限");
        tvProjectTypes.setText("所有项目");
        tvSort.setText("默认排序");
        districtId = 0;
        circleId = 0;
        sortId = 0;
        projectTypeId = 0;
        priceId = 0;
        ptrrGroupPurchase.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOADING);
        isTagLoading.set(true);
        PromotionTask.getPromotionTag(context, handler);
    }
}
