/*
 * Builds the app's user-account and order HTTP calls: each static method fills a fresh key/value
 * parameter map and hands it to one of two task types. Methods that take a HttpListener wrap an
 * HttpTaskAsync in an HttpRequest and return it without sending anything here, so the caller
 * decides when and how it is dispatched. Methods that take a Handler build an HttpTask with a path
 * and a numeric code and call execute() at once, returning nothing; results can only reach the
 * caller through that Handler. Relative paths are resolved against AppApplication.requestRootUrl
 * on the async side. Location and device id are read from LocationPreferences and SystemUtils, and
 * uploads go through UploadTask.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.HttpTaskSuper;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.HttpTaskAsync;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.CommentSuccessInfo;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.model.CouponRefundInfo;
import com.elsanor.ihair.model.DesignerAppointInfo;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.HairRecord;
import com.elsanor.ihair.model.InvitionShareInfo;
import com.elsanor.ihair.model.MessageInfo;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.model.PromotionOrderInfo;
import com.elsanor.ihair.model.UserEventInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.model.VouchersInfo;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.upload.UploadCallBack;
import com.zalvotor.android.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields and no instance state. Every method builds its own HashMap, so concurrent calls
 * share nothing but the static collaborators they read (AppApplication.requestRootUrl,
 * LocationPreferences, the SystemUtils instance).
 */
public class UserTask {

	/**
	 * Puts the refresh token together with the wall-clock time in epoch milliseconds under "time",
	 * so two calls made at different moments never carry identical parameters. The returned
	 * request is only built here and is not sent.
	 */
	public static HttpRequest refreshToken(Context context, String refreshToken, HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refreshToken", refreshToken);
		params.put("time", System.currentTimeMillis());

		HttpTaskSuper<BespeakOrderInfo> httpTask = new HttpTaskAsync<BespeakOrderInfo>(context, AppApplication.requestRootUrl, "token/refresh.do").setHttpListener(httpListener);
		// The three-argument constructor is used with an explicit null callback, which is how the
		// non-paged requests in this class are built.
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}

	/**
	 * Sends the phone number under the key "mobile" and returns nothing. Any outcome reaches the
	 * caller only through the given Handler, with 1102 passed to HttpTask alongside it.
	 */
	public static void registerCode(Context context, Handler handler, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);

		HttpTask httpTask = new HttpTask(context, handler, "sms/register/code.do", 1102, params);
		httpTask.execute();
	}

	/**
	 * Same shape as registerCode but with a different path and the code 1107. Both SMS requests
	 * carry only the "mobile" key.
	 */
	public static void passwordCode(Context context, Handler handler, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);

		HttpTask httpTask = new HttpTask(context, handler, "sms/password/code.do", 1107, params);
		httpTask.execute();
	}

	/**
	 * Builds the registration request. systemName is always the literal "Android". code and
	 * codeToken are sent exactly as passed, and both device identifiers travel with the account
	 * data.
	 */
	public static HttpRequest register(Context context, String username, String password, String code, String codeToken, String deviceToken, String openUdid,
			HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		// Only the MD5 digest of the password enters the map, never the plain text. login and
		// updatePassword hash the same way, so all three must keep using the same function or the
		// values sent by each will stop matching.
		params.put("password", MD5Util.getMD5(password));
		params.put("code", code);
		params.put("codeToken", codeToken);
		params.put("systemName", "Android");
		params.put("openUdid", openUdid);
		params.put("deviceToken", deviceToken);

		// UserInfo.class is handed to the task as the model type, and the listener is attached
		// before the request wraps the task.
		HttpTaskSuper<UserInfo> httpTask = new HttpTaskAsync<UserInfo>(context, AppApplication.requestRootUrl, "register.do").setSubClass(UserInfo.class)
				.setHttpListener(httpListener);
		// The loading flag is set after the HttpRequest has been constructed. It still applies
		// because the request holds this same task object, but it must be set before the request
		// is dispatched. The cast relies on setHttpListener having returned the HttpTaskAsync
		// instance.
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		((HttpTaskAsync<UserInfo>) httpTask).setShowLoading(true);
		return httpRequest;
	}

	/**
	 * Same parameter set as register minus the verification code fields: hashed password, fixed
	 * "Android" system name, openUdid and deviceToken.
	 */
	public static HttpRequest login(Context context, String username, String password, String deviceToken, String openUdid, HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", MD5Util.getMD5(password));
		params.put("systemName", "Android");
		params.put("openUdid", openUdid);
		params.put("deviceToken", deviceToken);

		HttpTaskSuper<UserInfo> httpTask = new HttpTaskAsync<UserInfo>(context, AppApplication.requestRootUrl, "login.do").setSubClass(UserInfo.class)
				.setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		((HttpTaskAsync<UserInfo>) httpTask).setShowLoading(true);
		return httpRequest;
	}

	/**
	 * ReturnType.NONE means no model class is attached, so the Handler side only learns that the
	 * call finished. A loading indicator is shown with the message meaning "exiting".
	 */
	public static void logout(Context context, Handler handler, long userId, String token) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		params.put("token", token);

		HttpTask httpTask = new HttpTask(context, handler, "user/exit.do", 1139, params).setReturnType(ReturnType.NONE).setLoadingMessage("退出中")
				.setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * Uses the async path with UserInfo as the model and shows loading. The caller must still send
	 * the returned request.
	 */
	public static HttpRequest getUserInfo(Context context, long userid, String token, HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);

		HttpTaskSuper<UserInfo> httpTask = new HttpTaskAsync<UserInfo>(context, AppApplication.requestRootUrl, "user/info.do").setSubClass(UserInfo.class)
				.setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		((HttpTaskAsync<UserInfo>) httpTask).setShowLoading(true);
		return httpRequest;
	}

	/**
	 * Sends name and the gender integer exactly as passed, with no range check here. Loading is
	 * shown while the request runs.
	 */
	public static void updateUserInfo(Context context, Handler handler, long userid, String token, String name, int gender) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("name", name);
		params.put("gender", gender);

		HttpTask httpTask = new HttpTask(context, handler, "user/update.do", 1105, params).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * Changing the login name needs the same code/codeToken pair used by register. The new name
	 * goes under "username".
	 */
	public static void updateUserName(Context context, Handler handler, long userid, String token, String username, String code, String codeToken) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("username", username);
		params.put("code", code);
		params.put("codeToken", codeToken);

		HttpTask httpTask = new HttpTask(context, handler, "user/rename.do", 1106, params).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * The path is "repwd.do" at the root, not under "user/", unlike the other account edits. The
	 * new password is hashed with MD5 like in register and login.
	 */
	public static void updatePassword(Context context, Handler handler, long userid, String token, String username, String code, String password, String codeToken) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("username", username);
		params.put("code", code);
		params.put("codeToken", codeToken);
		params.put("password", MD5Util.getMD5(password));

		HttpTask httpTask = new HttpTask(context, handler, "repwd.do", 1108, params).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * Posts free-text feedback under "content". No loading indicator and no return type are set,
	 * so HttpTask's defaults apply.
	 */
	public static void feedback(Context context, Handler handler, long userid, String token, String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("content", content);

		HttpTask httpTask = new HttpTask(context, handler, "user/qa/add.do", 1109, params);
		httpTask.execute();
	}

	/**
	 * This and the next two methods send an identical parameter set (user, token, productId,
	 * productType). They differ only in path (check/add/cancel) and in the code passed to HttpTask
	 * (1114/1115/1116).
	 */
	public static void getUserAttentionStatus(Context context, Handler handler, long userid, String token, long productId, int productType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("productId", productId);
		params.put("productType", productType);

		HttpTask httpTask = new HttpTask(context, handler, "user/attention/check.do", 1114, params);
		httpTask.execute();
	}

	/**
	 * Adds a follow. It must be given the same productId/productType pair that the status check
	 * used.
	 */
	public static void userAttentionAdd(Context context, Handler handler, long userid, String token, long productId, int productType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("productId", productId);
		params.put("productType", productType);

		HttpTask httpTask = new HttpTask(context, handler, "user/attention/add.do", 1115, params);
		httpTask.execute();
	}

	/**
	 * Cancels a follow, mirroring userAttentionAdd with the "cancel" path and the code 1116.
	 */
	public static void userAttentionCancel(Context context, Handler handler, long userid, String token, long productId, int productType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("productId", productId);
		params.put("productType", productType);

		HttpTask httpTask = new HttpTask(context, handler, "user/attention/cancel.do", 1116, params);
		httpTask.execute();
	}

	/**
	 * Paged request: pageIndex and pageSize are sent as given, and the params callback is passed
	 * through to HttpRequest unchanged. Each item is modelled as HairRecord.
	 */
	public static HttpRequest getUserHairRecord(Context context, long userid, String token, int pageIndex, int pageSize, HttpListener httpListener, HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<HairRecord> httpTask = new HttpTaskAsync<HairRecord>(context, AppApplication.requestRootUrl, "user/barber/hair/log/page.do")
				.setSubClass(HairRecord.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * productType 2 and barberType 1 are fixed here, so callers cannot choose them. Items are
	 * parsed as EmployeeInfo.
	 */
	public static HttpRequest getUserDesignerAttention(Context context, long userid, String token, int pageIndex, int pageSize, HttpListener httpListener,
			HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("productType", 2);
		params.put("barberType", 1);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<EmployeeInfo> httpTask = new HttpTaskAsync<EmployeeInfo>(context, AppApplication.requestRootUrl, "user/attention/page.do")
				.setSubClass(EmployeeInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * Paged like getUserDesignerAttention, but on the "accept" path and without the fixed
	 * productType and barberType keys.
	 */
	public static HttpRequest getUserNewAttention(Context context, long userid, String token, int pageIndex, int pageSize, HttpListener httpListener,
			HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<EmployeeInfo> httpTask = new HttpTaskAsync<EmployeeInfo>(context, AppApplication.requestRootUrl, "user/attention/accept/page.do")
				.setSubClass(EmployeeInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * Fetches a single order by orderLogId. ReturnType.OBJECT combined with BespeakOrderInfo.class
	 * makes the task expect one object, not a list.
	 */
	public static void getUserOrderDetail(Context context, Handler handler, long userid, String token, long orderLogId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("orderLogId", orderLogId);

		HttpTask httpTask = new HttpTask(context, handler, "user/order/info.do", 1126, params).setReturnType(ReturnType.OBJECT)
				.setSubClass(BespeakOrderInfo.class).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * orderType is caller-chosen and sent unchanged next to the paging values. Items are
	 * BespeakOrderInfo.
	 */
	public static HttpRequest getUserOrder(Context context, long userid, String token, int orderType, int pageIndex, int pageSize, HttpListener httpListener,
			HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("orderType", orderType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<BespeakOrderInfo> httpTask = new HttpTaskAsync<BespeakOrderInfo>(context, AppApplication.requestRootUrl, "user/order/personal.do")
				.setSubClass(BespeakOrderInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * Sends status as the string "1"; getHistoryUserVoucher differs only by sending "2". Both hit
	 * "user/coupon/page.do" even though the model is VouchersInfo.
	 */
	public static HttpRequest getUnUseUserVoucher(Context context, long userid, String token, int pageIndex, int pageSize, HttpListener httpListener,
			HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("status", "1");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<VouchersInfo> httpTask = new HttpTaskAsync<VouchersInfo>(context, AppApplication.requestRootUrl, "user/coupon/page.do")
				.setSubClass(VouchersInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * The history list: same path and model as getUnUseUserVoucher, with status "2".
	 */
	public static HttpRequest getHistoryUserVoucher(Context context, long userid, String token, int pageIndex, int pageSize, HttpListener httpListener,
			HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("status", "2");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<VouchersInfo> httpTask = new HttpTaskAsync<VouchersInfo>(context, AppApplication.requestRootUrl, "user/coupon/page.do")
				.setSubClass(VouchersInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	/**
	 * Targets the "info_v2" endpoint with PromotionInfo as the model. Loading is enabled before
	 * the request is built.
	 */
	public static HttpRequest getPromotionDetail(Context context, long userid, String token, long promotionId, HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("promotionId", promotionId);
		params.put("token", token);
		params.put("userid", userid);

		HttpTaskSuper<PromotionInfo> httpTask = new HttpTaskAsync<PromotionInfo>(context, AppApplication.requestRootUrl,
				"user/promotion/info_v2.do").setSubClass(PromotionInfo.class).setHttpListener(httpListener);
		((HttpTaskAsync<PromotionInfo>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}
	/**
	 * Despite the method name, this hits "user/voucher/page.do". It expects a LIST of CouponInfo,
	 * the reverse naming of the voucher methods above.
	 */
	public static void getUserCoupon(Context context, Handler handler, long userid, String token, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTask httpTask = new HttpTask(context, handler, "user/voucher/page.do", 1141,
				params).setReturnType(ReturnType.LIST).setSubClass(CouponInfo.class);
		httpTask.execute();
	}

	/**
	 * voucherIds is a single string sent under the singular key "voucherId". orderType is sent as
	 * an int here, whereas userRefund sends a fixed string on the same path.
	 */
	public static void userOrderRefund(Context context, Handler handler, long userid, String token, int orderType, long orderId, String voucherIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("orderId", orderId);
		params.put("voucherId", voucherIds);
		params.put("orderType", orderType);

		HttpTask httpTask = new HttpTask(context, handler, "user/refund/add.do", 1149, params).setReturnType(ReturnType.NONE).setShowLoading(true)
				.setLoadingMessage("退款中...");
		httpTask.execute();
	}

	/**
	 * Looks up refund data for one group-purchase log. It expects a single CouponRefundInfo
	 * object.
	 */
	public static void getUserRefundCoupon(Context context, Handler handler, long userid, String token, long promotionLogId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("promotionLogId", promotionLogId);

		HttpTask httpTask = new HttpTask(context, handler, "user/voucher/refund/all.do", 1210,
				params).setReturnType(ReturnType.OBJECT).setSubClass(CouponRefundInfo.class);
		httpTask.execute();
	}

	/**
	 * Cancels one order, sending its numeric id under "id".
	 */
	public static void cancelBespeakOrder(Context context, Handler handler, long userid, String token, long id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("id", id);

		HttpTask httpTask = new HttpTask(context, handler, "user/order/cancel.do",
				1112, params).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * Reuses the key "id" but with a String, so several ids can be sent in one value, in whatever
	 * format the caller builds.
	 */
	public static void deleteBespeakOrder(Context context, Handler handler, long userid, String token, String ids) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("id", ids);

		HttpTask httpTask = new HttpTask(context, handler, "user/order/delete.do",
				1113, params);
		httpTask.execute();
	}

	/**
	 * The caller picks the message type. getUserPersonMessage is the same call with type fixed to
	 * 2 and the code 1122 instead of 1121.
	 */
	public static void getUserMessage(Context context, Handler handler, long userid, String token, int type, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("type", type);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTask httpTask = new HttpTask(context, handler, "user/user_message/page.do", 1121,
				params).setReturnType(ReturnType.LIST).setSubClass(MessageInfo.class);
		httpTask.execute();
	}

	/**
	 * ids is a caller-built string sent unchanged. ReturnType.NONE attaches no model.
	 */
	public static void userMessageDelete(Context context, Handler handler, long userid, String token, String ids) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("ids", ids);

		HttpTask httpTask = new HttpTask(context, handler, "user/user_message/deletes.do", 1123,
				params).setReturnType(ReturnType.NONE);
		httpTask.execute();
	}

	public static void userMessageUpdateRead(Context context, Handler handler, long userid, String token, String ids) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);

		// ReturnType.NONE, so no model class is attached to the reply.
		HttpTask httpTask = new HttpTask(context, handler, "user/user_message/update_read.do",
				1124, params).setReturnType(ReturnType.NONE);
		httpTask.execute();
	}

	/**
	 * Sends only the token; no user id is needed for this path.
	 */
	public static void getUnreadMessage(Context context, Handler handler, String token) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);

		HttpTask httpTask = new HttpTask(context, handler, "user/user_message/get_unread_count.do", 1125,
				params).setReturnType(ReturnType.NONE);
		httpTask.execute();
	}

	/**
	 * Same path and model as getUserMessage, with type fixed to 2.
	 */
	public static void getUserPersonMessage(Context context, Handler handler, long userid, String token, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("type", 2);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTask httpTask = new HttpTask(context, handler, "user/user_message/page.do", 1122,
				params).setReturnType(ReturnType.LIST).setSubClass(MessageInfo.class);
		httpTask.execute();
	}

	/**
	 * Submits the designer rating. The three scores and star are ints sent unchanged, and img is a
	 * string prepared by the caller. Loading is explicitly turned off, and the reply is parsed as
	 * a CommentSuccessInfo object.
	 */
	public static void designerGrade(Context context, Handler handler, String token, long orderId, int service, int praise, int environment, String content,
			String img, int star) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("orderId", orderId);
		params.put("service", service);
		params.put("praise", praise);
		params.put("environment", environment);
		params.put("content", content);
		params.put("img", img);
		params.put("star", star);

		HttpTask httpTask = new HttpTask(context, handler, "user/order_eval/add.do", 1136, params).setReturnType(ReturnType.OBJECT).setShowLoading(false)
				.setSubClass(CommentSuccessInfo.class);
		httpTask.execute();
	}

	/**
	 * Posts to the same evaluation path as designerGrade but with fewer fields. satisfaction is
	 * sent under the key "service", and nothing is parsed from the reply.
	 */
	public static void shampooerGrade(Context context, Handler handler, String token, long orderId, int satisfaction, int environment) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("orderId", orderId);
		params.put("service", satisfaction);
		params.put("environment", environment);

		HttpTask httpTask = new HttpTask(context, handler, "user/order_eval/add.do", 1128,
				params).setReturnType(ReturnType.NONE);
		httpTask.execute();
	}

	/**
	 * Claims a promotion benefit and expects one UserEventInfo back, showing loading meanwhile.
	 */
	public static void getPromotionTicket(Context context, Handler handler, String token, long promotionId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("promotionId", promotionId);

		HttpTask httpTask = new HttpTask(context, handler, "user/benifit/handle.do", 1129, params).setReturnType(ReturnType.OBJECT)
				.setSubClass(UserEventInfo.class).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * 团购列表接口
	 */
	public static HttpRequest getUserGroupPurchasePage(Context context, long userid, String token, int pageIndex,int pageSize,HttpListener httpListener,HttpRequest.HttpRequestParamsCallBack callBack ) {
		// Paged group-purchase list. Items are PromotionOrderInfo, and the params callback is
		// passed straight through.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTaskSuper<PromotionOrderInfo> httpTask = new HttpTaskAsync<PromotionOrderInfo>(context, AppApplication.requestRootUrl,
				"user/promotion/log/page.do").setSubClass(PromotionOrderInfo.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;

	}
	/**
	 * 团购卷详情接口
	 */
	public static void getUserGroupPurchaseDetail(Context context, Handler handler, long userid, String token, long promotionLogId) {
		// Fetches one group-purchase log by promotionLogId as a single PromotionOrderInfo, showing
		// loading meanwhile.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("promotionLogId", promotionLogId);
		params.put("token", token);
		params.put("userid", userid);

		HttpTask httpTask = new HttpTask(context, handler, "user/promotion/log/info.do", 1145,
				params).setReturnType(ReturnType.OBJECT).setSubClass(PromotionOrderInfo.class).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * 删除团购卷接口
	 */
	public static HttpRequest deleteUserGroupPurchase (Context context,long userid, String token, long promotionLogId,HttpListener httpListener){

		// Builds a delete request whose task is typed String with no model class attached, so the
		// listener receives whatever raw result the task yields.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("promotionLogId", promotionLogId);

		HttpTaskSuper<String> httpTask = new HttpTaskAsync <String>(context, AppApplication.requestRootUrl,
				"user/promotion/log/delete.do").setHttpListener(httpListener);
		((HttpTaskAsync<String>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);


		return httpRequest;
	}

	/**
	 * 提交团购订单接口
	 */

	public static HttpRequest getPromotionSubmit(Context context, long userid, String token, long promotionId,long couponId, String appointTime,HttpListener httpListener) {
		// Places a group-purchase order. quantity is always 1, and the caller supplies the
		// promotion, coupon and appointment time. The current location and device id are added
		// below.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("userid", userid);
		params.put("promotionId", promotionId);
		params.put("quantity", 1);
		params.put("couponId", couponId);
		params.put("appointTime", appointTime);
		// The array is read by index: [0] goes to "lat" and [1] to "lng". If LocationPreferences
		// returned fewer than two values, this would throw ArrayIndexOutOfBoundsException before
		// any request is built.
		double[] location = LocationPreferences.getLocation(context);
		params.put("lat", location[0]);
		params.put("lng", location[1]);
		// The device id comes from the SystemUtils singleton for this context rather than from a
		// parameter, unlike register and login.
		params.put("openUdid", SystemUtils.getInstance(context).getOpenUid());

		HttpTaskSuper<DesignerAppointInfo> httpTask = new HttpTaskAsync<DesignerAppointInfo>(context,AppApplication.requestRootUrl, "user/promotion/log/add_v5.do")
				.setSubClass(PromotionOrderInfo.class).setHttpListener(httpListener);
		((HttpTaskAsync<DesignerAppointInfo>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}


	/**
	 * 提交团购订单接口
	 */
	public static void groupPurchaseSubmit(Context context, Handler handler, long userid, String token, long promotionLogId) {
		// Posts a promotionLogId to "user/voucher/add.do" and expects one PromotionOrderInfo back,
		// showing loading meanwhile.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("userid", userid);
		params.put("promotionLogId", promotionLogId);

		HttpTask httpTask = new HttpTask(context, handler, "user/voucher/add.do", 1146,
				params).setReturnType(ReturnType.OBJECT).setSubClass(PromotionOrderInfo.class).setShowLoading(true);
		httpTask.execute();
	}

	/**
	 * Fetches one benefit record by id, parsed as a single UserEventInfo.
	 */
	public static void getUserEventDetail(Context context, Handler handler, long userid, String token, long id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("id", id);

		HttpTask httpTask = new HttpTask(context, handler, "user/benifit/info.do", 1133, params).setReturnType(ReturnType.OBJECT)
				.setSubClass(UserEventInfo.class);
		httpTask.execute();
	}

	/**
	 * Lists the user's evaluations as GroupPurchaseCommentInfo. It passes the same code, 1136, as
	 * designerGrade, so a Handler serving both sees the same number for either call.
	 */
	public static void userGroupPurchaseCommentList(Context context, Handler handler, String token, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		HttpTask httpTask = new HttpTask(context, handler, "user/order_eval/page.do", 1136, params).setReturnType(ReturnType.LIST)
				.setSubClass(GroupPurchaseCommentInfo.class);
		httpTask.execute();
	}

	/**
	 * Deletes a benefit record by id. Nothing is parsed from the reply.
	 */
	public static void deleteUserEvent(Context context, Handler handler, long userid, String token, long id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("id", id);

		HttpTask httpTask = new HttpTask(context, handler, "user/benifit/delete.do", 1135,
				params).setReturnType(ReturnType.NONE);
		httpTask.execute();
	}

	public static void uploadUserPic(Context context, Handler handler, long userid, String token, String path, UploadCallBack uploadCallBack) {
		// Upload parameters must be strings, so this map is typed String rather than Object.
		HashMap<String, String> params = new HashMap<String, String>();
		// Concatenating with an empty string turns the long into its decimal text, so user id 42
		// becomes "42".
		params.put("userid", userid + "");
		params.put("token", token);
		String serverPath = "logo.do";

		// A new UploadTask is created on every call. The single file path is wrapped in a
		// one-element list because upload takes a list of paths.
		UploadTask uploadTask = new UploadTask();
		ArrayList<String> filePaths = new ArrayList<String>();
		filePaths.add(path);
		uploadTask.upload(context, serverPath, params, filePaths, uploadCallBack);
	}


	
	/**
	 * Shares the "user/order/add.do" path with bespeak, but sends the project as "shopProjectId"
	 * instead of "projectId" and carries no voucherId. Results go to the Handler with the code
	 * 1052.
	 */
	public static void userBespeakV2(Context context, Handler handler, long userid, String token, long shopId, long shopProjectId, long barberId, String appointTime) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("shopId", shopId);
		params.put("shopProjectId", shopProjectId);
		params.put("barberId", barberId);
		params.put("appointTime", appointTime);

		HttpTask httpTask = new HttpTask(context, handler, "user/order/add.do", 1052, params).setReturnType(ReturnType.OBJECT)
				.setSubClass(BespeakOrderInfo.class).setShowLoading(true);
		httpTask.execute();
	}
	
	/**
	 * Records a dynamic entry for one hair log. The reply is typed as a String.
	 */
	public static HttpRequest customerTrack(Context context, String token,long barberHairLogId,HttpListener httpListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("barberHairLogId", barberHairLogId);
		params.put("token", token);
		
		HttpTaskSuper<String> httpTask = new HttpTaskAsync<String>(context, AppApplication.requestRootUrl, "user/customer_dynamic/add.do")
				.setSubClass(String.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		return httpRequest;
	}

	/**
	 * Only the token is sent. The reply is treated as a String, so the caller parses any count
	 * itself.
	 */
	public static HttpRequest getAttentionUnreadCount(Context context,String token,HttpListener httpListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		
		HttpTaskSuper<String> httpTask = new HttpTaskAsync<String>(context, AppApplication.requestRootUrl, "user/attention/unread_count.do")
				.setSubClass(String.class).setHttpListener(httpListener);
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		return httpRequest;
	}

	/**
	 * Async counterpart of userBespeakV2: the project goes under "projectId" and voucherId is
	 * always sent, so callers without a voucher must still pass a value. The params callback is
	 * passed through.
	 */
	public static HttpRequest bespeak(Context context, long userid, String token, long shopId, long projectId, long barberId, String appointTime,long voucherId,HttpListener httpListener, HttpRequest.HttpRequestParamsCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("shopId", shopId);
		params.put("projectId", projectId);
		params.put("barberId", barberId);
		params.put("appointTime", appointTime);
		params.put("voucherId", voucherId);

		HttpTaskSuper<BespeakOrderInfo> httpTask = new HttpTaskAsync<BespeakOrderInfo>(context,AppApplication.requestRootUrl, "user/order/add.do").setSubClass(BespeakOrderInfo.class).setHttpListener(httpListener);
		((HttpTaskAsync<BespeakOrderInfo>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, callBack);
		return httpRequest;
	}

	public static HttpRequest promotionBespeak(Context context, long userid, String token, String
			appointTime,long promotionOrderId, HttpListener httpListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("appointTime", appointTime);
		// The method's promotionOrderId argument is sent under the key "promotionLogId".
		params.put("promotionLogId", promotionOrderId);
		// Same location lookup as getPromotionSubmit: index 0 becomes "lat" and index 1 becomes
		// "lng", and an array shorter than two throws before the request exists.
		double[] location = LocationPreferences.getLocation(context);
		params.put("lat", location[0]);
		params.put("lng", location[1]);
		params.put("openUdid", SystemUtils.getInstance(context).getOpenUid());
		HttpTaskSuper<BespeakOrderInfo> httpTask = new HttpTaskAsync<BespeakOrderInfo>(context,AppApplication.requestRootUrl, "user/promotion/log/order/add.do")
				.setSubClass(BespeakOrderInfo.class).setHttpListener(httpListener);
		((HttpTaskAsync<BespeakOrderInfo>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}


	
	/**
	 * orderType is always the string "2" here, whereas userOrderRefund on the same path lets the
	 * caller choose it and sends it as an int.
	 */
	public static void userRefund(Context context, Handler handler, long userid, String token, long orderId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("token", token);
		params.put("orderId", orderId);
		params.put("orderType", "2");

		HttpTask httpTask = new HttpTask(context, handler, "user/refund/add.do", 1056, params).setReturnType(ReturnType.NONE).setShowLoading(true);
		httpTask.execute();
		
	}

	/**
	 * Fetches invitation data from the "code_v2" endpoint as one InvitionShareInfo, showing
	 * loading meanwhile.
	 */
	public static HttpRequest userInvitationCode(Context context, String token, HttpListener httpListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);

		HttpTaskSuper<InvitionShareInfo> httpTask = new HttpTaskAsync<InvitionShareInfo>(context, AppApplication.requestRootUrl, "user/user_invite/code_v2.do")
				.setSubClass(InvitionShareInfo.class).setHttpListener(httpListener);
		((HttpTaskAsync<InvitionShareInfo>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}

	/**
	 * Sends the entered code to the coupon-exchange path. The reply is typed as a String.
	 */
	public static HttpRequest userSendInvitationCode(Context context, String token,String code, HttpListener httpListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("code", code);

		HttpTaskSuper<String> httpTask = new HttpTaskAsync<String>(context, AppApplication.requestRootUrl, "user/coupon_activity/coupon_exchange.do")
				.setSubClass(String.class).setHttpListener(httpListener);
		((HttpTaskAsync<String>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask, null);
		return httpRequest;
	}

	public static HttpRequest getAllAttention(Context context,String token,HttpListener httpListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);

		// The task is typed ArrayList<String> while String.class is given as the model, so String
		// describes each element of the returned list.
		HttpTaskSuper<ArrayList<String>> httpTask = new HttpTaskAsync<ArrayList<String>>(context, AppApplication.requestRootUrl, "user/attention/all.do")
				.setSubClass(String.class).setHttpListener(httpListener);
		((HttpTaskAsync<ArrayList<String>>) httpTask).setShowLoading(true);
		HttpRequest httpRequest = new HttpRequest(params, httpTask);
		return httpRequest;
	}

}
