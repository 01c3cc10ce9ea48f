/*
 * A tappable label that lets a logged-in user make a barber their exclusive one or undo that, and
 * shows which state applies. init(long,int) stores the barber id and, for a logged-in user, asks
 * UserTask for the current status. Taps send an add or cancel request. All three replies come back
 * to one Handler, which ends the loading state, redraws through updateAttentionStatus and, after a
 * successful change, posts DesignerAttentionChange on the event bus. isAlreadyAttention is the
 * shared state: it decides what a tap does, and every redraw rewrites it.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.DesignerAttentionChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.CommonDialog;
import com.elsanor.ihair.util.DrawableCompatUtils;
import com.elsanor.ihair.util.YoumengEvent;
import com.zalvotor.android.util.CommonUI;

import org.json.JSONObject;

/**
 * 发型师关注（设为专属）
 */
public class CustomAttentionTextView extends IconStateListBaseView {

    /**
     * Decides whether a tap cancels or adds; updateAttentionStatus keeps it equal to the look on
     * screen.
     */
    private boolean isAlreadyAttention = false;
    private int barberType = 1;
    private long barberId;

    private AttentionCallBack attentionCallBack;

    public CustomAttentionTextView(Context context) {
        super(context);
        init();
    }

    public CustomAttentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Styles the inherited views so that only text shows, in white at the small font size, starts
     * in the not-followed look and makes the whole view the click target.
     */
    private void init() {
        updateAttentionStatus(false);
        this.setOnClickListener(attentionClickListener);
        Resources resources = getContext().getResources();
        btnIconStateList.setVisibility(View.GONE);
        tvMessage.setTextColor(resources.getColor(R.color.white));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_small));
        DrawableCompatUtils.setBackground(this, resources.getDrawable(R.drawable.btn_pink_corner));
    }

    //关注和取消关注
    private View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断一下是否登录
            UserInfo user = (new UserPreferences(getContext())).getUser();
            // A user id of zero or below counts as logged out, so no request is sent and login is
            // asked for instead.
            if (user.getUserid() <= 0) {
                // 提醒去登录
                reLogin(v.getContext());
            } else if (isAlreadyAttention) {
                // 已经关注，执行取消关注操作
                CommonDialog.AlertDialog(getContext(), "温馨提示", "确定要取消关注该发型师？", "取消", "确定", null, new Runnable(){
                    @Override
                    public void run() {
                        // Loading and the cancel request start inside this dialog callback, not at
                        // tap time, so the view stays enabled while the dialog is open.
                        int productType = 2;
                        isShowLoading(true);
                        UserTask.userAttentionCancel(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
                    }
                }).show();
            } else {
                // 还没关注，对其进行关注操作
                isShowLoading(true);
                // Loading starts at once and disables the view, while the add request leaves 500
                // ms later; only the handler's reply enables the view again.
                CustomAttentionTextView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int productType = 2;
                        UserTask.userAttentionAdd(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
                    }
                }, 500);
                // 友盟统计
                YoumengEvent.onBarberAttentionEvent(getContext());
            }
        }
    };

    /**
     * 关注请求结果处理
     */
    private final Handler handler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that built the view, normally
        // the UI thread, so these cases may touch the views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1115: { // 用户关注
                    ResponseResult result = (ResponseResult) msg.obj;
                    // Loading ends before the code is checked, so the view is enabled again on
                    // success and on failure alike.
                    isShowLoading(false);
                    if (result.code == 0) {
                        updateAttentionStatus(true);
                        // 通知发型师关注状态变化
                        BusProvider.getInstance().post(new DesignerAttentionChange());
                        CommonUI.showToast(getContext(), "该发型师已成为您的专属");
                    } else {
                        // A failed add falls back to the not-followed look, matching the state
                        // before the tap; a relogin code asks for login instead of showing a
                        // toast.
                        updateAttentionStatus(false);
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin(getContext());
                        } else {
                            CommonUI.showToast(getContext(), "设置专属失败" + result.message);
                        }
                    }
                    break;
                }
                case 1116: { // 用户取消关注
                    ResponseResult result = (ResponseResult) msg.obj;
                    isShowLoading(false);
                    if (result.code == 0) {
                        updateAttentionStatus(false);
                        // 通知发型师关注状态变化
                        BusProvider.getInstance().post(new DesignerAttentionChange());
                        CommonUI.showToast(getContext(), "取消专属成功");
                    } else {
                        // A failed cancel leaves the barber shown as followed.
                        updateAttentionStatus(true);
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin(getContext());
                        } else {
                            CommonUI.showToast(getContext(), "取消专属失败" + result.message);
                        }
                    }
                    break;
                }
                case 1114: { // 查询关注状态
                    ResponseResult result = (ResponseResult) msg.obj;
                    isShowLoading(false);
                    // Any other code only ends loading and keeps the not-followed look that
                    // init(long,int) set.
                    if (result.code == 0) {
                        String json = result.json;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject replyObject = jsonObject.optJSONObject("data");
                            // optJSONObject gives null when "data" is absent, and the resulting
                            // exception is caught below and reported with a toast; a missing
                            // status reads as 0, so only a status of exactly 1 counts as followed.
                            int status = replyObject.optInt("status");
                            isAlreadyAttention = status == 1;
                            updateAttentionStatus(isAlreadyAttention);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUI.showToast(getContext(), "收藏数据解析有误");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void init(long barberId, int barberType) {
        this.barberType = barberType;
        this.barberId = barberId;
        int productType = 2;
        // Shows not-followed while the query is pending, so a reused view doesn't keep the
        // previous barber's state; a logged-out user stays in this state.
        updateAttentionStatus(false);
        UserInfo user = (new UserPreferences(getContext())).getUser();
        if (user.getUserid() > 0) {
            isShowLoading(true);
            UserTask.getUserAttentionStatus(getContext(), handler, user.getUserid(), user.getToken(), barberId, productType);
        }
    }

    /**
     * Sets the state from outside without sending a request, for callers that already know it.
     */
    public void updateStutas(boolean isAlreadyAttention) {
        this.isAlreadyAttention = isAlreadyAttention;
        updateAttentionStatus(isAlreadyAttention);
    }

    public void setBarberId(long barberId) {
        this.barberId = barberId;
    }

    public void setAttentionCallBack(AttentionCallBack attentionCallBack) {
        this.attentionCallBack = attentionCallBack;
    }

    /**
     * Shows the spinner and disables the view together, so taps are ignored while a request is
     * pending.
     */
    private void isShowLoading(final boolean isLoading) {
        pbLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.setEnabled(!isLoading);
    }

    /**
     * The only method that changes the label and background, and it rewrites isAlreadyAttention to
     * match.
     */
    private void updateAttentionStatus(final boolean isAttenion) {
        // 更新关注状态
        if (isAttenion) {
            // 已经关注
            tvMessage.setText("已设为专属");
            DrawableCompatUtils.setBackground(this, getContext().getResources().getDrawable(R.drawable.btn_gray_corner));
            isAlreadyAttention = true;
        } else {
            // 没有关注
            tvMessage.setText("设为专属");
            DrawableCompatUtils.setBackground(this, getContext().getResources().getDrawable(R.drawable.btn_pink_corner));
            isAlreadyAttention = false;
        }
    }

    /**
     * 关注状态回调接口
     */
    public interface AttentionCallBack {
        public void updateStatus(View view, long barberId, boolean isAttention);
    }
}
