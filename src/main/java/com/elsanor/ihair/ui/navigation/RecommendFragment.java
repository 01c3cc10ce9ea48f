/*
 * Shows two switchable pull-to-refresh lists, hair works and recommended designers, and only one
 * list is visible at a time. The segmented control toggles between them and starts a list's first
 * request only when its adapter is empty. Requests take the user id and token from UserPreferences
 * and the page index from the list view, with 20 items per page. Results come back to the shared
 * handler, which routes them to the right adapter by message code. The sort buttons change
 * designerSortType and reload the designer list, and praise events from the bus patch the hair
 * works adapter in place.
 */
package com.elsanor.ihair.ui.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.DesignerTask;
import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.DesignerTagInfo;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.otto.model.HairWorksPraiseUpdate;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.YoumengEvent;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.widget.DividerItemDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

    //推荐美发师排序类型
    private static final int DESIGNER_SORT_FIRST = 1;
    private static final int DESIGNER_SORT_SECOND = 2;
    private static final int DESIGNER_SORT_THIRD = 4;


    private View layoutDesignerSort;
    private Button btnFirst;
    private Button btnSecond;
    private Button btnThird;

    private PullToRefreshRecyclerViewEx ptrrHairWorks;
    private LinearLayoutManager hairWorksLayoutManager;
    private SquareRecyclerAdapter hairWorksAdapter;
    private SegmentedGroup sgRecommend;
    private RadioButton rbHairWorks;
    private RadioButton rbDesigner;
    private PullToRefreshRecyclerViewEx ptrrDesignerRecommend;
    private LinearLayoutManager designerRecommendLayoutManager;
    private DesignerRecommendRecyclerAdapter designerRecommendAdapter;

    //推荐美发师标签信息
    private DesignerTagInfo designerTagInfo;
    /**
     * Starts on DESIGNER_SORT_FIRST, which matches the button highlighted when the designer tab is
     * first opened.
     */
    private int designerSortType = DESIGNER_SORT_FIRST;


    public RecommendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recommend, container, false);

        //发型作品
        ptrrHairWorks = (PullToRefreshRecyclerViewEx) view.findViewById(R.id.ptrrHairWorks);

        hairWorksLayoutManager = new LinearLayoutManager(getActivity());
        hairWorksLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        // Converts 10dp to pixels for the current screen; on a density of 2.0 this gives 20.0, and
        // the cast below keeps 20.
        float dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()); //10dp大小的分割线
        dividerItemDecoration.setDividerHeight((int) dividerHeight);
        // A transparent drawable makes the divider pure spacing between cards rather than a
        // visible line.
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.color.transparent));
        ptrrHairWorks.getRecyclerView().addItemDecoration(dividerItemDecoration);


        hairWorksAdapter = new SquareRecyclerAdapter(getActivity());

        ptrrHairWorks.getRecyclerView().setAdapter(hairWorksAdapter);
        ptrrHairWorks.getRecyclerView().setLayoutManager(hairWorksLayoutManager);

        //推荐美发师
        ptrrDesignerRecommend = (PullToRefreshRecyclerViewEx) view.findViewById(R.id.ptrrDesignerRecommend);

        designerRecommendLayoutManager = new LinearLayoutManager(getActivity());
        designerRecommendLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration designerDividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        // The height is in raw pixels, so the designer list gets a 1px line in the common line
        // colour.
        designerDividerItemDecoration.setDividerHeight(1);
        designerDividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.color.common_line_color));
        ptrrDesignerRecommend.getRecyclerView().addItemDecoration(designerDividerItemDecoration);
        designerRecommendAdapter = new DesignerRecommendRecyclerAdapter(getActivity());
        ptrrDesignerRecommend.getRecyclerView().setAdapter(designerRecommendAdapter);
        ptrrDesignerRecommend.getRecyclerView().setLayoutManager(designerRecommendLayoutManager);

        rbDesigner = (RadioButton) view.findViewById(R.id.rbDesigner);
        rbHairWorks = (RadioButton) view.findViewById(R.id.rbHairWorks);
        sgRecommend = (SegmentedGroup) view.findViewById(R.id.sgRecommend);
        sgRecommend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab loads lazily: the request starts only while that adapter is empty, so
                // switching back to a tab keeps the items it has already loaded.
                switch (checkedId) {
                    case R.id.rbHairWorks:
                        showDesigner(false);
                        if (hairWorksAdapter.getItemCount() == 0)
                            ptrrHairWorks.startRequest(handler, hairworksPullToRefreshListener, hairworksReconnectOnListener);
                        YoumengEvent.onHairWorksSortEvent(context);
                        break;
                    case R.id.rbDesigner:
                        showDesigner(true);
                        if (designerRecommendAdapter.getItemCount() == 0) {
                            // Highlights the first sort button before the first designer load.
                            showDesignerSort(DESIGNER_SORT_FIRST);
                            ptrrDesignerRecommend.startRequest(handler, designerPullToRefreshListener, designerReconnectOnListener);
                        }
                        YoumengEvent.onRecommendSortEvent(context);
                        break;
                }
            }
        });

        //推荐美发师排序切换布局
        layoutDesignerSort = view.findViewById(R.id.layoutDesignerSort);
        btnFirst = (Button) view.findViewById(R.id.btnFirst);
        btnSecond = (Button) view.findViewById(R.id.btnSecond);
        btnThird = (Button) view.findViewById(R.id.btnThird);
        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
        btnThird.setOnClickListener(this);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration is turned on before initData so the @Subscribe methods below can receive
        // events once data starts loading.
        setOttoRegister(true);
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // The hair works tab is shown and loaded first; the designer list stays empty until its
        // tab is first selected.
        showDesigner(false);
        ptrrHairWorks.startRequest(handler, hairworksPullToRefreshListener, hairworksReconnectOnListener);
    }


    private void requestHairWorksData(Handler handler) {
        // The third numeric argument is fixed at 0, the page index comes from the list view, and
        // each page holds 20 items.
        UserInfo userInfo = new UserPreferences(getActivity()).getUser();
        HairWorksTask.getHairWorks(context, handler
                , userInfo.getUserid(), userInfo.getToken(), 0, ptrrHairWorks.getIndex(), 20, true);
    }

    private void requestDesignerData(Handler handler) {
        // location[0] and location[1] are sent as the two coordinate arguments, together with the
        // current designerSortType.
        double[] location = LocationPreferences.getLocation(getActivity());
        UserInfo userInfo = new UserPreferences(context).getUser();
        DesignerTask.getBarberPage(getActivity(), handler, userInfo.getUserid(), userInfo.getToken(), location[0], location[1], designerSortType, ptrrDesignerRecommend.getIndex(), 20, true);
    }


    /**
     * The first load and pull-up use the same request, which continues from the view's current
     * index.
     */
    PullToRefreshListener designerPullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler innerHandler) {
            requestDesignerData(innerHandler);
        }

        @Override
        public void onPullUpToRefresh(Handler innerHandler) {
            requestDesignerData(innerHandler);
        }

        @Override
        public void onPullDownToRefresh(Handler innerHandler) {
            // Pull-down empties the adapter first, so the response replaces the old rows instead
            // of being appended after them.
            designerRecommendAdapter.clear();
            double[] location = LocationPreferences.getLocation(getActivity());
            UserInfo user = new UserPreferences(context).getUser();
            DesignerTask.getBarberPage(getActivity(), innerHandler
                    , user.getUserid(), user.getToken()
                    , location[0], location[1]
                    , designerSortType, ptrrDesignerRecommend.getIndex(), 20, false);
        }

    };


    PullToRefreshListener hairworksPullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler innerHandler) {
            requestHairWorksData(innerHandler);
        }

        @Override
        public void onPullUpToRefresh(Handler innerHandler) {
            requestHairWorksData(innerHandler);
        }

        @Override
        public void onPullDownToRefresh(Handler innerHandler) {
            // Like the designer list, pull-down empties the adapter before the request and passes
            // false as the last argument.
            hairWorksAdapter.clear();
            UserInfo userInfo = new UserPreferences(getActivity()).getUser();
            HairWorksTask.getHairWorks(context, innerHandler,
                    userInfo.getUserid(), userInfo.getToken(), 0, ptrrHairWorks.getIndex(), 20, false);

        }

    };
    /**
     * The reconnect action empties the list and restarts loading from scratch with the same
     * handler and listeners.
     */
    ReconnectOnListener hairworksReconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            hairWorksAdapter.clear();
            ptrrHairWorks.startRequest(handler, hairworksPullToRefreshListener, hairworksReconnectOnListener);
        }
    };
    ReconnectOnListener designerReconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            designerRecommendAdapter.clear();
            ptrrDesignerRecommend.startRequest(handler, designerPullToRefreshListener, designerReconnectOnListener);
        }
    };

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Every request in this class reports back here, and msg.what selects the adapter.
     */
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // In case 1402 a failure shows the server message as a toast. In cases 1301 and 1302 a
            // non-zero code is ignored and no UI change follows.
            switch (msg.what) {
                case 1402:
                    ResponseResult hairworksResRet = (ResponseResult) msg.obj;
                    if (hairworksResRet.code == 0) {
                        ArrayList<HairWorksInfo> datas = (ArrayList<HairWorksInfo>) hairworksResRet.data;
                        hairWorksAdapter.addList(datas);
                    } else {
                        CommonUI.showToast(context, hairworksResRet.message);
                    }
                    break;
                case 1302:
                    ResponseResult designerTagInforResRet = (ResponseResult) msg.obj;
                    if (designerTagInforResRet.code == 0) {
                        // The tag info is stored only; nothing else in this class reads it.
                        designerTagInfo = (DesignerTagInfo) designerTagInforResRet.data;
                    }
                    break;
                case 1301:
                    ResponseResult designerRecommendResRet = (ResponseResult) msg.obj;
                    if (designerRecommendResRet.code == 0) {
                        ArrayList<EmployeeInfo> datas = (ArrayList<EmployeeInfo>) designerRecommendResRet.data;
                        designerRecommendAdapter.addList(datas);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each button acts only when it changes the sort type, so tapping the active one does
        // nothing. A change rehighlights the buttons, empties the list and reloads it from the
        // start under the new order.
        switch (v.getId()) {
            case R.id.btnFirst:
                if (designerSortType != DESIGNER_SORT_FIRST) {
                    designerSortType = DESIGNER_SORT_FIRST;
                    showDesignerSort(designerSortType);
                    designerRecommendAdapter.clear();
                    ptrrDesignerRecommend.startRequest(handler, designerPullToRefreshListener, designerReconnectOnListener);
                }
                break;
            case R.id.btnSecond:
                if (designerSortType != DESIGNER_SORT_SECOND) {
                    designerSortType = DESIGNER_SORT_SECOND;
                    showDesignerSort(designerSortType);
                    designerRecommendAdapter.clear();
                    ptrrDesignerRecommend.startRequest(handler, designerPullToRefreshListener, designerReconnectOnListener);
                }
                break;
            case R.id.btnThird:
                if (designerSortType != DESIGNER_SORT_THIRD) {
                    designerSortType = DESIGNER_SORT_THIRD;
                    showDesignerSort(designerSortType);
                    designerRecommendAdapter.clear();
                    ptrrDesignerRecommend.startRequest(handler, designerPullToRefreshListener, designerReconnectOnListener);
                }
                break;
        }
    }

    /**
     * The sort bar is shown and hidden together with the designer list, and the hair works list
     * always takes the opposite state.
     */
    private void showDesigner(boolean isShow) {
        ptrrDesignerRecommend.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layoutDesignerSort.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ptrrHairWorks.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    private void showDesignerSort(int sortType) {
        // All three are cleared before one is selected, so exactly one stays selected for a known
        // sort type, and none for any other value.
        btnFirst.setSelected(false);
        btnSecond.setSelected(false);
        btnThird.setSelected(false);
        switch (sortType) {
            case DESIGNER_SORT_FIRST:
                btnFirst.setSelected(true);
                break;
            case DESIGNER_SORT_SECOND:
                btnSecond.setSelected(true);
                break;
            case DESIGNER_SORT_THIRD:
                btnThird.setSelected(true);
                break;
        }
    }



    @Subscribe
    public void CityChange(CityChange cityChange) {
    }

    /**
     * Applies praise changes posted on the bus to every hair works row with the same work id.
     */
    @Subscribe
    public void hairWorksPraiseUpdate(HairWorksPraiseUpdate hairWorksPraiseUpdate) {
        hairWorksAdapter.updatePraise(hairWorksPraiseUpdate.getWorkId(), hairWorksPraiseUpdate.isPraise(), hairWorksPraiseUpdate.getPraiseNum());
    }


}
