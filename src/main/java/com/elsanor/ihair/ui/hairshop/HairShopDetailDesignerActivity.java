/*
 * Shows a hair shop's detail screen: a list header with the shop's photos, name, booking count,
 * rating, address and action icons, followed by rows for stylists, assistants and the shop intro.
 * The screen is launched with a shop id in the intent. onCreate builds the views and then asks
 * ShopTask for the shop detail, which replies through the handler. On success the handler stores
 * the shop and its project list in fields, builds the adapter rows, then fills the header through
 * initViewData. Most click cases read the stored shop, so they do nothing until that reply has
 * arrived, and a BespeakSuccess event closes the screen.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennetia.stackblur.BlurQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;
import com.elsanor.ihair.http.ShopTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.HairShopDetail;
import com.elsanor.ihair.model.HairShopWithBarberAndProjectInfo;
import com.elsanor.ihair.model.ShopProjectInfo;
import com.elsanor.ihair.otto.model.BespeakSuccess;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.util.YoumengEvent;
import com.elsanor.ihair.view.ObliqueTagView;
import com.elsanor.ihair.view.PricePopwindow;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.List;

public class HairShopDetailDesignerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the shop id; the comment-list case in onClick reuses it when forwarding
     * shopId to CommentListActivity.
     */
    public static final String TAG_HAIR_SHOP_ID = "hairshop_id";

    /**
     * Stays null until the handler receives a successful detail reply, which is why the onClick
     * cases that read it check for null first.
     */
    private HairShopDetail hairHairShopDestailBO;
    private RatingBar rbComment;
    private TextView tvTitle, tvBespeakNum, tvCommentNum, tvAddress, tvShopName, tvHairShopPhotos;
    private ListView listview;
    private ImageView ivStatus, ivHairShopPrice, ivTelephone, ivHairShopPhotos, ivHairshopBg;
    private View layoutComment;
    private HairShopDetailAdapter designerAdapter;
    private long shopId;
    /**
     * Read from the "projectType" extra (default 0) and passed both to the detail request and to
     * the adapter.
     */
    private int projectType = 0;
    /**
     * options is used for the large background photo and falls back to bg_user_info; littleOptions
     * is used for the small logo and falls back to the loading icon.
     */
    DisplayImageOptions options, littleOptions;

    private ObliqueTagView obliqueView;
    private PricePopwindow pricePopwindow;
    /**
     * Project list shown by the price popup; the handler replaces it with the reply's projects.
     */
    ArrayList<ShopProjectInfo> priceChildV2Infos = new ArrayList<ShopProjectInfo>();
    private BlurQueue blurQueue = new BlurQueue();

    /**
     * Builds the launch intent under TAG_HAIR_SHOP_ID, the key initData reads; an intent without
     * this extra makes initData use shop id 0.
     */
    public static Intent getIntent(Context context, long shopId) {
        Intent intent = new Intent(context, HairShopDetailDesignerActivity.class);
        intent.putExtra(TAG_HAIR_SHOP_ID, shopId);
        return intent;
    }

    public static void startMe(Context context, long shopId) {
        context.startActivity(getIntent(context, shopId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set when the base class's onCreate
        // runs.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hairshop_detail);
        // Assigned before initView and initData, since both use the context field.
        context = this;
        initView();
        // initView must run first, because the reply to initData's request ends in initViewData,
        // which writes to the header views that initView looks up.
        initData();
    }

    private void initView() {
        // The header is inflated with no parent and later added as the list header, so every
        // header widget is found through header.findViewById rather than the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_hairshop_destail_top, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listview = (ListView) findViewById(R.id.listview);
        // Derives a 16:9 height from the screen width with integer division, e.g. 1080 px wide
        // gives 1080 * 9 / 16 = 607.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int i = width * 9 / 16;

        ivTelephone = (ImageView) header.findViewById(R.id.ivTelephone);
        ivTelephone.setOnClickListener(this);
        ivStatus = (ImageView) header.findViewById(R.id.ivStatus);
        // The header is added before setAdapter; older Android versions do not allow addHeaderView
        // after an adapter is set.
        listview.addHeaderView(header);

        designerAdapter = new HairShopDetailAdapter(context);
        listview.setAdapter(designerAdapter);

        // Created once here and reused by every price click.
        pricePopwindow = new PricePopwindow(this);


        obliqueView = (ObliqueTagView) header.findViewById(R.id.obliqueView);
        ivHairShopPrice = (ImageView) header.findViewById(R.id.ivHairShopPrice);
        tvAddress = (TextView) header.findViewById(R.id.tvAddress);
        layoutComment = header.findViewById(R.id.layoutComment);
        tvBespeakNum = (TextView) header.findViewById(R.id.tvBespeakNum);
        tvCommentNum = (TextView) header.findViewById(R.id.tvCommentNum);
        tvShopName = (TextView) header.findViewById(R.id.tvShopName);
        ivHairShopPhotos = (ImageView) header.findViewById(R.id.ivHairShopPhotos);
        ivHairshopBg = (ImageView) header.findViewById(R.id.ivHairshopBg);
        tvHairShopPhotos = (TextView) header.findViewById(R.id.tvHairShopPhotos);

        ivHairShopPrice.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        ivHairShopPhotos.setOnClickListener(this);
        tvHairShopPhotos.setOnClickListener(this);

        tvAddress.setOnClickListener(this);
        rbComment = (RatingBar) header.findViewById(R.id.rbComment);


        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.bg_user_info) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bg_user_info)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        littleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    private void initData() {
        // A missing extra gives shop id 0, which is still sent in the request.
        shopId = this.getIntent().getLongExtra(TAG_HAIR_SHOP_ID, 0);
        projectType = this.getIntent().getIntExtra("projectType", 0);
        // The reply is delivered to handler as message 1204 and drives the rest of the setup.
        ShopTask.getShopDetail(context, handler, shopId, projectType);
    }

    /**
     * Requires hairHairShopDestailBO to be non-null; it is called only from the handler right
     * after that field is set.
     */
    private void initViewData() {
        List<String> imgList = hairHairShopDestailBO.getImages();

        // Shop logo goes into the small photo icon with littleOptions, so a missing logo keeps the
        // loading icon.
        ImageLoader.getInstance().displayImage(hairHairShopDestailBO.getLogo(), ivHairShopPhotos, littleOptions);

        // Shows the photo count and uses the first image as the header background; with no images,
        // both keep their layout defaults.
        if (imgList != null && imgList.size() > 0) {
            tvHairShopPhotos.setText(imgList.size() + "");
            ImageLoader.getInstance().displayImage(imgList.get(0), ivHairshopBg, options);

            ImageLoader.getInstance().loadImage(imgList.get(0), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Builds a three-part coloured label, e.g. orderCount 12 gives "被预约过 12 次" with the count
        // in a darker grey (0xff666666) than its surrounding text.
        int orderCount = hairHairShopDestailBO.getOrderCount();
        String[] args = new String[3];
        args[0] = "被预约过";
        args[1] = " " + orderCount;
        args[2] = " 次";
        int[] colorIds = new int[3];
        colorIds[0] = 0xff999999;
        colorIds[1] = 0xff666666;
        colorIds[2] = 0xff999999;
        SpannableStringUtil.setTextViewColorString(tvBespeakNum, args, colorIds);
        tvTitle.setText("");
        tvShopName.setText(hairHairShopDestailBO.getName());
        // A positive promotion flag puts the promotion icon right of the name; otherwise the
        // compound drawable is cleared, so a later reply without a promotion removes the icon.
        if (hairHairShopDestailBO.getPromotionFlag() > 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_promotion);
            tvShopName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tvShopName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        obliqueView.setTagBackgroundColor(0xfff6b20e);
        obliqueView.setTagTextColor(0xffcc2a1e);
        // Type 1 hides the oblique tag; any other type shows it with fixed text.
        if (hairHairShopDestailBO.getType() == 1) {
            obliqueView.setVisibility(View.GONE);
        } else {
            obliqueView.setVisibility(View.VISIBLE);
            obliqueView.setTagText("百佳");
        }
        // Status 1 shows the price icon and hides the status image; any other status does the
        // reverse.
        ivStatus.setVisibility(hairHairShopDestailBO.getStatus() == 1 ? View.GONE : View.VISIBLE);
        ivHairShopPrice.setVisibility(hairHairShopDestailBO.getStatus() == 1 ? View.VISIBLE : View.GONE);

        tvCommentNum.setText(hairHairShopDestailBO.getCommentCount() + "位顾客评价");
        // The bar is display-only with a 0–100 scale, and the level is scaled by 20: a level of
        // 4.5 gives round(4.5 * 2 * 10) = 90. A level of 0 or below gives 0.
        rbComment.setIsIndicator(true);
        rbComment.setMax(100);
        if (hairHairShopDestailBO.getLevel() > 0) {
            rbComment.setProgress((int) Math.round(hairHairShopDestailBO.getLevel() * 2 * 10));
        } else {
            rbComment.setProgress(0);
        }
        tvAddress.setText(hairHairShopDestailBO.getAddress());
    }

    /**
     * Handles every click listener set in initView, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Needs no loaded data, since it uses shopId from the intent and marks the comment
            // list as opened from a shop.
            case R.id.layoutComment:
                //点击评论
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra(TAG_HAIR_SHOP_ID, shopId);
                intent.putExtra("isFromHairShop", true);
                startActivity(intent);
                break;
            case R.id.ivHairShopPhotos:
            case R.id.tvHairShopPhotos:
                //浏览发型屋图片
                if (hairHairShopDestailBO == null) {
                    return;
                }
                ArrayList<String> images = hairHairShopDestailBO.getImages();
                Intent intent1 = new Intent(v.getContext(), ImageGeneralBrowseActivity.class);
                // The image list is passed as returned by the shop, which may be null or empty.
                intent1.putExtra("selectImageList", images);
                intent1.putExtra("scaleType", ImageView.ScaleType.FIT_CENTER.toString());
                v.getContext().startActivity(intent1);
                break;
            case R.id.ivHairShopPrice:
                if (hairHairShopDestailBO == null) {
                    return;
                }
                // The handler assigns getProjects() directly, so the field can be null; replacing
                // it with an empty list means the popup always gets a list.
                if (priceChildV2Infos == null) {
                    priceChildV2Infos = new ArrayList<>();
                }
                pricePopwindow.show(v, hairHairShopDestailBO.getName(), priceChildV2Infos);
                break;
            case R.id.tvAddress:
                // Does nothing without an address; otherwise the map screen gets the shop's
                // coordinates, name and address, and an analytics event is logged after it starts.
                if (hairHairShopDestailBO == null || TextUtils.isEmpty(hairHairShopDestailBO.getAddress())) {
                    return;
                }
                HairShopMapActivity.startMe(context, hairHairShopDestailBO.getLat(), hairHairShopDestailBO.getLng(), hairHairShopDestailBO.getName(), hairHairShopDestailBO.getAddress());
                YoumengEvent.onHairShopMapEvent(context);
                break;
            case R.id.ivTelephone:
                if (hairHairShopDestailBO == null) {
                    return;
                }
                // ACTION_CALL dials directly and needs the CALL_PHONE permission; a failure to
                // start it is caught and printed, so the tap then has no visible effect.
                try {
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hairHairShopDestailBO.getTelephone()));
                    v.getContext().startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Otto subscriber that closes this screen when a booking succeeds.
     */
    @Subscribe
    public void bespeakSuccess(BespeakSuccess bespeakSuccess) {
        this.finish();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity (the
     * main thread), and handleMessage can safely touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // shop detail response
                case 1204:
                    ResponseResult result = (ResponseResult) msg.obj;
                    // Code 0 means success; any other code shows the server's message as a toast.
                    if (result.code == 0) {
                        HairShopWithBarberAndProjectInfo destailV2Info = (HairShopWithBarberAndProjectInfo) result.data;
                        // A reply with no data ends silently, with no toast.
                        if (destailV2Info == null) {
                            return;
                        }

                        if (destailV2Info.getShop() != null) {
                            hairHairShopDestailBO = destailV2Info.getShop();
                            if (hairHairShopDestailBO == null) {
                                CommonUI.showToast(context, "暂无数据");
                                return;
                            } else {
                                priceChildV2Infos = destailV2Info.getProjects();

                                // Rows are built in a fixed order: stylists, assistants, then
                                // intro, each non-empty section starting with a SplitInfo.
                                // Stylists get one row each, but assistants share a single
                                // ShampooerArray row, e.g. 3 stylists and 2 assistants give (2 +
                                // 3) + (2 + 1) = 8 rows.
                                ArrayList<Object> datas = new ArrayList<>();
                                int employeeNum = 0;
                                if (destailV2Info.getBarbers() != null && destailV2Info.getBarbers().size() != 0) {
                                    employeeNum = employeeNum + destailV2Info.getBarbers().size();
                                    datas.add(new HairShopDetailAdapter.SplitInfo());
                                    datas.add(new HairShopDetailAdapter.ShopTitleInfo("发型师", "选择发型师预约"));
                                    datas.addAll(destailV2Info.getBarbers());
                                }
                                if (destailV2Info.getShampooers() != null && destailV2Info.getShampooers().size() != 0) {
                                    employeeNum = employeeNum + destailV2Info.getShampooers().size();
                                    datas.add(new HairShopDetailAdapter.SplitInfo());
                                    datas.add(new HairShopDetailAdapter.ShopTitleInfo("发型师助理", "选择发型师助理预约"));
                                    datas.add(new HairShopDetailAdapter.ShampooerArray(destailV2Info.getShampooers()));
                                }
                                if (destailV2Info.getShop() != null && !TextUtils.isEmpty(destailV2Info.getShop().getIntro())) {
                                    datas.add(new HairShopDetailAdapter.SplitInfo());
                                    datas.add(new HairShopDetailAdapter.ShopIntroInfo(destailV2Info.getShop().getIntro()));
                                }
                                // The project type is set before update, so the new rows render
                                // with it; initViewData then fills the header from the shop just
                                // stored.
                                designerAdapter.setProjectType(projectType);
                                designerAdapter.update(datas);
                                //设值属性
                                initViewData();
                            }
                        }
                    } else {
                        CommonUI.showToast(context, result.message);
                    }
                    break;
            }
        }
    };

}
