/*
 * Places and reads deal orders on StubServer through the same UserTask calls the app's screens
 * use. Each helper starts one request, blocks in waitUntil until its listener or Handler stores an
 * answer in a one-slot array, then returns that answer. Calls therefore run strictly in order: an
 * account first, then a redeemed voucher, the deal's detail with its coupons, a submitted order,
 * and optionally the server marking it paid. The order screen tests use these helpers to set up
 * server state before opening a screen and to check that state afterwards.
 */
package com.elsanor.ihair.ui.order;

import static com.elsanor.ihair.ServerTestBase.waitUntil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.ui.user.Accounts;

import stubs.server.StubServer;

/** Deal orders on stubs/server for a test's own account, made through UserTask as the screens make them. */
public class Deals {

	/** A fresh account, logged in as the login screen stores it. */
	public static UserInfo freshUser(Context context, StubServer server) throws Exception {
		return Accounts.logInNew(context, server, "deal1234");
	}

	/** Redeems a voucher code of the seed (user/coupon_activity/coupon_exchange.do); returns the server's message. */
	public static String redeem(Context context, UserInfo user, String code) {
		// Success keeps the server's message and failure keeps it after a prefix, so the caller
		// gets a string either way and the wait ends in both cases.
		final String[] answer = new String[1];
		UserTask.userSendInvitationCode(context, user.getToken(), code, new HttpListener<String>() {
			@Override
			public void onSuccess(String data, ResponseGenericityResult<String> result) {
				answer[0] = result.message;
			}

			@Override
			public void onFailure(HttpException e, ResponseGenericityResult<String> result) {
				answer[0] = "failed: " + result.message;
			}
		}).startRequest();
		waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** The deal as the order screen reads it for this user (user/promotion/info_v2.do). */
	public static PromotionInfo detail(Context context, UserInfo user, long promotionId) {
		// The Object slot holds either the deal or the HttpException; on failure the cast below
		// throws ClassCastException, which fails the calling test instead of returning null.
		final Object[] answer = new Object[1];
		UserTask.getPromotionDetail(context, user.getUserid(), user.getToken(), promotionId, new HttpListener<PromotionInfo>() {
			@Override
			public void onSuccess(PromotionInfo data, ResponseGenericityResult<PromotionInfo> result) {
				answer[0] = data;
			}

			@Override
			public void onFailure(HttpException e, ResponseGenericityResult<PromotionInfo> result) {
				answer[0] = e;
			}
		}).startRequest();
		waitUntil(() -> answer[0] != null);
		return (PromotionInfo) answer[0];
	}

	/** Submits a deal order as the order screen does (user/promotion/log/add_v5.do). */
	public static PromotionOrderInfo submit(Context context, UserInfo user, long promotionId, long couponId, String appointTime) {
		// Same pattern as detail: the coupon id and appointment time are passed as given, and paid
		// below uses coupon 0 with an empty time.
		final Object[] answer = new Object[1];
		UserTask.getPromotionSubmit(context, user.getUserid(), user.getToken(), promotionId, couponId, appointTime,
				new HttpListener<PromotionOrderInfo>() {
					@Override
					public void onSuccess(PromotionOrderInfo data, ResponseGenericityResult<PromotionOrderInfo> result) {
						answer[0] = data;
					}

					@Override
					public void onFailure(HttpException e, ResponseGenericityResult<PromotionOrderInfo> result) {
						answer[0] = e;
					}
				}).startRequest();
		waitUntil(() -> answer[0] != null);
		return (PromotionOrderInfo) answer[0];
	}

	/** The order as the server holds it now (user/promotion/log/info.do). */
	public static PromotionOrderInfo order(Context context, UserInfo user, long id) {
		// This call answers through a Handler instead of a listener; obj is taken inside
		// handleMessage, before the Message is recycled, and its data is cast to the order.
		final ResponseResult[] answer = new ResponseResult[1];
		UserTask.getUserGroupPurchaseDetail(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = (ResponseResult) msg.obj;
			}
		}, user.getUserid(), user.getToken(), id);
		waitUntil(() -> answer[0] != null);
		return (PromotionOrderInfo) answer[0].data;
	}

	/** A paid order of the deal for this user: submitted, then marked paid as the pay SDK's notice would. */
	public static PromotionOrderInfo paid(Context context, StubServer server, UserInfo user, long promotionId) {
		// The order returned is the submit answer, so it still holds the values from before
		// markPaid; callers read the server's current state through order.
		PromotionOrderInfo order = submit(context, user, promotionId, 0, "");
		server.markPaid(order.getId());
		return order;
	}
}
