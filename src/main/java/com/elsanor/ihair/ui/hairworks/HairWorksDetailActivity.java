/*
 * Shows a swipeable pager of hair works passed in the launch intent, together with an intro panel
 * (content, designer, shop, avatar) that follows the selected page. onCreate runs initView and
 * then initData, which reads the extras, fills the pager adapter and binds the panel for the
 * starting position. Page changes update currentPosition, which the avatar and bespeak clicks use
 * to pick the work. Bus events of type HairWorksFullScreen switch the adapter's full-screen mode
 * and slide the intro panel and back button out or back in. Praise changes are written to the
 * model and posted to the bus.
 */
package com.elsanor.ihair.ui.hairworks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.otto.model.HairWorksFullScreen;
import com.elsanor.ihair.otto.model.HairWorksPraiseUpdate;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.CustomPraiseView;
import com.elsanor.ihair.view.HackyViewPagerFixed;

import java.util.ArrayList;

/**
 * 作品详情
 */
public class HairWorksDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDesigner;
    private TextView tvHairShopName;
    private TextView tvHairShopAdress;
    private CustomPraiseView ivPraise;
    private RadioGroup layoutHairWorksDot;
    private ViewPager vpHairWorks;
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static boolean isFullScreen = false;
    private HairWorksPagerAdapter hairWorksPagerAdapter;
    private View btnBack;
    private LinearLayout layoutIntro;
    /**
     * Read from "hair_work_id" with a default of 0.
     */
    private long seriesId;
    /**
     * Index into hairWorksInfos for the visible page. Reads guard it against the list bounds.
     */
    private int currentPosition;
    ArrayList<HairWorksInfo> hairWorksInfos = new ArrayList<>();
    DisplayImageOptions options;
    private int pageIndex;
    private int pageSize;
    private int index = 0;
    /**
     * The initial 1 is replaced in initData by the "projectType" extra, whose default is 0.
     */
    private int projectType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hairworks_detail);
        context = this;
        // initView must run first because initData uses vpHairWorks and the panel views.
        initView();
        initData();
        // Restores the pager's lock state. The cast assumes the layout supplies a
        // HackyViewPagerFixed.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            ((HackyViewPagerFixed) vpHairWorks).setLocked(isLocked);
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvDesigner = (TextView) findViewById(R.id.tvDesigner);
        tvHairShopName = (TextView) findViewById(R.id.tvHairShopName);
        tvHairShopAdress = (TextView) findViewById(R.id.tvHairShopAdress);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(this);
        layoutIntro = (LinearLayout) findViewById(R.id.layoutIntro);
        ivPraise = (CustomPraiseView) findViewById(R.id.ivPraise);
        // The praise view is hidden, although updateHairWorksInfo still binds it.
        ivPraise.setVisibility(View.GONE);
        layoutHairWorksDot = (RadioGroup) findViewById(R.id.layoutHairWorksDot);
        vpHairWorks = (ViewPager) findViewById(R.id.vpHairWorks);
    }

    private void initData() {
        seriesId = getIntent().getLongExtra("hair_work_id", 0);
        projectType = getIntent().getIntExtra("projectType", 0);
        // Avatar options draw rounded corners of radius 5, and use the default user icon while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(5))
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The extras must exist and contain "hair_work_list". Otherwise hairWorksInfos becomes
        // null and the size check below throws.
        Bundle bundle = getIntent().getExtras();
        hairWorksInfos = bundle.getParcelableArrayList("hair_work_list");
        currentPosition = bundle.getInt("selected_position", 0);
        index = bundle.getInt("page_index");
        hairWorksPagerAdapter = new HairWorksPagerAdapter(this);
        vpHairWorks.setAdapter(hairWorksPagerAdapter);
        vpHairWorks.setOnPageChangeListener(new HairWorksPageListener());
        // The list is added before setCurrentItem so the pager has pages to select.
        hairWorksPagerAdapter.addList(hairWorksInfos);
        vpHairWorks.setCurrentItem(currentPosition);
        // The panel is filled here directly rather than through a page-selected callback, and the
        // bounds check skips an out-of-range starting position.
        if (currentPosition >= 0 && currentPosition < hairWorksInfos.size()) {
            HairWorksInfo info = hairWorksInfos.get(currentPosition);
            updateHairWorksInfo(info);
        }
        // The animator sets must exist before any HairWorksFullScreen event is handled.
        showIntroAnimatorSet = new AnimatorSet();
        hideIntroAnimatorSet = new AnimatorSet();

    }

    class HairWorksPageListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept current so onClick acts on the page the user is viewing.
            currentPosition = position;
            HairWorksInfo info = hairWorksInfos.get(position);
            updateHairWorksInfo(info);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIcon:
                Intent intent = new Intent(v.getContext(), DesignerActivity.class);
                if (currentPosition >= 0 && currentPosition < hairWorksInfos.size()) {
                    HairWorksInfo info = hairWorksInfos.get(currentPosition);
                    long barberId = info.getBarberId();
                    long hairshopId = info.getShopId();
                    DesignerActivity.startMe(context, barberId);
                }
                break;
            // Starts BespeakActivity with the current work's designer id, shop id and projectType,
            // but only when currentPosition is in range.
            case R.id.btnBespeak:
                intent = new Intent(v.getContext(), BespeakActivity.class);

                if (currentPosition >= 0 && currentPosition < hairWorksInfos.size()) {
                    HairWorksInfo info = hairWorksInfos.get(currentPosition);
                    long designerId = info.getBarberId();
                    long hairshopId = info.getShopId();
                    intent.putExtra("designer_id", designerId);
                    intent.putExtra("hairshop_id", hairshopId);
                    intent.putExtra("projectType", projectType);
                    v.getContext().startActivity(intent);
                }
                break;

        }
    }

    /**
     * Fills the intro panel for one work. Content gets a fixed label prefix and is hidden when
     * null or empty.
     */
    private void updateHairWorksInfo(HairWorksInfo info) {
        if (TextUtils.isEmpty(info.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(String.format("作品简介：%s", info.getContent()));
        }
        tvContent.setText(String.format("作品简介：%s", info.getContent()));
        tvDesigner.setText(String.format("发型师：%s", info.getBarberName()));
        tvHairShopAdress.setText(info.getAddress());
        // The address text is set but kept hidden.
        tvHairShopAdress.setVisibility(View.GONE);
        tvHairShopName.setText(info.getShopName());
        // The tag lets praiseListener find the work to update.
        ivPraise.setTag(info);
        ivPraise.setWorkId(info.getId());
        ivPraise.setPraiseNum(info.getPraiseCount());
        ivPraise.setDrawable(R.drawable.icon_no_praise, R.drawable.icon_praised);
        ivPraise.updateStutas(info.isPraise());
        ivPraise.setPraiseCallBack(praiseListener);
        ImageLoader.getInstance().displayImage(info.getBarberLogo(), ivIcon, options);
    }

    /**
     * instanceof is already false for null, so this is true only when the pager is a
     * HackyViewPagerFixed.
     */
    private boolean isViewPagerActive() {
        return (vpHairWorks != null && vpHairWorks instanceof HackyViewPagerFixed);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // The lock flag is written before super.onSaveInstanceState, and onCreate reads it
            // back under the same "isLocked" key.
            outState.putBoolean("isLocked", ((HackyViewPagerFixed) vpHairWorks).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates the tagged work and posts a HairWorksPraiseUpdate with the work id, so other
     * subscribers can sync their copies.
     */
    private CustomPraiseView.PraiseCallBack praiseListener = new CustomPraiseView.PraiseCallBack() {
        @Override
        public void updateStatus(View v, long workId, boolean isPraise, int praiseNum) {
            if (v.getTag() != null) {
                HairWorksInfo data = (HairWorksInfo) v.getTag();
                data.setPraise(isPraise);
                data.setPraiseCount(praiseNum);
                BusProvider.getInstance().post(new HairWorksPraiseUpdate(workId, isPraise, praiseNum));
            }
        }
    };

    private AnimatorSet showIntroAnimatorSet;
    private AnimatorSet hideIntroAnimatorSet;

    /**
     * Receives HairWorksFullScreen events from the bus registered through setOttoRegister.
     */
    @Subscribe
    public void bespeakSuccess(HairWorksFullScreen hairWorksFullScreen) {
        // This local variable shadows the static isFullScreen field, which stays unchanged.
        boolean isFullScreen = hairWorksFullScreen.isFullScreen();
        hairWorksPagerAdapter.switchFullScreen(isFullScreen);
        if (isFullScreen) {
            // Hiding moves the intro panel down by its own height and the back button left by its
            // own width, together over 500 ms with a bounce. For example, a 200 px panel goes from
            // translationY 0 to 200.
            hideIntroAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(layoutIntro, "translationY",
                            0, layoutIntro.getHeight()
                    ),
                    ObjectAnimator.ofFloat(btnBack, "translationX",
                            0, (-btnBack.getWidth())
                    )
            );
            hideIntroAnimatorSet.setInterpolator(new BounceInterpolator());
            hideIntroAnimatorSet.setDuration(500).start();
        } else {
            // Showing reverses both moves back to 0, easing in and out over 500 ms.
            showIntroAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(layoutIntro, "translationY",
                            layoutIntro.getHeight(), 0
                    ),
                    ObjectAnimator.ofFloat(btnBack, "translationX",
                            (-btnBack.getWidth()), 0
                    )
            );
            showIntroAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            showIntroAnimatorSet.setDuration(500).start();
        }
    }
}
