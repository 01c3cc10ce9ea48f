/*
 * Shows a list of images in a swipeable pager, with a "position/total" label in the toolbar. The
 * startMe overloads pack the paths, an optional scale type and a start index into the intent.
 * initData reads them back, fills ImageBrowsePagerAdapter and jumps to the start page.
 * HairWorksPageListener keeps the label in step as pages change. Tapping an image flips the static
 * isFullScreen flag and slides the toolbar out of view or back in. The lock state of a
 * HackyViewPagerFixed pager is saved in onSaveInstanceState and restored in onCreate.
 */
package com.elsanor.ihair.ui.chooser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.HackyViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGeneralBrowseActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpImage;
    private ImageBrowsePagerAdapter adapter;
    /**
     * Replaced in initData by the intent's list, and the adapter holds that same list object;
     * updateInfo uses its size as the total.
     */
    public ArrayList<String> path = new ArrayList<String>();
    private TextView tvPosition;
    private int currentPosition;
    private View btnBack,layoutTop;
    private AnimatorSet showIntroAnimatorSet,hideIntroAnimatorSet;
    /**
     * Static, so its value carries over between instances of this activity in the same process;
     * each tap on an image inverts it.
     */
    public static boolean isFullScreen = false;
    /**
     * Passed to ImageView.ScaleType.valueOf for every page, so a caller's value must match a
     * constant name such as FIT_CENTER, or valueOf throws IllegalArgumentException.
     */
    private String scaleType = ImageView.ScaleType.CENTER_INSIDE.toString();

    /**
     * The scale type is added only when it is non-empty, so null or "" keeps CENTER_INSIDE; the
     * position is passed through unchecked.
     */
    public static void startMe(Context context,ArrayList<String> path,String scaleType,int position){
        Intent intent = new Intent(context,ImageGeneralBrowseActivity.class);
        intent.putExtra("selectImageList", path);
        if( !TextUtils.isEmpty(scaleType) ){
            intent.putExtra("scaleType",scaleType);
        }
        intent.putExtra("selected_position", position);
        context.startActivity(intent);
    }

    /**
     * Wraps the single path in a one-element list and always opens at index 0.
     */
    public static void startMe(Context context,String path,String scaleType){
        Intent intent = new Intent(context,ImageGeneralBrowseActivity.class);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        intent.putExtra("selectImageList", paths);
        intent.putExtra("selected_position",0);
        if( !TextUtils.isEmpty(scaleType) ){
            intent.putExtra("scaleType",scaleType);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_general_browse);
        context = this;
        initView();
        initData();
        // Runs after initView so vpImage exists; the cast assumes the layout's vpImage is a
        // HackyViewPagerFixed.
        if(savedInstanceState != null){
            // 恢复 view pager 的锁定状态
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            ((HackyViewPagerFixed) vpImage).setLocked(isLocked);
        }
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
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        layoutTop = (View) findViewById(R.id.layoutTop);
        vpImage = (ViewPager) findViewById(R.id.vpImage);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras written by startMe; getExtras returns null for an intent with no
        // extras, and the calls below would then throw.
        path = bundle.getStringArrayList("selectImageList");
        if( bundle.containsKey("scaleType") ){
            scaleType = bundle.getString("scaleType");
        }
        currentPosition = bundle.getInt("selected_position",0);
        adapter = new ImageBrowsePagerAdapter(this);
        vpImage.setAdapter(adapter);
        // The listener is attached before setCurrentItem, so a jump to a non-zero page updates the
        // label through onPageSelected.
        vpImage.setOnPageChangeListener(new HairWorksPageListener());
        adapter.update(path);
        vpImage.setCurrentItem(currentPosition);
        // Opening at page 0 causes no page change, so the label is set here directly; an index
        // outside the list, such as 5 with 3 paths, leaves the label unset.
        if( currentPosition >= 0 && currentPosition < path.size() ) {
            updateInfo(currentPosition);
        }
        // Created here, so imageChooseFullScreen relies on initData having run before any tap.
        showIntroAnimatorSet = new AnimatorSet();
        hideIntroAnimatorSet = new AnimatorSet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /** 显示当前第几页 */
    private void updateInfo(int position){
        // Shows a 1-based page number, for example position 2 of 5 images gives "3/5".
        tvPosition.setText(String.format("%d/%d", (position + 1), path.size()));
    }

    /** 查看当前可控状态 */
    private boolean isViewPagerActive() {
        // True only when the pager is the HackyViewPagerFixed subclass, which guards the cast in
        // onSaveInstanceState.
        return (vpImage != null && vpImage instanceof HackyViewPagerFixed);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // Written under the same "isLocked" key that onCreate reads back.
            outState.putBoolean("isLocked", ((HackyViewPagerFixed) vpImage).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 自定义适配器
     */
    public class ImageBrowsePagerAdapter extends PagerAdapter {
        /**
         * Caches each inflated page by position; instantiateItem reuses a cached entry and
         * destroyItem drops it, so a page is inflated again after it leaves the pager's window.
         */
        private HashMap<Integer,View> views = new HashMap<Integer,View>();
        private ArrayList<String> datas = new ArrayList<String>();
        private LayoutInflater inflater;

        DisplayImageOptions options;

        public ImageBrowsePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_loading)
                    .showImageForEmptyUri(R.drawable.icon_loading_failure)
                    .showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        public void update(ArrayList<String> list){
            // A null list becomes an empty one; otherwise the caller's list is kept by reference,
            // not copied.
            datas = list == null?new ArrayList<String>():list;
            notifyDataSetChanged();
        }

        public String getData(int position){
            // Returns null past the end; a negative index still reaches ArrayList.get and throws.
            return position < datas.size()?datas.get(position):null;
        }

        public void clear() {
            // Empties the shared list without calling notifyDataSetChanged.
            datas.clear();
        }

        @Override
        public int getCount() {
            return datas!=null ? datas.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and then added to the container itself; the
            // view is also the key object returned to the pager.
            if(!views.containsKey(position)) {
                View view = inflater.inflate(R.layout.item_image_browse, null);
                views.put(position,view);
                container.addView(views.get(position));
            }
            final PhotoView ivIcon = (PhotoView)views.get(position).findViewById(R.id.ivIcon);
            // The scale type is applied to every page each time it is instantiated.
            ivIcon.setScaleType(ImageView.ScaleType.valueOf(scaleType));
            String path = datas.get(position);
            if( path.startsWith("http")){
                ImageLoader.getInstance().displayImage(path, ivIcon, options);
            } else {
                ImageLoader.getInstance().displayImage("file://"+path,ivIcon,options);
            }
            ivIcon.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Flips the shared flag first, so the animation direction follows the new
                    // value.
                    isFullScreen = !isFullScreen;
                    imageChooseFullScreen(isFullScreen);
                }
            });
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key object, so identity is enough to match them.
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, int position, Object object) {
            // Removing the cache entry makes the next instantiateItem for this position inflate a
            // fresh view.
            container.removeView(views.get(position));
            views.remove(position);
        }
    }

    class HairWorksPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int pos) {
            currentPosition = pos;
            updateInfo(currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    /**
     *  设置图片浏览全屏模式
     */
    public void imageChooseFullScreen(boolean isFullScreen){
        // Hiding moves the toolbar from 0 to minus its own height over 500 ms, sliding it above
        // the screen; showing runs the reverse. getHeight is read at call time, so it needs a
        // laid-out toolbar.
        if(isFullScreen){
            hideIntroAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(layoutTop, "translationY",
                            new float[] { 0, -layoutTop.getHeight() })
            );
            hideIntroAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            hideIntroAnimatorSet.setDuration(500);
            hideIntroAnimatorSet.start();
        }else {
            showIntroAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(layoutTop, "translationY",
                            new float[] { -layoutTop.getHeight(),0 })
            );
            showIntroAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            showIntroAnimatorSet.setDuration(500);
            showIntroAnimatorSet.start();
        }
    }

}
