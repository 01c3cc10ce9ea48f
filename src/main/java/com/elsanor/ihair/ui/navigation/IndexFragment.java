/*
 * Builds the home tab as a pull-to-refresh list whose header holds a banner pager and its dot
 * indicator. Banners and deal pages are requested separately, and their replies reach one Handler
 * that tells them apart by message code. Banners replace the pager's pages. Deals arrive 20 at a
 * time through the list's own request cycle and are wrapped in a title row and a more row. The
 * unread marks are read from NoticationPreferences, cleared when their entry is tapped and redrawn
 * on bus events, and a CityChange reloads both banners and deals.
 */
package com.elsanor.ihair.ui.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.AdvertisementTask;
import com.elsanor.ihair.http.PromotionTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.AdvertisementInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.otto.model.NoticationUpdate;
import com.elsanor.ihair.otto.model.UpdateHairRecordNotification;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.hairshop.CityLocationActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.UserHairRecordActivity;
import com.elsanor.ihair.ui.user.UserMessageActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.DrawableCompatUtils;
import com.elsanor.ihair.util.LocationUtil;
import com.elsanor.ihair.util.LoginUtils;
import com.elsanor.ihair.view.CircleFlowIndicator;
import com.elsanor.ihair.view.PullToRefreshListViewEx;
import com.elsanor.ihair.view.PullToRefreshListener;
import com.elsanor.ihair.view.ReconnectOnListener;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;

/**
 * 首页: the city's banners above the recommended deals (one page, then "more" opens the full
 * group-purchase list), with the city, the message and hair-record entries and their unread marks
 * in the title bar. A location fix taken here lets MainActivity offer to switch the city.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvCity;
    private TextView tvMessageCount;
    private View tvRecordNotication;
    private PullToRefreshListViewEx ptrlIndex;
    /**
     * Passed to the list in startRequest and given fresh rows each time a deal page arrives.
     */
    private IndexAdapter indexAdapter;
    private View layoutBanner;
    private ViewPager vpBanner;
    private CircleFlowIndicator cfBanner;
    private BannerAdapter bannerAdapter;
    /**
     * Replaced as a whole by showBanner, never edited in place; BannerAdapter reads it directly,
     * so it must never be null.
     */
    private ArrayList<AdvertisementInfo> advertisements = new ArrayList<AdvertisementInfo>();
    /**
     * Built once in onCreateView and shared by every banner page.
     */
    private DisplayImageOptions bannerOptions;
    /**
     * Created in onActivityCreated; onDestroy unregisters it and expects it to exist.
     */
    private LocationUtil locationUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("剪约");
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        // Starts with the stored city name; a CityChange event rewrites it later.
        tvCity.setText(LocationPreferences.getCityName(getActivity()));
        tvCity.setOnClickListener(this);
        tvMessageCount = (TextView) view.findViewById(R.id.tvMessageCount);
        // Tints the count badge's background drawable white.
        DrawableCompatUtils.changeViewDrawableColor(tvMessageCount, R.drawable.bg_message_count, Color.WHITE);
        tvRecordNotication = view.findViewById(R.id.tvRecordNotication);
        view.findViewById(R.id.imgMessage).setOnClickListener(this);
        view.findViewById(R.id.layoutRecord).setOnClickListener(this);

        ptrlIndex = (PullToRefreshListViewEx) view.findViewById(R.id.ptrlIndex);
        // Only the first page is shown here; the "more" row leads to the whole list.
        ptrlIndex.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrlIndex.getListView().setDivider(null);

        // The banner sits in a wrapper, so hiding it leaves no gap at the top of the list.
        View headView = inflater.inflate(R.layout.layout_index_banner, null);
        layoutBanner = headView.findViewById(R.id.layoutBanner);
        vpBanner = (ViewPager) headView.findViewById(R.id.vpBanner);
        cfBanner = (CircleFlowIndicator) headView.findViewById(R.id.cfBanner);
        // The dots follow swipes only through this listener; setView only sets the count and the
        // starting dot.
        bannerAdapter = new BannerAdapter();
        vpBanner.setAdapter(bannerAdapter);
        vpBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cfBanner.onSwitched(position);
            }
        });
        // Stays hidden until showBanner receives at least one banner, so a city without banners
        // shows no blank header.
        layoutBanner.setVisibility(View.GONE);
        ptrlIndex.getListView().addHeaderView(headView);

        indexAdapter = new IndexAdapter(getActivity());
        bannerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needed for the @Subscribe methods below to receive NoticationUpdate,
        // UpdateHairRecordNotification and CityChange events.
        setOttoRegister(true);
        super.onActivityCreated(savedInstanceState);
        ptrlIndex.setEmptyMessage("我们正在火速地筹集更优惠的约惠");
        initData();
        // Shows the stored unread marks now instead of waiting for the next bus event.
        updateUnReadMessage();
        uploadRecordMessage();
        // Location is requested each time the fragment's activity is created; the matching
        // unregister is in onDestroy.
        locationUtil = new LocationUtil(context);
        locationUtil.register(null, true);
        locationUtil.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationUtil.unregister();
    }

    private void initData() {
        // Banner replies come to this fragment's handler, and deals go through the list's request
        // cycle; both run again on retry and on city change.
        AdvertisementTask.getAdvertisement(context, handler);
        ptrlIndex.startRequest(handler, indexAdapter, pullToRefreshListener, reconnectOnListener);
    }

    /**
     * 未读消息: the count kept in NoticationPreferences, on the message button.
     */
    public void updateUnReadMessage() {
        // Called from bus events too, which can arrive when the fragment has no activity; reading
        // preferences then would fail.
        if (getActivity() == null) {
            return;
        }
        int count = new NoticationPreferences(getActivity()).getInt(NoticationPreferences.USER_MESSAGE_NOTICATION);
        // A missing key reads as 0 and hides the badge; a stored 3 shows "3".
        if (count > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(count));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }

    /**
     * 新的美发记录: the mark a "gotoHairRecordList" push leaves, on the record entry.
     */
    public void uploadRecordMessage() {
        if (getActivity() == null) {
            return;
        }
        int count = new NoticationPreferences(getActivity()).getInt(NoticationPreferences.USER_RECORD_NOTICATION);
        // Only a mark is shown, never the number.
        tvRecordNotication.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * All three callbacks ask for the page at the list's current index, 20 deals at a time, and
     * pass the Handler the list gives them.
     */
    PullToRefreshListener pullToRefreshListener = new PullToRefreshListener() {

        @Override
        public void onStartRequest(Handler innerHandler) {
            PromotionTask.getRecommendPromotionPage(context, innerHandler, ptrlIndex.getIndex(), 20);
        }

        @Override
        public void onPullUpToRefresh(Handler innerHandler) {
            PromotionTask.getRecommendPromotionPage(context, innerHandler, ptrlIndex.getIndex(), 20);
        }

        @Override
        public void onPullDownToRefresh(Handler innerHandler) {
            // A pull from the top also reloads the banners, whose reply comes to this fragment's
            // own handler.
            AdvertisementTask.getAdvertisement(context, handler);
            PromotionTask.getRecommendPromotionPage(context, innerHandler, ptrlIndex.getIndex(), 20);
        }
    };

    ReconnectOnListener reconnectOnListener = new ReconnectOnListener() {

        @Override
        public void onClick() {
            // Retry reloads both banners and deals, as at startup.
            initData();
        }
    };

    /**
     * Created without a Looper, so it handles messages on the thread that creates the fragment.
     */
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseResult result;
            switch (msg.what) {
                // banners
                case 1091:
                    result = (ResponseResult) msg.obj;
                    // Code 0 means success; otherwise the server's message is shown and the
                    // banners stay as they were.
                    if (result.code == 0) {
                        showBanner((ArrayList<AdvertisementInfo>) result.data);
                    } else {
                        CommonUI.showToast(context, result.message);
                    }
                    break;
                // recommended deals; a failure is shown by the list's failure view
                case 1131:
                    result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        // The reply's data is taken as a list of PromotionInfo without a check,
                        // hence the suppressed warning.
                        ArrayList<PromotionInfo> datas = (ArrayList<PromotionInfo>) result.data;
                        ArrayList<Object> rows = new ArrayList<Object>();
                        // A null or empty page leaves rows empty, so neither the title row nor the
                        // more row appears.
                        if (datas != null && datas.size() > 0) {
                            // For example, 3 deals give 5 rows: title, the 3 deals, then the more
                            // row.
                            rows.add(new IndexAdapter.PurchaseTitleInfo("约惠推荐"));
                            rows.addAll(datas);
                            rows.add(new IndexAdapter.PurchaseMoreInfo("查看更多约惠"));
                        }
                        indexAdapter.update(rows);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showBanner(ArrayList<AdvertisementInfo> datas) {
        // Null becomes an empty list so that BannerAdapter.getCount never reads null.
        advertisements = datas != null ? datas : new ArrayList<AdvertisementInfo>();
        // getItemPosition returns POSITION_NONE, so this rebuilds every page from the new list.
        bannerAdapter.notifyDataSetChanged();
        // Goes back to the first banner after each reload, so the indicator's starting dot is 0.
        vpBanner.setCurrentItem(0);
        // Gives the indicator the new count and the pager's current page, which is 0 after the
        // line before.
        cfBanner.setView(vpBanner, advertisements.size());
        layoutBanner.setVisibility(advertisements.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a login since the last tap is seen; a user id above 0 counts as
        // logged in.
        UserPreferences pre = new UserPreferences(getActivity());
        switch (v.getId()) {
            case R.id.tvCity:
                CityLocationActivity.startMe(getActivity());
                break;
            case R.id.imgMessage:
                if (pre.getUser().getUserid() > 0) {
                    startActivity(new Intent(getActivity(), UserMessageActivity.class));
                } else {
                    // Not logged in: the login flow receives the message screen's class name as
                    // its target.
                    LoginUtils.startActivityForParam(getActivity(), UserMessageActivity.class.getName(), null);
                }
                // The count is cleared as soon as the entry is tapped, whatever the login outcome.
                // The posted event reaches this fragment too, so updateUnReadMessage reads back
                // the 0 just stored.
                new NoticationPreferences(getActivity()).putInt(NoticationPreferences.USER_MESSAGE_NOTICATION, 0);
                tvMessageCount.setVisibility(View.GONE);
                BusProvider.getInstance().post(new NoticationUpdate());
                break;
            case R.id.layoutRecord:
                if (pre.getUser().getUserid() > 0) {
                    UserHairRecordActivity.startMe(getActivity(), "美发记录");
                } else {
                    LoginUtils.startActivityForParam(getActivity(), UserHairRecordActivity.class.getName(), null);
                }
                // Unlike the message count, clearing the record mark posts no event.
                new NoticationPreferences(getActivity()).putInt(NoticationPreferences.USER_RECORD_NOTICATION, 0);
                tvRecordNotication.setVisibility(View.GONE);
                break;
        }
    }

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the AdvertisementInfo set in instantiateItem.
            AdvertisementInfo item = (AdvertisementInfo) v.getTag();
            // A banner with an empty or null URL does nothing when tapped.
            if (!TextUtils.isEmpty(item.getUrl())) {
                WebViewActivity.startMe(v.getContext(), item.getUrl(), item.getName());
            }
        }
    };

    /**
     * One picture per banner; pages are rebuilt whenever the banners are reloaded.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the field each time, so the list that showBanner puts in place is used after
            // notifyDataSetChanged.
            return advertisements.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone, so notifyDataSetChanged recreates all of them instead of
            // keeping images from the old list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AdvertisementInfo item = advertisements.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image loads asynchronously; bannerOptions shows a loading picture until then and
            // a failure picture for an empty URL or a failed load.
            ImageLoader.getInstance().displayImage(item.getLogo(), imageView, bannerOptions);
            imageView.setTag(item);
            imageView.setOnClickListener(bannerClickListener);
            // The page fills the pager; CENTER_CROP crops the picture instead of leaving bars.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    @Subscribe
    public void NoticationUpdate(NoticationUpdate notication) {
        updateUnReadMessage();
    }

    @Subscribe
    public void UpdateHairRecordNotification(UpdateHairRecordNotification notification) {
        uploadRecordMessage();
    }

    /**
     * Banners and deals belong to a city, so both are loaded again for the new one.
     */
    @Subscribe
    public void CityChange(CityChange cityChange) {
        // The name is read from LocationPreferences, not from the event.
        tvCity.setText(LocationPreferences.getCityName(context));
        // Banners and deals are both requested again for the new city.
        initData();
    }
}
