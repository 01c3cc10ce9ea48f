/*
 * Shows the vouchers handed in through the launching intent, lets the user pick one, and on
 * confirm posts that pick on the event bus and closes. startMe packs the list and an optional
 * current pick into the intent. onCreate turns on bus registration, builds the views, and then
 * initData fills the adapter and marks the pick. The adapter owns the selection, so the confirm
 * button reads it back from the adapter rather than from selectVouchersInfo.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.model.VouchersInfo;
import com.elsanor.ihair.otto.model.VouchersChange;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.PullToRefreshBaseView;
import com.elsanor.ihair.view.PullToRefreshRecyclerViewEx;

import java.util.ArrayList;

// 优惠券
public class PromotionVouchersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by startMe and read by initData, so both sides must use the same strings.
     */
    public final static String TAG_VOUCHERS_INFO = "vouchersInfo";
    public final static String TAG_SELECT_VOUCHERS_INFO = "selectVouchersInfo";
    /**
     * The list key is put even when the list is null, so initData's hasExtra check still passes
     * and turns a null list into an empty one. The selected voucher is put only when non-null, so
     * updateSelected is skipped when there is no pick.
     */
    public static void startMe(Context context, VouchersInfo selectVouchersInfo, ArrayList<VouchersInfo> vouchersInfos) {
        Intent intent = new Intent(context, PromotionVouchersActivity.class);
        intent.putExtra(TAG_VOUCHERS_INFO, vouchersInfos);
        if(selectVouchersInfo != null) {
            intent.putExtra(TAG_SELECT_VOUCHERS_INFO, selectVouchersInfo);
        }
        context.startActivity(intent);
    }

    private PullToRefreshRecyclerViewEx ptrrPromotionVoucher;

    private LinearLayoutManager promotionVoucherLinearLayoutManager;
    private UserVouchersRecyclerAdapter vouchersRecyclerAdapter;

    private ImageButton btnRule;
    private Button btnSure;

    /**
     * 选中的优惠券
     */
    private VouchersInfo selectVouchersInfo = null;
    /**
     * Starts as an empty list, so it is never null even when the intent carries no list extra.
     */
    private ArrayList<VouchersInfo> vouchersInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enables bus registration before super.onCreate runs, so keep this call ahead of it.
        setOttoRegister(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_vouchers);
        // context is assigned before initView, which passes it to the adapter constructor.
        context = this;

        initView();
        initData();
    }

    private void initView() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromotionVouchersActivity.this.finish();
            }
        });

        btnRule = (ImageButton) findViewById(R.id.btnRule);
        btnRule.setOnClickListener(this);

        btnSure = (Button)findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);

        ptrrPromotionVoucher = (PullToRefreshRecyclerViewEx)findViewById(R.id.ptrrPromotionVoucher);
        promotionVoucherLinearLayoutManager = new LinearLayoutManager(this);
        promotionVoucherLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        vouchersRecyclerAdapter = new UserVouchersRecyclerAdapter(context);
        ptrrPromotionVoucher.getRecyclerView().setAdapter(vouchersRecyclerAdapter);
        ptrrPromotionVoucher.getRecyclerView().setLayoutManager(promotionVoucherLinearLayoutManager);

    }

    private void initData() {
        vouchersRecyclerAdapter.setType(1);

        if(getIntent().hasExtra(TAG_VOUCHERS_INFO)) {
            vouchersInfos = getIntent().getParcelableArrayListExtra(TAG_VOUCHERS_INFO);
            if(vouchersInfos == null) {
                vouchersInfos = new ArrayList<VouchersInfo>();
            }

            // Holds mixed rows, an optional title entry followed by the vouchers, which is why the
            // element type is Object.
            ArrayList<Object> allDatas = new ArrayList<>();
            // 计算有可用优惠券的数量
            int couponNum = 0;
            // Counts vouchers whose available flag equals 1. For example, flags 1, 0, 1 give
            // couponNum 2 and a header reading "有2张抵金券", with all three vouchers still listed
            // below it.
            for(int i = 0; i < vouchersInfos.size(); i++) {
                if(vouchersInfos.get(i).getAvailable() == 1) {
                    couponNum++;
                }
            }
            // With no available voucher there is no header, and the list holds only the vouchers,
            // which may be none at all.
            if(couponNum > 0) {
                allDatas.add(new UserVouchersRecyclerAdapter.VouchersTitleInfo("有" + couponNum + "张抵金券"));
            }
            allDatas.addAll(vouchersInfos);

            vouchersRecyclerAdapter.addList(allDatas);
            ptrrPromotionVoucher.getRecyclerView().setAdapter(vouchersRecyclerAdapter);
            // Marks loading as finished so the content shows. Pull-to-refresh is then disabled
            // because the data comes only from the intent and there is nothing to reload.
            ptrrPromotionVoucher.switchType(PullToRefreshBaseView.PullToRefreshResultType.LOAD_SUCCESS);
            ptrrPromotionVoucher.getPtr().setEnabled(false);
        }

        // Runs after addList, so the adapter already holds the rows when it is asked to mark the
        // given voucher as selected.
        if(getIntent().hasExtra(TAG_SELECT_VOUCHERS_INFO)) {
            // 获取选中的优惠券
            selectVouchersInfo = getIntent().getParcelableExtra(TAG_SELECT_VOUCHERS_INFO);
            vouchersRecyclerAdapter.updateSelected(selectVouchersInfo);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRule:
                WebViewActivity.startMe(v.getContext(), AppApplication.requestRootDomain + "/doc/coupon_rule.html", "抵金券规则");
                break;
            case R.id.btnSure:
                // Takes whatever the adapter currently marks, which may differ from the voucher
                // passed in, and posts it as a VouchersChange. The activity then finishes without
                // setting a result code.
                VouchersInfo info = vouchersRecyclerAdapter.getSelected();
                BusProvider.getInstance().post(new VouchersChange(info));
                finish();
                break;
            default:
                break;
        }
    }

}
