/*
 * A like button for a hair work that shows the like count as text and the liked state as the icon
 * background. When a logged-in user taps it, the icon is swapped for the spinner and, 500 ms
 * later, a like or unlike request goes out through HairWorksTask. The Handler adjusts praiseNum on
 * success and redraws through updatePraiseStatus, which writes the count and reports the state to
 * the PraiseCallBack when one is set. isAlreadyPraise decides which request a tap sends, and the
 * spinner's visibility marks a pending request.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.zalvotor.android.util.CommonUI;

/**
 * 发型点赞
 * 
 */
public class CustomPraiseView extends IconStateListBaseView {
    private boolean isAlreadyPraise = false;
    /**
     * Changes only on a successful reply or through setPraiseNum, and the label shows it at the
     * next redraw.
     */
    private int praiseNum = 0;
    private long workId;
    private PraiseCallBack praiseCallBack;

    public CustomPraiseView(Context context) {
        super(context);
        init();
    }

    public CustomPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        updatePraiseStatus(false);
        this.setOnClickListener(praiseClickListener);
    }

    public void updateStutas(boolean isAlreadyPraise) {
        this.isAlreadyPraise = isAlreadyPraise;
        updatePraiseStatus(isAlreadyPraise);
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    /**
     * Doesn't redraw, so call it before updateStutas to make the label show the new count.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraiseCallBack(PraiseCallBack praiseCallBack) {
        this.praiseCallBack = praiseCallBack;
    }

    /**
     * true shows the icon and hides the spinner; false does the reverse.
     */
    private void isShowPraise(final boolean isShowPraise) {
        pbLoading.setVisibility(isShowPraise ? View.GONE : View.VISIBLE);
        btnIconStateList.setVisibility(isShowPraise ? View.VISIBLE : View.GONE);
    }

    // 点赞和取消点赞
    private final OnClickListener praiseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 判断一下是否登录
            final UserInfo user = (new UserPreferences(getContext())).getUser();
            // A user id of zero or below counts as logged out, and nothing is sent.
            if (user.getUserid() <= 0) {
                // 提醒去登录
                reLogin(v.getContext());
            } else {
                // Showing progress blocks further taps until the handler restores the icon through
                // updatePraiseStatus.
                if (pbLoading.getVisibility() == View.VISIBLE) {
                    return;
                }
                isShowPraise(false);
                // The request is chosen from the state at tap time, even though it leaves 500 ms
                // later.
                if (isAlreadyPraise) {
                    // 已经点赞，执行取消点赞操作
                    CustomPraiseView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HairWorksTask.hairWorksPraiseCancel(getContext(), handler, user.getUserid(),
                                    user.getToken(), workId);
                        }
                    }, 500);
                } else {
                    // 还没点赞，对其进行点赞操作
                    CustomPraiseView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HairWorksTask.hairWorksPraiseAdd(getContext(), handler, user.getUserid(), user.getToken(),
                                    workId);
                        }
                    }, 500);
                }
            }
        }
    };

    /**
     * 点赞、取消点赞结果处理
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1404: { // 点赞
                ResponseResult result = (ResponseResult) msg.obj;
                if (result.code == 0) {
                    // Example: with praiseNum at 7, a successful like gives 8, the label "8" and
                    // the callback (view, workId, true, 8).
                    praiseNum++;
                    updatePraiseStatus(true);
                } else {
                    // A failed like keeps the count and shows the icon as not liked again, which
                    // also ends loading and allows taps.
                    updatePraiseStatus(false);
                    if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin(getContext());
                    } else {
                        CommonUI.showToast(getContext(), "点赞失败" + result.message);
                    }
                }
                break;
            }
            case 1405: { // 取消点赞
                ResponseResult result = (ResponseResult) msg.obj;
                if (result.code == 0) {
                    // A successful unlike lowers the count by one before the redraw.
                    praiseNum--;
                    updatePraiseStatus(false);
                } else {
                    updatePraiseStatus(true);
                    if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                        reLogin(getContext());
                    } else {
                        CommonUI.showToast(getContext(), "取消点赞失败" + result.message);
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * 点赞后的状态
     */
    private void updatePraiseStatus(final boolean isPraise) {
        // 更新点赞状态
        isShowPraise(true);
        // Runs on every state change, so the callback also fires for updateStutas and failed
        // replies, not only for successful ones.
        if (isPraise) {
            // 已经点赞
            btnIconStateList.setBackgroundDrawable(markStateListDrawable);
            isAlreadyPraise = true;
        } else {
            // 没有点赞
            btnIconStateList.setBackgroundDrawable(noMarkStateListDrawable);
            isAlreadyPraise = false;
        }
        tvMessage.setText(praiseNum + "");
        // No callback is made while none is set, as during construction.
        if (praiseCallBack != null) {
            praiseCallBack.updateStatus(this, workId, isPraise, praiseNum);
        }
    }

    /**
     * 更新发型点赞回调接口
     */
    public interface PraiseCallBack {
        public void updateStatus(View view, long workId, boolean isPraise, int praiseNum);
    }
}
