/*
 * Stands in for the app's API server: the endpoints the app calls, their rules and their data,
 * held in memory from stubs/server/seed.json. Callers hold the lock.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Api {

	static final long DAY = 24L * 3600 * 1000;

	/** An error answer: its code and message go in the envelope. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** What an endpoint answers: data (object or array), an optional page, a message. */
	static final class Reply {
		Object data;
		JSONObject page;
		String message = "成功";
	}

	interface Endpoint {
		Reply run(Map<String, String> p);
	}

	static final class Session {
		final long userid;
		long expires;

		Session(long userid, long expires) {
			this.userid = userid;
			this.expires = expires;
		}
	}

	static final class Sms {
		String mobile;
		String code;
		String purpose;
		long expires;
	}

	static final class Stored {
		final String type;
		final byte[] bytes;

		Stored(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private final String root;
	private final String signKey;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	private final long tokenMillis;
	private final long refreshMillis;
	private final long smsMillis;
	private final JSONObject seed;
	private final List<JSONObject> cities, districts, shops, employees, works, workComments, users, follows, fans,
			messages, hairRecords, orders, reviews, promotions, banners, coupons, exchangeCodes, promotionOrders, tickets;
	private final List<JSONObject> devices = new ArrayList<JSONObject>();
	private final List<JSONObject> dynamics = new ArrayList<JSONObject>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Session> refreshTokens = new HashMap<String, Session>();
	private final Map<String, Sms> smsCodes = new HashMap<String, Sms>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, Stored> uploads = new HashMap<String, Stored>();

	Api(JSONObject seed, String root, String signKey) {
		this.seed = seed;
		this.root = root;
		this.signKey = signKey;
		tokenMillis = seed.getLongValue("tokenSeconds") * 1000;
		refreshMillis = seed.getLongValue("refreshSeconds") * 1000;
		smsMillis = seed.getLongValue("smsSeconds") * 1000;
		cities = list("cities");
		districts = list("districts");
		shops = list("shops");
		employees = list("employees");
		works = list("works");
		workComments = list("workComments");
		users = list("users");
		follows = list("follows");
		fans = list("fans");
		messages = list("messages");
		hairRecords = list("hairRecords");
		orders = list("orders");
		reviews = list("reviews");
		promotions = list("promotions");
		banners = list("banners");
		coupons = list("coupons");
		exchangeCodes = list("exchangeCodes");
		promotionOrders = list("promotionOrders");
		tickets = new ArrayList<JSONObject>();
		settleSeedTimes();
		route();
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray array = seed.getJSONArray(key);
		for (int i = 0; array != null && i < array.size(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	/** Seed times are counted from today; here they become absolute milliseconds. */
	private void settleSeedTimes() {
		long now = now();
		for (List<JSONObject> rows : java.util.Arrays.asList(works, workComments, messages, hairRecords, reviews, fans)) {
			for (JSONObject row : rows) {
				row.put("addtime", now - row.getLongValue("daysAgo") * DAY - 3600 * 1000L);
				JSONArray replies = row.getJSONArray("replies");
				for (int i = 0; replies != null && i < replies.size(); i++) {
					JSONObject reply = replies.getJSONObject(i);
					reply.put("addtime", now - reply.getLongValue("daysAgo") * DAY);
				}
			}
		}
		for (JSONObject order : orders) {
			long appoint = dayStart(order.getIntValue("day")) + minutes(order.getString("time")) * 60000L;
			order.put("appoint", appoint);
			order.put("addtime", Math.min(now, appoint - 2 * DAY));
			order.put("code", newOrderCode());
			order.put("type", order.containsKey("type") ? order.getIntValue("type") : 1);
			order.put("payStatus", order.containsKey("payStatus") ? order.getIntValue("payStatus") : 1);
			order.put("refundStatus", 0);
			JSONObject project = shopProject(order.getLongValue("shopId"), order.getLongValue("projectId"));
			order.put("price", barberPrice(order.getLongValue("barberId"), project));
		}
		for (JSONObject coupon : coupons) {
			coupon.put("begin", dayStart(coupon.getIntValue("beginDays")));
			coupon.put("end", dayStart(coupon.getIntValue("endDays")) + DAY - 1000);
		}
		for (JSONObject promotion : promotions) {
			promotion.put("end", dayStart(promotion.getIntValue("endDays")) + DAY - 1000);
		}
		for (JSONObject order : promotionOrders) {
			order.put("addtime", now - order.getLongValue("daysAgo") * DAY);
			order.put("paytime", now - order.getLongValue("daysAgo") * DAY);
			order.put("appointTime", 0L);
			order.put("deleteStatus", 0);
			JSONArray seeded = order.getJSONArray("tickets");
			for (int i = 0; seeded != null && i < seeded.size(); i++) {
				JSONObject ticket = seeded.getJSONObject(i);
				ticket.put("promotionLogId", order.getLongValue("id"));
				ticket.put("userid", order.getLongValue("userid"));
				tickets.add(ticket);
			}
			order.remove("tickets");
		}
	}

	// ------------------------------------------------------------------ dispatch

	boolean has(String name) {
		return routes.containsKey(name);
	}

	JSONObject call(String name, Map<String, String> p) {
		try {
			Reply reply = routes.get(name).run(p);
			return envelope(0, reply.message, reply.data, reply.page);
		} catch (Fail fail) {
			return envelope(fail.code, fail.getMessage(), null, null);
		}
	}

	static JSONObject envelope(int code, String message, Object data, JSONObject page) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("message", message);
		if (data != null) {
			answer.put("data", data);
		}
		if (page != null) {
			answer.put("page", page);
		}
		return answer;
	}

	private void route() {
		routes.put("sms/register/code.do", this::registerCode);
		routes.put("sms/password/code.do", this::passwordCode);
		routes.put("register.do", this::register);
		routes.put("login.do", this::login);
		routes.put("repwd.do", this::resetPassword);
		routes.put("token/refresh.do", this::refreshToken);
		routes.put("user/exit.do", this::logout);
		routes.put("user/info.do", this::userInfo);
		routes.put("user/update.do", this::updateUser);
		routes.put("user/rename.do", this::rename);
		routes.put("user_device/add.do", this::addDevice);
		routes.put("user/user_invite/code_v2.do", this::inviteCode);
		routes.put("user/coupon_activity/coupon_exchange.do", this::exchangeCoupon);
		routes.put("city/all.do", this::cityAll);
		routes.put("city/location.do", this::cityLocation);
		routes.put("banner/all.do", this::bannerAll);
		routes.put("district/all.do", this::shopTags);
		routes.put("shop/page.do", this::shopPage);
		routes.put("shop/find.do", this::shopFind);
		routes.put("shop/info.do", this::shopInfo);
		routes.put("order_eval/shop/page.do", this::shopReviews);
		routes.put("barber/page.do", this::barberPage);
		routes.put("barber/info.do", this::barberInfo);
		routes.put("barber/appoint.do", this::barberAppoint);
		routes.put("order_eval/barber/page.do", this::barberReviews);
		routes.put("work/page.do", this::workPage);
		routes.put("work/barber_work.do", this::barberWorks);
		routes.put("user/work_praise/add.do", this::praiseAdd);
		routes.put("user/work_praise/delete.do", this::praiseDelete);
		routes.put("user/work/comment/add.do", this::workCommentAdd);
		routes.put("work/comment/page.do", this::workCommentPage);
		routes.put("user/attention/check.do", this::followCheck);
		routes.put("user/attention/add.do", this::followAdd);
		routes.put("user/attention/cancel.do", this::followCancel);
		routes.put("user/attention/accept/page.do", this::fanPage);
		routes.put("user/attention/page.do", this::followPage);
		routes.put("user/user_message/page.do", this::messagePage);
		routes.put("user/user_message/update_read.do", this::messageRead);
		routes.put("user/user_message/deletes.do", this::messageDelete);
		routes.put("user/user_message/get_unread_count.do", this::unreadCount);
		routes.put("user/barber/hair/log/page.do", this::hairRecordPage);
		routes.put("user/customer_dynamic/add.do", this::hairRecordShared);
		routes.put("user/order/add.do", this::bookingAdd);
		routes.put("user/order/info.do", this::bookingInfo);
		routes.put("user/order/personal.do", this::bookingPage);
		routes.put("user/order/cancel.do", this::bookingCancel);
		routes.put("user/refund/add.do", this::refundAdd);
		routes.put("user/order_eval/add.do", this::reviewAdd);
		routes.put("user/order_eval/page.do", this::myReviews);
		routes.put("promotion/district/all.do", this::promotionTags);
		routes.put("promotion/page.do", this::promotionPage);
		routes.put("promotion/recommend/page.do", this::promotionRecommend);
		routes.put("promotion_shop/all.do", this::promotionShops);
		routes.put("user/promotion/info_v2.do", this::promotionInfo);
		routes.put("user/promotion/log/add_v5.do", this::dealOrderAdd);
		routes.put("user/voucher/add.do", this::dealOrderFree);
		routes.put("user/promotion/log/page.do", this::dealOrderPage);
		routes.put("user/promotion/log/info.do", this::dealOrderInfo);
		routes.put("user/promotion/log/delete.do", this::dealOrderDelete);
		routes.put("user/promotion/log/order/add.do", this::dealBooking);
		routes.put("user/voucher/refund/all.do", this::refundableTickets);
		routes.put("user/voucher/page.do", this::ticketPage);
		routes.put("user/coupon/page.do", this::couponPage);
		routes.put("payment/mobile/new/dopay.do", this::pay);
	}

	// ------------------------------------------------------------------ accounts

	private Reply registerCode(Map<String, String> p) {
		String mobile = checkMobile(p.get("mobile"));
		if (userByMobile(mobile) != null) {
			throw new Fail(1, "该手机号码已注册");
		}
		return ok(sendSms(mobile, "register"));
	}

	private Reply passwordCode(Map<String, String> p) {
		String mobile = checkMobile(p.get("mobile"));
		if (userByMobile(mobile) == null) {
			throw new Fail(1, "该手机号码未注册");
		}
		return ok(sendSms(mobile, "password"));
	}

	private JSONObject sendSms(String mobile, String purpose) {
		Sms sms = new Sms();
		sms.mobile = mobile;
		sms.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		sms.purpose = purpose;
		sms.expires = now() + smsMillis;
		String codeToken = newToken();
		smsCodes.put(codeToken, sms);
		lastSms.put(mobile, sms.code);
		StubServer.log("SMS to " + mobile + ": code " + sms.code + " (" + purpose + ")");
		JSONObject data = new JSONObject(true);
		data.put("codeToken", codeToken);
		return data;
	}

	private void checkSms(Map<String, String> p, String purpose, String mobile) {
		Sms sms = smsCodes.get(str(p, "codeToken"));
		if (sms == null || sms.expires < now() || !sms.purpose.equals(purpose) || !sms.mobile.equals(mobile)
				|| !sms.code.equals(str(p, "code").trim())) {
			throw new Fail(1, "验证码错误或已过期");
		}
		smsCodes.remove(str(p, "codeToken"));
	}

	private Reply register(Map<String, String> p) {
		String mobile = checkMobile(p.get("username"));
		if (userByMobile(mobile) != null) {
			throw new Fail(1, "该手机号码已注册");
		}
		checkSms(p, "register", mobile);
		if (str(p, "password").isEmpty()) {
			throw new Fail(1, "请输入密码");
		}
		JSONObject user = new JSONObject(true);
		user.put("userid", nextId(users, "userid"));
		user.put("mobile", mobile);
		user.put("password", str(p, "password").toLowerCase(Locale.US));
		user.put("name", "用户" + mobile.substring(mobile.length() - 4));
		user.put("gender", 0);
		user.put("logo", "");
		user.put("integral", 0);
		user.put("inviteCode", newInviteCode());
		users.add(user);
		return ok(loginView(user));
	}

	private Reply login(Map<String, String> p) {
		JSONObject user = userByMobile(str(p, "username").trim());
		if (user == null || !user.getString("password").equalsIgnoreCase(str(p, "password"))) {
			throw new Fail(1, "用户名或密码错误");
		}
		return ok(loginView(user));
	}

	private Reply resetPassword(Map<String, String> p) {
		String mobile = checkMobile(p.get("username"));
		JSONObject user = userByMobile(mobile);
		if (user == null) {
			throw new Fail(1, "该手机号码未注册");
		}
		checkSms(p, "password", mobile);
		if (str(p, "password").isEmpty()) {
			throw new Fail(1, "请输入新密码");
		}
		user.put("password", str(p, "password").toLowerCase(Locale.US));
		return ok(null);
	}

	private Reply refreshToken(Map<String, String> p) {
		Session refresh = refreshTokens.get(str(p, "refreshToken"));
		if (refresh == null || refresh.expires < now()) {
			throw new Fail(30, "登录已过期，请重新登录");
		}
		String token = newToken();
		sessions.put(token, new Session(refresh.userid, now() + tokenMillis));
		JSONObject data = new JSONObject(true);
		data.put("userid", refresh.userid);
		data.put("token", token);
		data.put("refreshToken", str(p, "refreshToken"));
		data.put("expiresIn", tokenMillis / 1000);
		return ok(data);
	}

	private Reply logout(Map<String, String> p) {
		user(p);
		sessions.remove(str(p, "token"));
		return ok(null);
	}

	private Reply userInfo(Map<String, String> p) {
		return ok(userView(user(p)));
	}

	private Reply updateUser(Map<String, String> p) {
		JSONObject user = user(p);
		if (!str(p, "name").trim().isEmpty()) {
			user.put("name", str(p, "name").trim());
		}
		int gender = integer(p, "gender");
		if (gender == 1 || gender == 2) {
			user.put("gender", gender);
		}
		return ok(null);
	}

	private Reply rename(Map<String, String> p) {
		JSONObject user = user(p);
		String mobile = checkMobile(p.get("username"));
		JSONObject owner = userByMobile(mobile);
		if (owner != null && owner != user) {
			throw new Fail(1, "该手机号码已注册");
		}
		checkSms(p, "register", mobile);
		user.put("mobile", mobile);
		return ok(null);
	}

	private Reply addDevice(Map<String, String> p) {
		JSONObject user = optionalUser(p);
		JSONObject device = null;
		for (JSONObject row : devices) {
			if (row.getString("openUdid").equals(str(p, "openUdid"))) {
				device = row;
			}
		}
		if (device == null) {
			device = new JSONObject(true);
			devices.add(device);
		}
		device.putAll(p);
		device.remove("sign");
		device.remove("token");
		device.put("openUdid", str(p, "openUdid"));
		device.put("userid", user == null ? 0 : user.getLongValue("userid"));
		return ok(null);
	}

	private Reply inviteCode(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject invite = seed.getJSONObject("invite");
		String code = user.getString("inviteCode");
		JSONObject data = new JSONObject(true);
		data.put("status", 1);
		JSONObject userInvite = new JSONObject(true);
		userInvite.put("code", code);
		data.put("userInvite", userInvite);
		data.put("content", invite.getString("content"));
		data.put("message", "");
		data.put("shareTitle", invite.getString("shareTitle"));
		data.put("shareContent", invite.getString("shareContent"));
		data.put("smsMessage", String.format(invite.getString("smsMessage"), code, inviteUrl(code)));
		return ok(data);
	}

	private Reply exchangeCoupon(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject exchange = null;
		for (JSONObject row : exchangeCodes) {
			if (row.getString("code").equalsIgnoreCase(str(p, "code").trim())) {
				exchange = row;
			}
		}
		if (exchange == null) {
			throw new Fail(1, "兑换码无效");
		}
		if (exchange.getLongValue("usedBy") > 0) {
			throw new Fail(1, "该兑换码已被使用");
		}
		exchange.put("usedBy", user.getLongValue("userid"));
		JSONObject coupon = new JSONObject(true);
		coupon.put("id", nextId(coupons, "id"));
		coupon.put("userid", user.getLongValue("userid"));
		for (String key : new String[] { "amount", "type", "targetId", "favorName", "subName" }) {
			coupon.put(key, exchange.get(key));
		}
		coupon.put("begin", now());
		coupon.put("end", dayStart(exchange.getIntValue("days")) + DAY - 1000);
		coupon.put("status", 1);
		coupons.add(coupon);
		Reply reply = ok(null);
		reply.message = "兑换成功，获得" + money(exchange.getDoubleValue("amount")) + "元抵金券";
		return reply;
	}

	// ------------------------------------------------------------------ city and shops

	private Reply cityAll(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject city : cities) {
			if (city.getBooleanValue("open")) {
				rows.add(pick(city, "id", "name"));
			}
		}
		return paged(rows, 1, Math.max(1, rows.size()));
	}

	private Reply cityLocation(Map<String, String> p) {
		double lat = dbl(p, "lat");
		double lng = dbl(p, "lng");
		JSONObject nearest = null;
		double best = 150;
		for (JSONObject city : cities) {
			double km = distance(lat, lng, city.getDoubleValue("lat"), city.getDoubleValue("lng"));
			if (lat != 0 && lng != 0 && km < best) {
				best = km;
				nearest = city;
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("cityId", nearest != null && nearest.getBooleanValue("open") ? nearest.getIntValue("id") : 0);
		data.put("city", nearest == null ? "" : nearest.getString("name"));
		return ok(data);
	}

	/**
	 * The city's banners in their order. A banner of a deal opens the deal's page and goes once
	 * the deal is off sale; any other opens its own link.
	 */
	private Reply bannerAll(Map<String, String> p) {
		int cityId = integer(p, "cityId");
		List<JSONObject> sorted = new ArrayList<JSONObject>(banners);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.getIntValue("sort") - b.getIntValue("sort");
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject banner : sorted) {
			if (cityId > 0 && banner.getIntValue("cityId") != cityId) {
				continue;
			}
			String link = url(banner.getString("link"));
			if (banner.containsKey("promotionId")) {
				JSONObject promotion = byId(promotions, "id", banner.getLongValue("promotionId"));
				if (promotion == null || !onSale(promotion)) {
					continue;
				}
				link = root + "/promotion/info.html?promotionId=" + promotion.getLongValue("id") + "&scope=" + promotion.getIntValue("scope");
			}
			JSONObject row = pick(banner, "id", "name");
			row.put("logo", url(banner.getString("logo")));
			row.put("url", link);
			rows.add(row);
		}
		return paged(rows, 1, Math.max(1, rows.size()));
	}

	private Reply shopTags(Map<String, String> p) {
		JSONObject data = new JSONObject(true);
		data.put("circleList", districtMenu(integer(p, "cityId")));
		data.put("sorts", seed.getJSONArray("shopSorts"));
		data.put("shopTypes", seed.getJSONArray("shopTypes"));
		return ok(data);
	}

	private JSONArray districtMenu(int cityId) {
		JSONArray rows = new JSONArray();
		for (JSONObject district : districts) {
			if (district.getIntValue("cityId") != cityId) {
				continue;
			}
			JSONObject row = pick(district, "id", "name");
			JSONArray circles = new JSONArray();
			JSONObject all = new JSONObject(true);
			all.put("id", 0);
			all.put("name", "全部");
			circles.add(all);
			circles.addAll(district.getJSONArray("circles"));
			row.put("circles", circles);
			rows.add(row);
		}
		return rows;
	}

	private Reply shopPage(Map<String, String> p) {
		return paged(findShops(p, str(p, "shopName"), integer(p, "sortId")), pageIndex(p), pageSize(p));
	}

	private Reply shopFind(Map<String, String> p) {
		List<JSONObject> rows = findShops(p, str(p, "name"), 1);
		return paged(rows, 1, Math.max(1, rows.size()));
	}

	private List<JSONObject> findShops(Map<String, String> p, String keyword, int sortId) {
		final double lat = dbl(p, "lat");
		final double lng = dbl(p, "lng");
		int cityId = integer(p, "cityId");
		long districtId = lng(p, "districtId");
		long circleId = lng(p, "circleId");
		int type = integer(p, "type");
		int tag = integer(p, "tag");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : shops) {
			if ((cityId > 0 && shop.getIntValue("cityId") != cityId)
					|| (districtId > 0 && shop.getLongValue("districtId") != districtId)
					|| (circleId > 0 && shop.getLongValue("circleId") != circleId)
					|| (type > 0 && shop.getIntValue("type") != type)
					|| (tag > 0 && !shopHasProjectType(shop, tag))
					|| (!keyword.trim().isEmpty() && !shop.getString("name").contains(keyword.trim())
							&& !shop.getString("address").contains(keyword.trim()))) {
				continue;
			}
			found.add(shopRow(shop, lat, lng));
		}
		final int sort = sortId;
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sort == 2 && lat != 0 && lng != 0) {
					return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
				}
				if (sort == 3) {
					return Double.compare(b.getDoubleValue("level"), a.getDoubleValue("level"));
				}
				if (sort == 4) {
					return b.getIntValue("orderCount") - a.getIntValue("orderCount");
				}
				int byStatus = b.getIntValue("status") - a.getIntValue("status");
				return byStatus != 0 ? byStatus : Double.compare(b.getDoubleValue("level"), a.getDoubleValue("level"));
			}
		});
		for (JSONObject row : found) {
			row.remove("status");
		}
		return found;
	}

	private boolean shopHasProjectType(JSONObject shop, int projectTypeId) {
		JSONArray projects = shop.getJSONArray("projects");
		for (int i = 0; i < projects.size(); i++) {
			if (projects.getJSONObject(i).getIntValue("projectTypeId") == projectTypeId) {
				return true;
			}
		}
		return false;
	}

	private Reply shopInfo(Map<String, String> p) {
		JSONObject shop = byId(shops, "id", lng(p, "shopId"));
		if (shop == null) {
			throw new Fail(1, "门店不存在");
		}
		int projectTypeId = integer(p, "projectTypeId");
		JSONObject detail = shopRow(shop, 0, 0);
		detail.remove("distance");
		detail.put("images", urls(shop.getJSONArray("images")));
		detail.put("address", shop.getString("address"));
		detail.put("lat", shop.getDoubleValue("lat"));
		detail.put("lng", shop.getDoubleValue("lng"));
		detail.put("telephone", shop.getString("telephone"));
		detail.put("intro", shop.getString("intro"));
		JSONArray barbers = new JSONArray();
		JSONArray shampooers = new JSONArray();
		for (JSONObject employee : employees) {
			if (employee.getLongValue("shopId") == shop.getLongValue("id")) {
				(isBarber(employee) ? barbers : shampooers).add(employeeView(employee, 0, 0));
			}
		}
		JSONArray projects = new JSONArray();
		JSONArray all = shop.getJSONArray("projects");
		for (int i = 0; i < all.size(); i++) {
			JSONObject project = all.getJSONObject(i);
			if (projectTypeId <= 0 || project.getIntValue("projectTypeId") == projectTypeId) {
				projects.add(pick(project, "id", "name", "price", "originalPrice", "projectTypeId"));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("shop", detail);
		data.put("barbers", barbers);
		data.put("shampooers", shampooers);
		data.put("projects", projects);
		return ok(data);
	}

	private Reply shopReviews(Map<String, String> p) {
		return reviewPage(p, "shopId", lng(p, "shopId"));
	}

	private Reply barberReviews(Map<String, String> p) {
		return reviewPage(p, "barberId", lng(p, "barberId"));
	}

	private Reply reviewPage(Map<String, String> p, String key, long id) {
		boolean photosOnly = integer(p, "type") == 2;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject review : newestFirst(reviews)) {
			if (review.getLongValue(key) == id && (!photosOnly || !review.getJSONArray("images").isEmpty())) {
				rows.add(reviewView(review));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	// ------------------------------------------------------------------ barbers and works

	private Reply barberPage(Map<String, String> p) {
		final double lat = dbl(p, "lat");
		final double lng = dbl(p, "lng");
		int cityId = integer(p, "cityId");
		final int sortId = integer(p, "sortId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject employee : employees) {
			JSONObject shop = byId(shops, "id", employee.getLongValue("shopId"));
			if (isBarber(employee) && (cityId <= 0 || shop.getIntValue("cityId") == cityId)) {
				JSONObject row = employeeView(employee, lat, lng);
				row.put("works", worksOf(employee.getLongValue("id"), optionalUser(p)));
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sortId == 2 && lat != 0 && lng != 0) {
					return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
				}
				if (sortId == 4) {
					return b.getIntValue("orderCount") - a.getIntValue("orderCount");
				}
				int byFans = b.getIntValue("attentionCount") - a.getIntValue("attentionCount");
				return byFans != 0 ? byFans : b.getIntValue("commentCount") - a.getIntValue("commentCount");
			}
		});
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply barberInfo(Map<String, String> p) {
		JSONObject employee = byId(employees, "id", lng(p, "barberId"));
		if (employee == null) {
			throw new Fail(1, "发型师不存在");
		}
		int projectTypeId = integer(p, "projectTypeId");
		JSONObject data = employeeView(employee, 0, 0);
		data.put("works", worksOf(employee.getLongValue("id"), null));
		JSONArray projects = new JSONArray();
		JSONArray prices = employee.getJSONArray("projects");
		for (int i = 0; i < prices.size(); i++) {
			JSONObject project = shopProject(employee.getLongValue("shopId"), prices.getJSONObject(i).getLongValue("projectId"));
			if (project != null && (projectTypeId <= 0 || project.getIntValue("projectTypeId") == projectTypeId)) {
				double price = prices.getJSONObject(i).getDoubleValue("price");
				JSONObject row = new JSONObject(true);
				row.put("id", project.getLongValue("id"));
				row.put("name", project.getString("name"));
				row.put("projectName", project.getString("name"));
				row.put("lowerPrice", "¥" + money(price) + "起");
				row.put("price", price);
				row.put("projectTypeId", project.getIntValue("projectTypeId"));
				row.put("shopId", employee.getLongValue("shopId"));
				row.put("barberId", employee.getLongValue("id"));
				projects.add(row);
			}
		}
		data.put("projects", projects);
		JSONArray deals = new JSONArray();
		for (JSONObject promotion : promotions) {
			if (promotion.getLongValue("barberId") == employee.getLongValue("id") && onSale(promotion)) {
				deals.add(promotionView(promotion, null, 0, 0, false));
			}
		}
		data.put("promotions", deals);
		return ok(data);
	}

	private Reply barberAppoint(Map<String, String> p) {
		JSONObject barber = byId(employees, "id", lng(p, "barberId"));
		if (barber == null || !isBarber(barber)) {
			throw new Fail(1, "发型师不存在");
		}
		boolean bookable = bookable(barber);
		long now = now();
		JSONArray dates = new JSONArray();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (int d = 0; d < seed.getJSONObject("schedule").getIntValue("days"); d++) {
			JSONObject date = new JSONObject(true);
			date.put("date", day.format(dayStart(d)));
			JSONArray times = new JSONArray();
			for (String time : timePoints(barber)) {
				long at = dayStart(d) + minutes(time) * 60000L;
				JSONObject point = new JSONObject(true);
				point.put("timePoint", time);
				point.put("status", !bookable || at <= now || taken(barber.getLongValue("id"), at) ? 1 : 0);
				times.add(point);
			}
			date.put("times", times);
			dates.add(date);
		}
		JSONObject data = new JSONObject(true);
		data.put("appointTime", dates);
		data.put("projects", new JSONArray());
		return ok(data);
	}

	private Reply workPage(Map<String, String> p) {
		JSONObject user = optionalUser(p);
		long tagId = lng(p, "tagId");
		int cityId = integer(p, "cityId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject work : newestFirst(works)) {
			JSONObject barber = byId(employees, "id", work.getLongValue("barberId"));
			JSONObject shop = byId(shops, "id", barber.getLongValue("shopId"));
			if ((tagId <= 0 || work.getLongValue("tagId") == tagId) && (cityId <= 0 || shop.getIntValue("cityId") == cityId)) {
				rows.add(workView(work, user));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply barberWorks(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = worksOf(lng(p, "barberId"), null);
		for (int i = 0; i < all.size(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply praiseAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONArray praises = work(p).getJSONArray("praiseUserIds");
		if (!containsId(praises, user.getLongValue("userid"))) {
			praises.add(user.getLongValue("userid"));
		}
		return ok(null);
	}

	private Reply praiseDelete(Map<String, String> p) {
		JSONObject user = user(p);
		JSONArray praises = work(p).getJSONArray("praiseUserIds");
		for (Iterator<Object> it = praises.iterator(); it.hasNext();) {
			if (((Number) it.next()).longValue() == user.getLongValue("userid")) {
				it.remove();
			}
		}
		return ok(null);
	}

	private Reply workCommentAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject work = work(p);
		if (str(p, "content").trim().isEmpty()) {
			throw new Fail(1, "评论内容不能为空");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("id", nextId(workComments, "id"));
		comment.put("workId", work.getLongValue("id"));
		comment.put("userid", user.getLongValue("userid"));
		comment.put("content", str(p, "content").trim());
		comment.put("addtime", now());
		workComments.add(comment);
		return ok(null);
	}

	private Reply workCommentPage(Map<String, String> p) {
		JSONObject work = work(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject comment : newestFirst(workComments)) {
			if (comment.getLongValue("workId") == work.getLongValue("id")) {
				JSONObject user = byId(users, "userid", comment.getLongValue("userid"));
				JSONObject row = new JSONObject(true);
				row.put("id", comment.getLongValue("id"));
				row.put("workId", work.getLongValue("id"));
				row.put("userid", comment.getLongValue("userid"));
				row.put("userName", user.getString("name"));
				row.put("userLogo", url(user.getString("logo")));
				row.put("content", comment.getString("content"));
				row.put("addtime", time(comment.getLongValue("addtime")));
				row.put("pastTime", now() - comment.getLongValue("addtime"));
				rows.add(row);
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private JSONObject work(Map<String, String> p) {
		JSONObject work = byId(works, "id", lng(p, "workId"));
		if (work == null) {
			throw new Fail(1, "作品不存在");
		}
		return work;
	}

	// ------------------------------------------------------------------ follows, messages, records

	private Reply followCheck(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject data = new JSONObject(true);
		data.put("status", follow(user.getLongValue("userid"), lng(p, "productId")) != null ? 1 : 0);
		return ok(data);
	}

	private Reply followAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject barber = byId(employees, "id", lng(p, "productId"));
		if (barber == null) {
			throw new Fail(1, "发型师不存在");
		}
		if (follow(user.getLongValue("userid"), barber.getLongValue("id")) == null) {
			JSONObject row = new JSONObject(true);
			row.put("userid", user.getLongValue("userid"));
			row.put("barberId", barber.getLongValue("id"));
			follows.add(row);
		}
		return ok(null);
	}

	private Reply followCancel(Map<String, String> p) {
		JSONObject user = user(p);
		follows.remove(follow(user.getLongValue("userid"), lng(p, "productId")));
		return ok(null);
	}

	private JSONObject follow(long userid, long barberId) {
		for (JSONObject row : follows) {
			if (row.getLongValue("userid") == userid && row.getLongValue("barberId") == barberId) {
				return row;
			}
		}
		return null;
	}

	private Reply fanPage(Map<String, String> p) {
		JSONObject user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject fan : newestFirst(fans)) {
			if (fan.getLongValue("userid") == user.getLongValue("userid")) {
				JSONObject row = employeeView(byId(employees, "id", fan.getLongValue("barberId")), 0, 0);
				row.put("attentionStatus", follow(user.getLongValue("userid"), fan.getLongValue("barberId")) != null ? 1 : 0);
				rows.add(row);
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	/** The barbers the caller follows, the latest follow first. */
	private Reply followPage(Map<String, String> p) {
		JSONObject user = user(p);
		boolean barbersOnly = integer(p, "barberType") == 1;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			JSONObject follow = follows.get(i);
			JSONObject barber = byId(employees, "id", follow.getLongValue("barberId"));
			if (follow.getLongValue("userid") == user.getLongValue("userid") && barber != null && (!barbersOnly || isBarber(barber))) {
				JSONObject row = employeeView(barber, 0, 0);
				row.put("attentionStatus", 1);
				rows.add(row);
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply messagePage(Map<String, String> p) {
		JSONObject user = user(p);
		int type = integer(p, "type");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : newestFirst(messages)) {
			if (message.getLongValue("userid") == user.getLongValue("userid") && (type <= 0 || message.getIntValue("type") == type)) {
				JSONObject row = pick(message, "id", "type", "title", "content");
				row.put("addtime", time(message.getLongValue("addtime")));
				row.put("status", message.getBooleanValue("read") ? 1 : 0);
				rows.add(row);
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply messageRead(Map<String, String> p) {
		JSONObject user = user(p);
		for (JSONObject message : messages) {
			if (message.getLongValue("userid") == user.getLongValue("userid")) {
				message.put("read", true);
			}
		}
		return ok(null);
	}

	private Reply messageDelete(Map<String, String> p) {
		JSONObject user = user(p);
		List<Long> ids = ids(str(p, "ids"));
		for (Iterator<JSONObject> it = messages.iterator(); it.hasNext();) {
			JSONObject message = it.next();
			if (message.getLongValue("userid") == user.getLongValue("userid") && ids.contains(message.getLongValue("id"))) {
				it.remove();
			}
		}
		return ok(null);
	}

	private Reply unreadCount(Map<String, String> p) {
		JSONObject user = user(p);
		long userid = user.getLongValue("userid");
		int unread = 0, unfinished = 0, uncommented = 0, tickets1 = 0, coupons1 = 0;
		for (JSONObject message : messages) {
			if (message.getLongValue("userid") == userid && !message.getBooleanValue("read")) {
				unread++;
			}
		}
		for (JSONObject order : orders) {
			if (order.getLongValue("userid") == userid) {
				int status = order.getIntValue("status");
				unfinished += status == 1 || status == 2 ? 1 : 0;
				uncommented += status == 3 && order.getIntValue("evalStatus") != 1 ? 1 : 0;
			}
		}
		for (JSONObject ticket : tickets) {
			if (ticket.getLongValue("userid") == userid && ticketStatus(ticket) == 1 && ticket.getIntValue("refundStatus") == 1) {
				tickets1++;
			}
		}
		for (JSONObject coupon : coupons) {
			if (coupon.getLongValue("userid") == userid && couponStatus(coupon) == 1) {
				coupons1++;
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("count", unread);
		data.put("unfinishedCount", unfinished);
		data.put("unUsedVoucherCount", tickets1);
		data.put("unUsedCouponCount", coupons1);
		data.put("uncommentCount", uncommented);
		data.put("integral", user.getIntValue("integral"));
		return ok(data);
	}

	private Reply hairRecordPage(Map<String, String> p) {
		JSONObject user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject record : newestFirst(hairRecords)) {
			if (record.getLongValue("userid") == user.getLongValue("userid")) {
				rows.add(hairRecordView(record));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply hairRecordShared(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject record = byId(hairRecords, "id", lng(p, "barberHairLogId"));
		if (record == null || record.getLongValue("userid") != user.getLongValue("userid")) {
			throw new Fail(1, "记录不存在");
		}
		JSONObject row = new JSONObject(true);
		row.put("userid", user.getLongValue("userid"));
		row.put("barberHairLogId", record.getLongValue("id"));
		row.put("addtime", now());
		dynamics.add(row);
		return ok(null);
	}

	// ------------------------------------------------------------------ bookings and reviews

	private Reply bookingAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject barber = byId(employees, "id", lng(p, "barberId"));
		if (barber == null || !isBarber(barber) || (lng(p, "shopId") > 0 && barber.getLongValue("shopId") != lng(p, "shopId"))) {
			throw new Fail(1, "发型师不存在");
		}
		if (!bookable(barber)) {
			throw new Fail(1, "该发型师暂未开通在线预约");
		}
		JSONObject project = null;
		if (lng(p, "projectId") > 0) {
			project = shopProject(barber.getLongValue("shopId"), lng(p, "projectId"));
			if (project == null) {
				throw new Fail(1, "项目不存在");
			}
		}
		long at = checkTime(barber, str(p, "appointTime"));
		JSONObject order = newBooking(user, barber, at);
		order.put("projectId", project == null ? 0 : project.getLongValue("id"));
		order.put("type", 1);
		order.put("payStatus", 1);
		order.put("price", barberPrice(barber.getLongValue("id"), project));
		orders.add(order);
		return ok(bookingView(order));
	}

	/** A free time point of the barber's schedule, or the answer the booking screen shows. */
	private long checkTime(JSONObject barber, String text) {
		long at = parseTime(text);
		boolean inSchedule = false;
		for (int d = 0; d < seed.getJSONObject("schedule").getIntValue("days"); d++) {
			for (String time : timePoints(barber)) {
				inSchedule |= dayStart(d) + minutes(time) * 60000L == at;
			}
		}
		if (!inSchedule || at <= now()) {
			throw new Fail(1, "请选择发型师可预约的时间");
		}
		if (taken(barber.getLongValue("id"), at)) {
			throw new Fail(2228, "该时间已被预约，请选择其他时间");
		}
		return at;
	}

	private JSONObject newBooking(JSONObject user, JSONObject barber, long at) {
		JSONObject order = new JSONObject(true);
		order.put("id", nextId(orders, "id"));
		order.put("code", newOrderCode());
		order.put("userid", user.getLongValue("userid"));
		order.put("shopId", barber.getLongValue("shopId"));
		order.put("barberId", barber.getLongValue("id"));
		order.put("appoint", at);
		order.put("addtime", now());
		order.put("status", 1);
		order.put("evalStatus", 0);
		order.put("refundStatus", 0);
		return order;
	}

	private Reply bookingInfo(Map<String, String> p) {
		return ok(bookingView(ownBooking(user(p), lng(p, "orderLogId"))));
	}

	private JSONObject ownBooking(JSONObject user, long id) {
		JSONObject order = byId(orders, "id", id);
		if (order == null || order.getLongValue("userid") != user.getLongValue("userid")) {
			throw new Fail(1, "订单不存在");
		}
		return order;
	}

	private Reply bookingPage(Map<String, String> p) {
		JSONObject user = user(p);
		int orderType = integer(p, "orderType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : newestFirst(orders)) {
			if (order.getLongValue("userid") != user.getLongValue("userid")) {
				continue;
			}
			int status = order.getIntValue("status");
			boolean keep;
			switch (orderType) {
			case 3: keep = order.getIntValue("type") != 1 && order.getIntValue("payStatus") == 1; break;
			case 4: keep = order.getIntValue("payStatus") == 2; break;
			case 5: keep = status == 3 && order.getIntValue("evalStatus") != 1; break;
			case 6: keep = status == 3; break;
			case 7: keep = status == 1; break;
			case 8: keep = status == 6 || order.getIntValue("refundStatus") == 2; break;
			case 9: keep = status == 2; break;
			case 10: keep = status == 5; break;
			case 11: keep = status == 4; break;
			default: keep = true;
			}
			if (keep) {
				rows.add(bookingView(order));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply bookingCancel(Map<String, String> p) {
		JSONObject order = ownBooking(user(p), lng(p, "id"));
		if (order.getIntValue("status") != 1 && order.getIntValue("status") != 2) {
			throw new Fail(1, "该订单不能取消");
		}
		order.put("status", 4);
		JSONObject ticket = byId(tickets, "id", order.getLongValue("ticketId"));
		if (ticket != null) {
			ticket.put("status", 1);
			ticket.remove("orderLogId");
			JSONObject deal = byId(promotionOrders, "id", ticket.getLongValue("promotionLogId"));
			deal.put("appointTime", 0L);
		}
		return ok(null);
	}

	private Reply refundAdd(Map<String, String> p) {
		JSONObject user = user(p);
		if (integer(p, "orderType") == 2) {
			JSONObject order = ownBooking(user, lng(p, "orderId"));
			if (order.getIntValue("payStatus") != 2 || order.getIntValue("status") == 3 || order.getIntValue("status") == 4) {
				throw new Fail(1, "该订单不能退款");
			}
			order.put("status", 6);
			order.put("refundStatus", 1);
			return ok(null);
		}
		JSONObject deal = ownDeal(user, lng(p, "orderId"));
		if (deal.getIntValue("payStatus") != 2) {
			throw new Fail(1, "该订单未支付，不能退款");
		}
		List<Long> ids = ids(str(p, "voucherId"));
		int count = 0;
		for (JSONObject ticket : tickets) {
			if (ticket.getLongValue("promotionLogId") == deal.getLongValue("id") && ids.contains(ticket.getLongValue("id"))
					&& ticketStatus(ticket) == 1 && ticket.getIntValue("refundStatus") == 1) {
				ticket.put("refundStatus", 3);
				count++;
			}
		}
		if (count == 0) {
			throw new Fail(1, "没有可退款的约惠券");
		}
		deal.put("refundStatus", 3);
		return ok(null);
	}

	private Reply reviewAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject order = ownBooking(user, lng(p, "orderId"));
		if (order.getIntValue("status") != 3) {
			throw new Fail(1, "服务完成后才能评价");
		}
		if (order.getIntValue("evalStatus") == 1) {
			throw new Fail(1, "该订单已评价");
		}
		int star = integer(p, "star");
		if (star < 1 || star > 5 || str(p, "content").trim().isEmpty()) {
			throw new Fail(1, "请填写评分和评价内容");
		}
		JSONObject review = new JSONObject(true);
		review.put("id", nextId(reviews, "id"));
		review.put("orderId", order.getLongValue("id"));
		review.put("userid", user.getLongValue("userid"));
		review.put("shopId", order.getLongValue("shopId"));
		review.put("barberId", order.getLongValue("barberId"));
		review.put("promotionId", order.getLongValue("promotionId"));
		review.put("star", star);
		review.put("service", integer(p, "service"));
		review.put("praise", integer(p, "praise"));
		review.put("environment", integer(p, "environment"));
		review.put("content", str(p, "content").trim());
		JSONArray images = new JSONArray();
		for (String path : str(p, "img").split(",")) {
			if (!path.trim().isEmpty() && !path.trim().equals("null")) {
				images.add(path.trim());
			}
		}
		review.put("images", images);
		review.put("replies", new JSONArray());
		review.put("addtime", now());
		reviews.add(review);
		order.put("evalStatus", 1);
		int points = 10;
		user.put("integral", user.getIntValue("integral") + points);
		JSONObject shop = byId(shops, "id", order.getLongValue("shopId"));
		JSONObject data = new JSONObject(true);
		data.put("integral", user.getIntValue("integral"));
		data.put("addIntegral", points);
		data.put("integralExplain", "评价成功，获得" + points + "积分");
		data.put("shareUrl", inviteUrl(user.getString("inviteCode")));
		data.put("shareTitle", "我在" + shop.getString("name") + "做了头发");
		data.put("shareContent", review.getString("content"));
		data.put("shareLogo", url(shop.getString("logo")));
		JSONArray waiting = new JSONArray();
		for (JSONObject other : newestFirst(orders)) {
			if (other.getLongValue("userid") == user.getLongValue("userid") && other.getIntValue("status") == 3
					&& other.getIntValue("evalStatus") != 1) {
				waiting.add(bookingView(other));
			}
		}
		data.put("waitEvalOrderLogs", waiting);
		return ok(data);
	}

	private Reply myReviews(Map<String, String> p) {
		JSONObject user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject review : newestFirst(reviews)) {
			if (review.getLongValue("userid") == user.getLongValue("userid")) {
				rows.add(reviewView(review));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	// ------------------------------------------------------------------ deals

	private Reply promotionTags(Map<String, String> p) {
		JSONObject data = new JSONObject(true);
		data.put("districts", districtMenu(integer(p, "cityId")));
		data.put("sorts", seed.getJSONArray("promotionSorts"));
		JSONArray prices = new JSONArray();
		for (Object row : seed.getJSONArray("promotionPrices")) {
			prices.add(pick((JSONObject) row, "id", "name"));
		}
		data.put("prices", prices);
		data.put("projectTypes", seed.getJSONArray("projectTypes"));
		return ok(data);
	}

	private Reply promotionPage(Map<String, String> p) {
		final double lat = dbl(p, "lat");
		final double lng = dbl(p, "lng");
		int cityId = integer(p, "cityId");
		long districtId = lng(p, "districtId");
		long circleId = lng(p, "circleId");
		int projectTypeId = integer(p, "projectTypeId");
		String keyword = str(p, "shopName").trim();
		JSONObject price = null;
		for (Object row : seed.getJSONArray("promotionPrices")) {
			if (((JSONObject) row).getIntValue("id") == integer(p, "priceId") && integer(p, "priceId") > 0) {
				price = (JSONObject) row;
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject promotion : promotions) {
			JSONObject shop = byId(shops, "id", promotion.getLongValue("shopId"));
			double amount = promotion.getDoubleValue("price");
			if (!onSale(promotion) || (cityId > 0 && shop.getIntValue("cityId") != cityId)
					|| (districtId > 0 && shop.getLongValue("districtId") != districtId)
					|| (circleId > 0 && shop.getLongValue("circleId") != circleId)
					|| (projectTypeId > 0 && promotion.getIntValue("projectTypeId") != projectTypeId)
					|| (price != null && (amount < price.getDoubleValue("min") || (price.getDoubleValue("max") > 0 && amount >= price.getDoubleValue("max"))))
					|| (!keyword.isEmpty() && !shop.getString("name").contains(keyword) && !promotion.getString("name").contains(keyword))) {
				continue;
			}
			rows.add(promotionView(promotion, null, lat, lng, false));
		}
		final int sortId = integer(p, "sortId");
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sortId == 2 && lat != 0 && lng != 0) {
					return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
				}
				if (sortId == 3) {
					return b.getIntValue("sold") - a.getIntValue("sold");
				}
				if (sortId == 4) {
					return Double.compare(a.getDoubleValue("price"), b.getDoubleValue("price"));
				}
				return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
			}
		});
		return paged(rows, pageIndex(p), pageSize(p));
	}

	/** The city's deals on sale, best sellers first, then the nearest. */
	private Reply promotionRecommend(Map<String, String> p) {
		final double lat = dbl(p, "lat");
		final double lng = dbl(p, "lng");
		int cityId = integer(p, "cityId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject promotion : promotions) {
			JSONObject shop = byId(shops, "id", promotion.getLongValue("shopId"));
			if (onSale(promotion) && (cityId <= 0 || shop.getIntValue("cityId") == cityId)) {
				rows.add(promotionView(promotion, null, lat, lng, false));
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int bySold = b.getIntValue("sold") - a.getIntValue("sold");
				if (bySold != 0) {
					return bySold;
				}
				int byDistance = Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
				return byDistance != 0 ? byDistance : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
			}
		});
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply promotionShops(Map<String, String> p) {
		JSONObject promotion = promotion(lng(p, "promotionId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		rows.add(shopRow(byId(shops, "id", promotion.getLongValue("shopId")), dbl(p, "lat"), dbl(p, "lng")));
		JSONArray extra = promotion.getJSONArray("extraShopIds");
		for (int i = 0; extra != null && i < extra.size(); i++) {
			rows.add(shopRow(byId(shops, "id", extra.getLongValue(i)), dbl(p, "lat"), dbl(p, "lng")));
		}
		for (JSONObject row : rows) {
			row.remove("status");
		}
		return paged(rows, 1, Math.max(1, rows.size()));
	}

	private Reply promotionInfo(Map<String, String> p) {
		JSONObject user = user(p);
		return ok(promotionView(promotion(lng(p, "promotionId")), user, 0, 0, true));
	}

	private JSONObject promotion(long id) {
		JSONObject promotion = byId(promotions, "id", id);
		if (promotion == null) {
			throw new Fail(1, "约惠不存在");
		}
		return promotion;
	}

	private Reply dealOrderAdd(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject promotion = promotion(lng(p, "promotionId"));
		int quantity = Math.max(1, integer(p, "quantity"));
		if (!onSale(promotion)) {
			throw new Fail(1, "该约惠已结束");
		}
		int volume = promotion.getIntValue("volume");
		if (volume > 0 && held(promotion, 0) + quantity > volume) {
			throw new Fail(1, "已经抢光了");
		}
		int stock = promotion.getIntValue("stock");
		if (stock > 0 && held(promotion, user.getLongValue("userid")) + quantity > stock) {
			throw new Fail(1, "你已经用完抢购份额了");
		}
		JSONObject coupon = null;
		if (lng(p, "couponId") > 0) {
			if (promotion.getIntValue("offsetEnabled") != 1) {
				throw new Fail(1, "该约惠不支持使用抵金券");
			}
			coupon = byId(coupons, "id", lng(p, "couponId"));
			if (coupon == null || coupon.getLongValue("userid") != user.getLongValue("userid") || couponStatus(coupon) != 1
					|| !couponFits(coupon, promotion)) {
				throw new Fail(1, "该抵金券不可用");
			}
		}
		long at = 0;
		if (!str(p, "appointTime").trim().isEmpty()) {
			JSONObject barber = byId(employees, "id", promotion.getLongValue("barberId"));
			try {
				at = checkTime(barber, str(p, "appointTime"));
			} catch (Fail fail) {
				throw new Fail(1, fail.getMessage());
			}
		}
		double amount = promotion.getDoubleValue("price") * quantity - promotion.getDoubleValue("favorPrice")
				- (coupon == null ? 0 : coupon.getDoubleValue("amount"));
		JSONObject deal = new JSONObject(true);
		deal.put("id", nextId(promotionOrders, "id"));
		deal.put("userid", user.getLongValue("userid"));
		deal.put("promotionId", promotion.getLongValue("id"));
		deal.put("quantity", quantity);
		deal.put("amount", Math.max(0, Math.round(amount * 100) / 100.0));
		deal.put("payStatus", 1);
		deal.put("payway", 0);
		deal.put("status", 1);
		deal.put("refundStatus", 1);
		deal.put("deleteStatus", 0);
		deal.put("addtime", now());
		deal.put("appointTime", at);
		deal.put("openUdid", str(p, "openUdid"));
		deal.put("couponId", coupon == null ? 0 : coupon.getLongValue("id"));
		if (coupon != null) {
			coupon.put("status", 2);
		}
		promotionOrders.add(deal);
		return ok(dealView(deal));
	}

	/** Units of a deal held by orders that are neither closed nor refunded, for one user or all (0). */
	private int held(JSONObject promotion, long userid) {
		int count = userid == 0 ? promotion.getIntValue("sold") : 0;
		for (JSONObject deal : promotionOrders) {
			if (deal.getLongValue("promotionId") == promotion.getLongValue("id") && deal.getIntValue("status") != 3
					&& deal.getIntValue("refundStatus") != 2 && (userid == 0 || deal.getLongValue("userid") == userid)) {
				count += deal.getIntValue("quantity");
			}
		}
		return count;
	}

	private Reply dealOrderFree(Map<String, String> p) {
		JSONObject deal = ownDeal(user(p), lng(p, "promotionLogId"));
		if (deal.getIntValue("payStatus") == 2) {
			throw new Fail(1, "该订单已支付");
		}
		if (deal.getDoubleValue("amount") > 0) {
			throw new Fail(1, "该订单需要在线支付");
		}
		settlePaid(deal, 0);
		return ok(dealView(deal));
	}

	/** Test hook: the pay SDK said paid. */
	/** The app's newest version, which the update SDK's check asks for. */
	JSONObject newestVersion() {
		return seed.getJSONObject("newestVersion");
	}

	void markPaid(long promotionLogId) {
		JSONObject deal = byId(promotionOrders, "id", promotionLogId);
		if (deal == null || deal.getIntValue("payStatus") == 2) {
			throw new IllegalArgumentException("no unpaid deal order " + promotionLogId);
		}
		settlePaid(deal, deal.getIntValue("payway") > 0 ? deal.getIntValue("payway") : 1);
	}

	/** A paid deal order gets its tickets, its points, and its booking when a time was chosen. */
	private void settlePaid(JSONObject deal, int payway) {
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		JSONObject user = byId(users, "userid", deal.getLongValue("userid"));
		deal.put("payStatus", 2);
		deal.put("payway", payway);
		deal.put("paytime", now());
		for (int i = 0; i < deal.getIntValue("quantity"); i++) {
			JSONObject ticket = new JSONObject(true);
			ticket.put("id", nextId(tickets, "id"));
			ticket.put("code", newOrderCode());
			ticket.put("status", 1);
			ticket.put("refundStatus", 1);
			ticket.put("promotionLogId", deal.getLongValue("id"));
			ticket.put("userid", deal.getLongValue("userid"));
			tickets.add(ticket);
		}
		int points = promotion.getIntValue("integral") * deal.getIntValue("quantity");
		long at = deal.getLongValue("appointTime");
		JSONObject barber = byId(employees, "id", promotion.getLongValue("barberId"));
		if (at > 0 && at > now() && !taken(barber.getLongValue("id"), at)) {
			bookTicket(user, deal, firstFreeTicket(deal), barber, at);
			points += promotion.getIntValue("addIntegral");
		} else {
			deal.put("appointTime", 0L);
		}
		user.put("integral", user.getIntValue("integral") + points);
	}

	private JSONObject bookTicket(JSONObject user, JSONObject deal, JSONObject ticket, JSONObject barber, long at) {
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		JSONObject order = newBooking(user, barber, at);
		order.put("type", 2);
		order.put("payStatus", 2);
		order.put("projectId", 0);
		order.put("projectName", promotion.getString("projectName"));
		order.put("projectTypeId", promotion.getIntValue("projectTypeId"));
		order.put("price", promotion.getDoubleValue("marketPrice"));
		order.put("prepayPrice", promotion.getDoubleValue("price"));
		order.put("promotionId", promotion.getLongValue("id"));
		order.put("ticketId", ticket.getLongValue("id"));
		orders.add(order);
		ticket.put("status", 2);
		ticket.put("orderLogId", order.getLongValue("id"));
		deal.put("appointTime", at);
		return order;
	}

	private JSONObject firstFreeTicket(JSONObject deal) {
		for (JSONObject ticket : tickets) {
			if (ticket.getLongValue("promotionLogId") == deal.getLongValue("id") && ticketStatus(ticket) == 1
					&& ticket.getIntValue("refundStatus") == 1) {
				return ticket;
			}
		}
		return null;
	}

	private JSONObject ownDeal(JSONObject user, long id) {
		JSONObject deal = byId(promotionOrders, "id", id);
		if (deal == null || deal.getLongValue("userid") != user.getLongValue("userid") || deal.getIntValue("deleteStatus") == 1) {
			throw new Fail(1, "订单不存在");
		}
		return deal;
	}

	private Reply dealOrderPage(Map<String, String> p) {
		JSONObject user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject deal : newestFirst(promotionOrders)) {
			if (deal.getLongValue("userid") == user.getLongValue("userid") && deal.getIntValue("deleteStatus") != 1) {
				rows.add(dealView(deal));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply dealOrderInfo(Map<String, String> p) {
		return ok(dealView(ownDeal(user(p), lng(p, "promotionLogId"))));
	}

	private Reply dealOrderDelete(Map<String, String> p) {
		JSONObject deal = ownDeal(user(p), lng(p, "promotionLogId"));
		if (deal.getIntValue("payStatus") == 2) {
			for (JSONObject ticket : tickets) {
				if (ticket.getLongValue("promotionLogId") == deal.getLongValue("id") && ticket.getIntValue("refundStatus") != 2
						&& (ticketStatus(ticket) == 1 || ticketStatus(ticket) == 2)) {
					throw new Fail(1, "该订单还有未使用的约惠券，不能删除");
				}
			}
		} else {
			deal.put("status", 3);
			JSONObject coupon = byId(coupons, "id", deal.getLongValue("couponId"));
			if (coupon != null) {
				coupon.put("status", 1);
			}
		}
		deal.put("deleteStatus", 1);
		return ok(null);
	}

	private Reply dealBooking(Map<String, String> p) {
		JSONObject user = user(p);
		JSONObject deal = ownDeal(user, lng(p, "promotionLogId"));
		if (deal.getIntValue("payStatus") != 2) {
			throw new Fail(1, "该订单未支付");
		}
		JSONObject ticket = firstFreeTicket(deal);
		if (ticket == null) {
			throw new Fail(1, "没有可预约的约惠券");
		}
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		JSONObject barber = byId(employees, "id", promotion.getLongValue("barberId"));
		long at = checkTime(barber, str(p, "appointTime"));
		return ok(bookingView(bookTicket(user, deal, ticket, barber, at)));
	}

	private Reply refundableTickets(Map<String, String> p) {
		JSONObject deal = ownDeal(user(p), lng(p, "promotionLogId"));
		JSONArray rows = new JSONArray();
		for (JSONObject ticket : tickets) {
			if (ticket.getLongValue("promotionLogId") == deal.getLongValue("id") && ticketStatus(ticket) == 1
					&& ticket.getIntValue("refundStatus") == 1) {
				rows.add(ticketView(ticket));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("vouchers", rows);
		return ok(data);
	}

	private Reply ticketPage(Map<String, String> p) {
		JSONObject user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> mine = new ArrayList<JSONObject>(tickets);
		Collections.reverse(mine);
		for (JSONObject ticket : mine) {
			if (ticket.getLongValue("userid") == user.getLongValue("userid")) {
				rows.add(ticketView(ticket));
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply couponPage(Map<String, String> p) {
		JSONObject user = user(p);
		boolean usable = integer(p, "status") == 1;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject coupon : newestFirst(coupons)) {
			if (coupon.getLongValue("userid") == user.getLongValue("userid") && (couponStatus(coupon) == 1) == usable) {
				JSONObject row = couponView(coupon);
				row.put("available", usable ? 1 : 2);
				rows.add(row);
			}
		}
		return paged(rows, pageIndex(p), pageSize(p));
	}

	private Reply pay(Map<String, String> p) {
		long id = lng(p, "orderId");
		int payway = integer(p, "payway");
		String subject;
		double amount;
		if (integer(p, "orderType") == 3) {
			JSONObject deal = byId(promotionOrders, "id", id);
			if (deal == null || deal.getIntValue("deleteStatus") == 1) {
				throw new Fail(1, "订单不存在");
			}
			if (deal.getIntValue("payStatus") == 2) {
				throw new Fail(1, "该订单已支付");
			}
			if (deal.getDoubleValue("amount") <= 0) {
				throw new Fail(1, "该订单无需支付");
			}
			deal.put("payway", payway);
			subject = byId(promotions, "id", deal.getLongValue("promotionId")).getString("name");
			amount = deal.getDoubleValue("amount");
		} else if (integer(p, "orderType") == 2) {
			JSONObject order = byId(orders, "id", id);
			if (order == null) {
				throw new Fail(1, "订单不存在");
			}
			if (order.getIntValue("type") == 1 || order.getIntValue("payStatus") == 2) {
				throw new Fail(1, "该订单无需在线支付");
			}
			subject = bookingView(order).getString("projectName");
			amount = order.getDoubleValue("prepayPrice");
		} else {
			throw new Fail(1, "订单不存在");
		}
		String tradeNo = (integer(p, "orderType") == 3 ? "PL" : "OL") + id;
		JSONObject data = new JSONObject(true);
		if (payway == 2) {
			Map<String, String> fields = new java.util.TreeMap<String, String>();
			fields.put("appid", "stub-wechat-app");
			fields.put("partnerid", "stub-partner");
			fields.put("prepayid", "stub-prepay-" + tradeNo);
			fields.put("noncestr", newToken().substring(0, 16));
			fields.put("timestamp", String.valueOf(now() / 1000));
			fields.put("pkg", "Sign=WXPay");
			data.putAll(fields);
			data.put("sign", md5(fields.toString() + signKey).toUpperCase(Locale.US));
		} else {
			String order = "partner=\"stub-partner\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\""
					+ String.format(Locale.US, "%.2f", amount) + "\"";
			try {
				data.put("payInfo", URLEncoder.encode(order + "&sign=\"" + md5(order + signKey) + "\"&sign_type=\"MD5\"", "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return ok(data);
	}

	// ------------------------------------------------------------------ uploads, pictures, pages

	JSONObject upload(String name, Map<String, String> fields, String fileName, byte[] bytes) {
		try {
			JSONObject user = name.equals("logo.do") ? user(fields) : null;
			if (bytes == null || bytes.length == 0) {
				throw new Fail(1, "没有收到图片");
			}
			String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "jpg";
			String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
			String stored = (uploads.size() + 1) + "." + ext;
			uploads.put(stored, new Stored(type, bytes));
			String link = root + "/upload/" + stored;
			JSONObject data = new JSONObject(true);
			if (user != null) {
				user.put("logo", link);
				data.put("logo", link);
				data.put("maxLogo", link);
			} else {
				data.put("path", link);
			}
			return envelope(0, "上传成功", data, null);
		} catch (Fail fail) {
			return envelope(fail.code, fail.getMessage(), null, null);
		}
	}

	Stored uploaded(String name) {
		return uploads.get(name);
	}

	/** "<rrggbb>.png" or "<rrggbb>_<w>x<h>.png": a plain picture of that colour. */
	byte[] picture(String name) {
		synchronized (pictures) {
			if (pictures.containsKey(name)) {
				return pictures.get(name);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9a-fA-F]{6})(?:_(\\d{1,4})x(\\d{1,4}))?\\.png").matcher(name);
			if (!m.matches()) {
				return null;
			}
			int w = m.group(2) == null ? 240 : Math.min(1000, Math.max(1, Integer.parseInt(m.group(2))));
			int h = m.group(3) == null ? 240 : Math.min(1000, Math.max(1, Integer.parseInt(m.group(3))));
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(Integer.parseInt(m.group(1), 16)).getRGB();
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				return null;
			}
			pictures.put(name, out.toByteArray());
			return out.toByteArray();
		}
	}

	/** The web pages the app opens in its WebView, in their plainest form; null = not found. */
	String page(String path, Map<String, String> q) {
		if (path.startsWith("/doc/") && path.endsWith(".html")) {
			JSONObject doc = seed.getJSONObject("docs").getJSONObject(path.substring(5, path.length() - 5));
			if (doc == null) {
				return null;
			}
			StringBuilder body = new StringBuilder();
			for (Object line : doc.getJSONArray("body")) {
				body.append("<p>").append(html(line.toString())).append("</p>");
			}
			return html(doc.getString("title"), body.toString());
		}
		if (path.equals("/promotion/info.html")) {
			JSONObject promotion = byId(promotions, "id", lng(q, "promotionId"));
			if (promotion == null) {
				return null;
			}
			JSONObject view = promotionView(promotion, null, 0, 0, false);
			JSONObject shop = byId(shops, "id", promotion.getLongValue("shopId"));
			String body = "<p><img src=\"" + view.getString("logo") + "\" width=\"160\" height=\"160\"></p>"
					+ "<p>" + html(promotion.getString("shortIntro")) + "</p>"
					+ "<p>约惠价 ￥" + money(promotion.getDoubleValue("price")) + "　门市价 ￥" + money(promotion.getDoubleValue("marketPrice"))
					+ "　已售 " + view.getIntValue("sold") + "</p>"
					+ "<p>" + html(view.getString("barberName") + " · " + shop.getString("name")) + "<br>" + html(shop.getString("address")) + "</p>"
					+ "<p>抢购截止 " + view.getString("orderEndTime") + "</p>"
					+ "<p><a href=\"cutorder://?gotoBuyWithId::/" + promotion.getLongValue("id") + "\">立即购买</a></p>";
			return html(promotion.getString("name"), body);
		}
		if (path.equals("/user/mall/index.do")) {
			Session session = sessions.get(str(q, "token"));
			JSONObject user = session == null || session.expires < now() ? null : byId(users, "userid", session.userid);
			String body = user == null ? "<p>登录后查看你的积分。</p>"
					: "<p>" + html(user.getString("name")) + "，你的积分：" + user.getIntValue("integral") + "</p>";
			return html("积分商城", body + "<p>暂无可兑换的商品，敬请期待。</p>");
		}
		if (path.equals("/user_invite/share.do")) {
			JSONObject owner = null;
			for (JSONObject user : users) {
				if (user.getString("inviteCode").equalsIgnoreCase(str(q, "code"))) {
					owner = user;
				}
			}
			if (owner == null) {
				return html("邀请", "<p>邀请码无效。</p>");
			}
			return html("邀请", "<p>" + html(owner.getString("name")) + " 邀请你一起预约发型师。</p><p>邀请码 <b>"
					+ html(owner.getString("inviteCode")) + "</b></p><p>用手机号注册后，就能预约附近的发型师、购买约惠。</p>");
		}
		if (path.equals("/user/barber/hair/log/info.do")) {
			JSONObject record = byId(hairRecords, "id", lng(q, "hairLogId"));
			if (record == null) {
				return null;
			}
			JSONObject view = hairRecordView(record);
			StringBuilder body = new StringBuilder();
			body.append("<p>").append(html(view.getString("barberName") + " · " + view.getString("shopName"))).append("</p>");
			body.append("<p>").append(view.getString("addtime")).append("</p>");
			body.append("<p>服务：").append(html(String.join("、", view.getJSONArray("services").toJavaList(String.class)))).append("</p>");
			body.append("<p>消费：￥").append(money(record.getDoubleValue("price"))).append("</p>");
			if (record.getString("remark") != null) {
				body.append("<p>发型师备注：").append(html(record.getString("remark"))).append("</p>");
			}
			for (Object image : view.getJSONArray("maxImages")) {
				body.append("<p><img src=\"").append(image).append("\" width=\"240\"></p>");
			}
			return html("美发记录", body.toString());
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ test hooks

	void expireTokens() {
		for (Session session : sessions.values()) {
			session.expires = 0;
		}
	}

	String lastSmsCode(String mobile) {
		return lastSms.get(mobile);
	}

	int sharedRecords(long barberHairLogId) {
		int count = 0;
		for (JSONObject row : dynamics) {
			count += row.getLongValue("barberHairLogId") == barberHairLogId ? 1 : 0;
		}
		return count;
	}

	// ------------------------------------------------------------------ views

	private JSONObject loginView(JSONObject user) {
		JSONObject view = userView(user);
		String token = newToken();
		String refresh = newToken();
		sessions.put(token, new Session(user.getLongValue("userid"), now() + tokenMillis));
		refreshTokens.put(refresh, new Session(user.getLongValue("userid"), now() + refreshMillis));
		view.put("token", token);
		view.put("refreshToken", refresh);
		view.put("expiresIn", tokenMillis / 1000);
		view.put("login", true);
		return view;
	}

	private JSONObject userView(JSONObject user) {
		JSONObject view = new JSONObject(true);
		view.put("userid", user.getLongValue("userid"));
		view.put("username", user.getString("mobile"));
		view.put("mobile", user.getString("mobile"));
		view.put("name", user.getString("name"));
		view.put("gender", user.getIntValue("gender"));
		view.put("logo", url(user.getString("logo")));
		view.put("maxLogo", url(user.getString("logo")));
		view.put("integral", user.getIntValue("integral"));
		return view;
	}

	private JSONObject shopRow(JSONObject shop, double lat, double lng) {
		JSONObject row = new JSONObject(true);
		row.put("id", shop.getLongValue("id"));
		row.put("name", shop.getString("name"));
		row.put("logo", url(shop.getString("logo")));
		row.put("cityId", shop.getIntValue("cityId"));
		row.put("districtId", shop.getLongValue("districtId"));
		row.put("circleId", shop.getLongValue("circleId"));
		row.put("address", shop.getString("address"));
		int deals = 0;
		for (JSONObject promotion : promotions) {
			deals += promotion.getLongValue("shopId") == shop.getLongValue("id") && onSale(promotion) ? 1 : 0;
		}
		row.put("promotionFlag", deals);
		row.put("distance", distance(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng")));
		row.put("type", shop.getIntValue("type"));
		row.put("status", shop.getIntValue("status"));
		int comments = 0;
		int stars = 0;
		for (JSONObject review : reviews) {
			if (review.getLongValue("shopId") == shop.getLongValue("id")) {
				comments++;
				stars += review.getIntValue("star");
			}
		}
		row.put("commentCount", comments);
		row.put("level", comments > 0 ? Math.round(stars * 10.0 / comments) / 10.0 : shop.getDoubleValue("level"));
		double price = 0, original = 0;
		JSONArray projects = shop.getJSONArray("projects");
		for (int i = 0; i < projects.size(); i++) {
			JSONObject project = projects.getJSONObject(i);
			price = i == 0 ? project.getDoubleValue("price") : Math.min(price, project.getDoubleValue("price"));
			original = i == 0 ? project.getDoubleValue("originalPrice") : Math.min(original, project.getDoubleValue("originalPrice"));
		}
		row.put("price", price);
		row.put("originalPrice", original);
		int booked = 0;
		for (JSONObject order : orders) {
			booked += order.getLongValue("shopId") == shop.getLongValue("id") ? 1 : 0;
		}
		row.put("orderCount", shop.getIntValue("orderCount") + booked);
		row.put("payment", shop.getIntValue("payment"));
		return row;
	}

	private JSONObject employeeView(JSONObject employee, double lat, double lng) {
		JSONObject shop = byId(shops, "id", employee.getLongValue("shopId"));
		long id = employee.getLongValue("id");
		JSONObject view = new JSONObject(true);
		view.put("id", id);
		view.put("name", employee.getString("name"));
		view.put("logo", url(employee.getString("logo")));
		view.put("maxLogo", url(employee.getString("logo") + "_480x480"));
		view.put("intro", employee.getString("intro"));
		view.put("shopGroupName", employee.getString("shopGroupName"));
		view.put("status", bookable(employee) ? 1 : 0);
		view.put("shopId", employee.getLongValue("shopId"));
		view.put("shopName", shop.getString("name"));
		view.put("barberType", 1);
		view.put("popularity", employee.getIntValue("popularity"));
		view.put("distance", distance(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng")));
		int booked = 0, comments = 0, good = 0, fansCount = 0, deals = 0;
		for (JSONObject order : orders) {
			booked += order.getLongValue("barberId") == id ? 1 : 0;
		}
		for (JSONObject review : reviews) {
			if (review.getLongValue("barberId") == id) {
				comments++;
				good += review.getIntValue("star") >= 4 ? 1 : 0;
			}
		}
		for (JSONObject row : follows) {
			fansCount += row.getLongValue("barberId") == id ? 1 : 0;
		}
		for (JSONObject promotion : promotions) {
			deals += promotion.getLongValue("barberId") == id && onSale(promotion) ? 1 : 0;
		}
		view.put("orderCount", employee.getIntValue("orderCount") + booked);
		view.put("commentCount", comments);
		String rate = employee.getString("praiseRate");
		view.put("praiseRate", comments > 0 ? Math.round(good * 100.0 / comments) + "%" : (rate == null || rate.isEmpty() ? "100%" : rate));
		view.put("attentionCount", fansCount);
		view.put("promotionCount", deals);
		return view;
	}

	private JSONArray worksOf(long barberId, JSONObject user) {
		JSONArray rows = new JSONArray();
		for (JSONObject work : newestFirst(works)) {
			if (work.getLongValue("barberId") == barberId) {
				rows.add(workView(work, user));
			}
		}
		return rows;
	}

	private JSONObject workView(JSONObject work, JSONObject user) {
		JSONObject barber = byId(employees, "id", work.getLongValue("barberId"));
		JSONObject shop = byId(shops, "id", barber.getLongValue("shopId"));
		JSONObject city = byId(cities, "id", shop.getLongValue("cityId"));
		JSONArray images = work.getJSONArray("images");
		JSONObject view = new JSONObject(true);
		view.put("id", work.getLongValue("id"));
		view.put("name", work.getString("name"));
		view.put("content", work.getString("content") == null ? "" : work.getString("content"));
		view.put("barberId", barber.getLongValue("id"));
		view.put("barberName", barber.getString("name"));
		view.put("barberLogo", url(barber.getString("logo")));
		view.put("barberType", 1);
		view.put("shopGroupName", barber.getString("shopGroupName"));
		view.put("shopId", shop.getLongValue("id"));
		view.put("shopName", shop.getString("name"));
		view.put("address", shop.getString("address"));
		view.put("city", city.getString("name"));
		view.put("addtime", time(work.getLongValue("addtime")));
		view.put("pastTime", now() - work.getLongValue("addtime"));
		view.put("logo", url(images.getString(0)));
		view.put("images", urls(images));
		view.put("middleImages", urls(images));
		view.put("minImages", urls(images));
		java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)$").matcher(images.getString(0));
		view.put("imageRadio", size.find() ? Float.parseFloat(size.group(2)) / Float.parseFloat(size.group(1)) : 1f);
		view.put("marketPrice", work.getDoubleValue("marketPrice"));
		view.put("recommend", work.getIntValue("recommend"));
		JSONArray praises = work.getJSONArray("praiseUserIds");
		view.put("praiseCount", praises.size());
		view.put("praise", user != null && containsId(praises, user.getLongValue("userid")) ? 1 : 0);
		int comments = 0;
		for (JSONObject comment : workComments) {
			comments += comment.getLongValue("workId") == work.getLongValue("id") ? 1 : 0;
		}
		view.put("commentCount", comments);
		return view;
	}

	private JSONObject reviewView(JSONObject review) {
		JSONObject user = byId(users, "userid", review.getLongValue("userid"));
		JSONObject barber = byId(employees, "id", review.getLongValue("barberId"));
		JSONObject shop = byId(shops, "id", review.getLongValue("shopId"));
		JSONObject view = new JSONObject(true);
		view.put("id", review.getLongValue("id"));
		view.put("orderId", review.getLongValue("orderId"));
		view.put("userid", review.getLongValue("userid"));
		view.put("username", user.getString("name"));
		view.put("userLogo", url(user.getString("logo")));
		view.put("addtime", time(review.getLongValue("addtime")));
		view.put("content", review.getString("content"));
		view.put("level", review.getIntValue("star"));
		view.put("service", review.getIntValue("service"));
		view.put("praise", review.getIntValue("praise"));
		view.put("environment", review.getIntValue("environment"));
		view.put("images", urls(review.getJSONArray("images")));
		view.put("originalImages", urls(review.getJSONArray("images")));
		view.put("barberId", barber.getLongValue("id"));
		view.put("barberName", barber.getString("name"));
		view.put("shopId", shop.getLongValue("id"));
		view.put("shopName", shop.getString("name"));
		JSONArray replies = new JSONArray();
		JSONArray seeded = review.getJSONArray("replies");
		for (int i = 0; i < seeded.size(); i++) {
			JSONObject reply = seeded.getJSONObject(i);
			JSONObject replier = byId(employees, "id", reply.getLongValue("barberId"));
			JSONObject row = new JSONObject(true);
			row.put("barberName", replier.getString("name"));
			row.put("barberLogo", url(replier.getString("logo")));
			row.put("content", reply.getString("content"));
			row.put("addtime", time(reply.getLongValue("addtime")));
			replies.add(row);
		}
		view.put("replies", replies);
		return view;
	}

	private JSONObject hairRecordView(JSONObject record) {
		JSONObject barber = byId(employees, "id", record.getLongValue("barberId"));
		JSONObject view = new JSONObject(true);
		view.put("id", record.getLongValue("id"));
		view.put("addtime", time(record.getLongValue("addtime")));
		view.put("barberId", barber.getLongValue("id"));
		view.put("barberName", barber.getString("name"));
		view.put("shopName", byId(shops, "id", barber.getLongValue("shopId")).getString("name"));
		view.put("price", record.getDoubleValue("price"));
		view.put("services", record.getJSONArray("services"));
		view.put("maxImages", urls(record.getJSONArray("images")));
		return view;
	}

	private static final String[] BOOKING_STATUS = { "", "已预约", "已确认", "已完成", "已取消", "已过期", "退款中" };

	private JSONObject bookingView(JSONObject order) {
		JSONObject user = byId(users, "userid", order.getLongValue("userid"));
		JSONObject barber = byId(employees, "id", order.getLongValue("barberId"));
		JSONObject shop = byId(shops, "id", order.getLongValue("shopId"));
		JSONObject project = shopProject(order.getLongValue("shopId"), order.getLongValue("projectId"));
		JSONObject view = new JSONObject(true);
		view.put("id", order.getLongValue("id"));
		view.put("code", order.getString("code"));
		view.put("userid", user.getLongValue("userid"));
		view.put("username", user.getString("name"));
		view.put("mobile", user.getString("mobile"));
		view.put("shopId", shop.getLongValue("id"));
		view.put("shopName", shop.getString("name"));
		view.put("shopLogo", url(shop.getString("logo")));
		view.put("shopAddress", shop.getString("address"));
		view.put("level", (int) Math.round(shopRow(shop, 0, 0).getDoubleValue("level")));
		view.put("barberId", barber.getLongValue("id"));
		view.put("barberName", barber.getString("name"));
		view.put("barberLogo", url(barber.getString("logo")));
		view.put("barberType", 1);
		view.put("projectId", String.valueOf(order.getLongValue("projectId")));
		view.put("projectName", project != null ? project.getString("name")
				: order.getString("projectName") != null ? order.getString("projectName") : "到店选择项目");
		view.put("projectTypeId", project != null ? project.getIntValue("projectTypeId") : order.getIntValue("projectTypeId"));
		long at = order.getLongValue("appoint");
		view.put("appointTime", time(at));
		view.put("appTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(at));
		view.put("addTime", time(order.getLongValue("addtime")));
		view.put("type", order.getIntValue("type"));
		view.put("status", order.getIntValue("status"));
		view.put("orderStatus", BOOKING_STATUS[order.getIntValue("status")]);
		view.put("payStatus", order.getIntValue("payStatus"));
		view.put("refundStatus", order.getIntValue("refundStatus"));
		view.put("evalStatus", order.getIntValue("evalStatus"));
		view.put("price", order.getDoubleValue("price"));
		view.put("prepayPrice", order.containsKey("prepayPrice") ? order.getDoubleValue("prepayPrice") : order.getDoubleValue("price"));
		view.put("prepayDiscount", 10);
		view.put("isTenpaySupport", 1);
		view.put("remark", "");
		JSONObject ticket = byId(tickets, "id", order.getLongValue("ticketId"));
		if (ticket != null) {
			view.put("voucher", ticketView(ticket));
		}
		return view;
	}

	private JSONObject promotionView(JSONObject promotion, JSONObject user, double lat, double lng, boolean detail) {
		JSONObject shop = byId(shops, "id", promotion.getLongValue("shopId"));
		JSONObject barber = byId(employees, "id", promotion.getLongValue("barberId"));
		JSONObject district = byId(districts, "id", shop.getLongValue("districtId"));
		long id = promotion.getLongValue("id");
		JSONObject view = new JSONObject(true);
		view.put("id", id);
		view.put("name", promotion.getString("name"));
		view.put("logo", url(promotion.getString("logo")));
		view.put("shortIntro", promotion.getString("shortIntro"));
		view.put("price", promotion.getDoubleValue("price"));
		view.put("marketPrice", promotion.getDoubleValue("marketPrice"));
		int sold = promotion.getIntValue("sold");
		for (JSONObject deal : promotionOrders) {
			if (deal.getLongValue("promotionId") == id && deal.getIntValue("payStatus") == 2 && deal.getIntValue("refundStatus") != 2) {
				sold += deal.getIntValue("quantity");
			}
		}
		view.put("sold", sold);
		int comments = 0;
		for (JSONObject review : reviews) {
			comments += review.getLongValue("promotionId") == id ? 1 : 0;
		}
		view.put("commentCount", comments);
		view.put("distance", distance(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng")));
		view.put("district", district.getString("name"));
		view.put("shopId", shop.getLongValue("id"));
		view.put("shopName", shop.getString("name"));
		view.put("barberId", barber.getLongValue("id"));
		view.put("barberName", barber.getString("name"));
		view.put("projectName", promotion.getString("projectName"));
		view.put("projectTypeId", promotion.getIntValue("projectTypeId"));
		view.put("scope", promotion.getIntValue("scope"));
		view.put("orderEndTime", time(promotion.getLongValue("end")));
		view.put("volume", promotion.getIntValue("volume"));
		view.put("stock", promotion.getIntValue("stock"));
		view.put("offsetEnabled", promotion.getIntValue("offsetEnabled"));
		if (detail) {
			view.put("integral", promotion.getIntValue("integral"));
			view.put("addIntegral", promotion.getIntValue("addIntegral"));
			view.put("integralExplain", promotion.getString("integralExplain"));
			view.put("favorPrice", promotion.getDoubleValue("favorPrice"));
			view.put("favorName", promotion.getString("favorName"));
			view.put("userStock", user == null ? 0 : held(promotion, user.getLongValue("userid")));
			JSONArray usable = new JSONArray();
			for (JSONObject coupon : coupons) {
				if (user != null && coupon.getLongValue("userid") == user.getLongValue("userid") && couponStatus(coupon) == 1) {
					JSONObject row = couponView(coupon);
					row.put("available", promotion.getIntValue("offsetEnabled") == 1 && couponFits(coupon, promotion) ? 1 : 2);
					usable.add(row);
				}
			}
			view.put("coupons", usable);
		}
		return view;
	}

	private JSONObject dealView(JSONObject deal) {
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		JSONObject user = byId(users, "userid", deal.getLongValue("userid"));
		JSONObject view = new JSONObject(true);
		view.put("id", deal.getLongValue("id"));
		view.put("promotionId", promotion.getLongValue("id"));
		view.put("userid", deal.getLongValue("userid"));
		view.put("barberId", promotion.getLongValue("barberId"));
		view.put("shopId", promotion.getLongValue("shopId"));
		view.put("quantity", deal.getIntValue("quantity"));
		boolean consumed = true;
		boolean any = false;
		JSONArray vouchers = new JSONArray();
		for (JSONObject ticket : tickets) {
			if (ticket.getLongValue("promotionLogId") == deal.getLongValue("id")) {
				any = true;
				consumed &= ticketStatus(ticket) == 3;
				vouchers.add(ticketView(ticket));
			}
		}
		view.put("status", deal.getIntValue("status") == 1 && any && consumed ? 2 : deal.getIntValue("status"));
		view.put("deleteStatus", deal.getIntValue("deleteStatus"));
		view.put("evalStatus", 0);
		view.put("payStatus", deal.getIntValue("payStatus"));
		view.put("refundStatus", deal.getIntValue("refundStatus"));
		view.put("userCouponId", deal.getLongValue("couponId"));
		view.put("payway", deal.getIntValue("payway"));
		view.put("amount", deal.getDoubleValue("amount"));
		view.put("mobile", user.getString("mobile"));
		view.put("addtime", time(deal.getLongValue("addtime")));
		view.put("openUdid", deal.getString("openUdid"));
		view.put("appointTime", deal.getLongValue("appointTime") > 0 ? String.valueOf(deal.getLongValue("appointTime")) : "");
		view.put("promotion", promotionView(promotion, null, 0, 0, false));
		view.put("vouchers", vouchers);
		JSONObject coupon = byId(coupons, "id", deal.getLongValue("couponId"));
		if (coupon != null) {
			view.put("coupon", couponView(coupon));
		}
		return view;
	}

	private JSONObject ticketView(JSONObject ticket) {
		JSONObject deal = byId(promotionOrders, "id", ticket.getLongValue("promotionLogId"));
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		JSONObject view = new JSONObject(true);
		view.put("id", ticket.getLongValue("id"));
		view.put("code", ticket.getString("code"));
		view.put("amount", promotion.getDoubleValue("price"));
		view.put("type", 1);
		view.put("status", ticketStatus(ticket));
		view.put("refundStatus", ticket.getIntValue("refundStatus"));
		view.put("useBeginTime", time(deal.getLongValue("paytime")));
		view.put("useEndTime", time(ticketEnd(ticket)));
		view.put("barberName", byId(employees, "id", promotion.getLongValue("barberId")).getString("name"));
		view.put("shopName", byId(shops, "id", promotion.getLongValue("shopId")).getString("name"));
		view.put("orderLogId", ticket.getLongValue("orderLogId"));
		view.put("promotionName", promotion.getString("name"));
		view.put("promotionShortIntro", promotion.getString("shortIntro"));
		view.put("promotionLogo", url(promotion.getString("logo")));
		view.put("promotionLogId", deal.getLongValue("id"));
		return view;
	}

	private JSONObject couponView(JSONObject coupon) {
		JSONObject view = new JSONObject(true);
		view.put("id", coupon.getLongValue("id"));
		view.put("amount", coupon.getDoubleValue("amount"));
		view.put("type", coupon.getIntValue("type"));
		view.put("status", couponStatus(coupon));
		view.put("favorName", coupon.getString("favorName"));
		view.put("subName", coupon.getString("subName"));
		view.put("beginTime", time(coupon.getLongValue("begin")));
		view.put("endTime", time(coupon.getLongValue("end")));
		view.put("available", couponStatus(coupon) == 1 ? 1 : 2);
		return view;
	}

	// ------------------------------------------------------------------ rules

	private JSONObject user(Map<String, String> p) {
		String token = str(p, "token");
		if (token.isEmpty()) {
			throw new Fail(30, "请先登录");
		}
		Session session = sessions.get(token);
		if (session == null) {
			throw new Fail(30, "登录已失效，请重新登录");
		}
		if (session.expires < now()) {
			throw new Fail(15, "登录已过期");
		}
		long userid = lng(p, "userid") > 0 ? lng(p, "userid") : lng(p, "userId");
		if (userid > 0 && userid != session.userid) {
			throw new Fail(30, "登录已失效，请重新登录");
		}
		return byId(users, "userid", session.userid);
	}

	/** The caller when its token is good, else a guest (null). */
	private JSONObject optionalUser(Map<String, String> p) {
		Session session = sessions.get(str(p, "token"));
		return session == null || session.expires < now() ? null : byId(users, "userid", session.userid);
	}

	private JSONObject userByMobile(String mobile) {
		for (JSONObject user : users) {
			if (user.getString("mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private static String checkMobile(String mobile) {
		if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
			throw new Fail(1, "请输入正确的手机号码");
		}
		return mobile.trim();
	}

	private boolean isBarber(JSONObject employee) {
		return "barber".equals(employee.getString("role"));
	}

	private boolean bookable(JSONObject barber) {
		return barber.getIntValue("status") == 1 && byId(shops, "id", barber.getLongValue("shopId")).getIntValue("status") == 1;
	}

	private List<String> timePoints(JSONObject barber) {
		JSONArray times = barber.getJSONArray("times") != null ? barber.getJSONArray("times") : seed.getJSONObject("schedule").getJSONArray("times");
		return times.toJavaList(String.class);
	}

	private boolean taken(long barberId, long at) {
		for (JSONObject order : orders) {
			if (order.getLongValue("barberId") == barberId && order.getLongValue("appoint") == at
					&& (order.getIntValue("status") == 1 || order.getIntValue("status") == 2)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject shopProject(long shopId, long projectId) {
		JSONObject shop = byId(shops, "id", shopId);
		return shop == null ? null : byId(shop.getJSONArray("projects").toJavaList(JSONObject.class), "id", projectId);
	}

	private double barberPrice(long barberId, JSONObject project) {
		if (project == null) {
			return 0;
		}
		JSONArray prices = byId(employees, "id", barberId).getJSONArray("projects");
		for (int i = 0; i < prices.size(); i++) {
			if (prices.getJSONObject(i).getLongValue("projectId") == project.getLongValue("id")) {
				return prices.getJSONObject(i).getDoubleValue("price");
			}
		}
		return project.getDoubleValue("price");
	}

	private boolean onSale(JSONObject promotion) {
		return promotion.getLongValue("end") > now();
	}

	private int couponStatus(JSONObject coupon) {
		int status = coupon.getIntValue("status");
		return status == 1 && coupon.getLongValue("end") < now() ? 3 : status;
	}

	private boolean couponFits(JSONObject coupon, JSONObject promotion) {
		long target = coupon.getLongValue("targetId");
		if (coupon.getLongValue("begin") > now()) {
			return false;
		}
		switch (coupon.getIntValue("type")) {
		case 2: return target == promotion.getLongValue("shopId");
		case 3: return target == promotion.getLongValue("barberId");
		case 4: return target == promotion.getLongValue("id");
		default: return true;
		}
	}

	private long ticketEnd(JSONObject ticket) {
		JSONObject deal = byId(promotionOrders, "id", ticket.getLongValue("promotionLogId"));
		JSONObject promotion = byId(promotions, "id", deal.getLongValue("promotionId"));
		return deal.getLongValue("paytime") + promotion.getLongValue("validDays") * DAY;
	}

	private int ticketStatus(JSONObject ticket) {
		int status = ticket.getIntValue("status");
		return status == 1 && ticketEnd(ticket) < now() ? 5 : status;
	}

	// ------------------------------------------------------------------ helpers

	private Reply ok(Object data) {
		Reply reply = new Reply();
		reply.data = data;
		return reply;
	}

	private Reply paged(List<JSONObject> rows, int index, int size) {
		JSONArray data = new JSONArray();
		for (int i = (index - 1) * size; i >= 0 && i < rows.size() && i < index * size; i++) {
			data.add(rows.get(i));
		}
		Reply reply = ok(data);
		reply.page = new JSONObject(true);
		reply.page.put("pageIndex", index);
		reply.page.put("pageSize", size);
		reply.page.put("totalPage", (rows.size() + size - 1) / size);
		reply.page.put("totalSize", rows.size());
		return reply;
	}

	private static int pageIndex(Map<String, String> p) {
		return Math.max(1, integer(p, "pageIndex"));
	}

	private static int pageSize(Map<String, String> p) {
		int size = integer(p, "pageSize");
		return size > 0 ? size : 20;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime"));
				return byTime != 0 ? byTime : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
			}
		});
		return sorted;
	}

	private static JSONObject byId(List<JSONObject> rows, String key, long id) {
		for (JSONObject row : rows) {
			if (row.getLongValue(key) == id) {
				return row;
			}
		}
		return null;
	}

	private static long nextId(List<JSONObject> rows, String key) {
		long max = 0;
		for (JSONObject row : rows) {
			max = Math.max(max, row.getLongValue(key));
		}
		return max + 1;
	}

	private static boolean containsId(JSONArray ids, long id) {
		for (int i = 0; i < ids.size(); i++) {
			if (ids.getLongValue(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject row = new JSONObject(true);
		for (String key : keys) {
			if (from.containsKey(key)) {
				row.put(key, from.get(key));
			}
		}
		return row;
	}

	private static List<Long> ids(String text) {
		List<Long> ids = new ArrayList<Long>();
		for (String part : text.split(",")) {
			try {
				ids.add(Long.parseLong(part.trim()));
			} catch (NumberFormatException e) {
				// skips empty parts
			}
		}
		return ids;
	}

	private static String str(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static long lng(Map<String, String> p, String key) {
		return (long) dbl(p, key);
	}

	private static int integer(Map<String, String> p, String key) {
		return (int) dbl(p, key);
	}

	private static double dbl(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(str(p, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String url(String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		if (value.startsWith("pic:")) {
			return root + "/pic/" + value.substring(4) + ".png";
		}
		return value.startsWith("/") ? root + value : value;
	}

	private JSONArray urls(JSONArray values) {
		JSONArray result = new JSONArray();
		for (int i = 0; values != null && i < values.size(); i++) {
			result.add(url(values.getString(i)));
		}
		return result;
	}

	private String inviteUrl(String code) {
		return root + "/user_invite/share.do?code=" + code;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
			return 0;
		}
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
	}

	private static String money(double value) {
		return new DecimalFormat("#.##").format(value);
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static long dayStart(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return calendar.getTimeInMillis();
	}

	private static int minutes(String hhmm) {
		String[] parts = hhmm.split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
	}

	/** "yyyy-MM-dd HH:mm[:ss]" or milliseconds; -1 when neither. */
	private static long parseTime(String text) {
		text = text.trim();
		if (text.matches("\\d{10,}")) {
			return Long.parseLong(text);
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
				format.setLenient(false);
				return format.parse(text).getTime();
			} catch (ParseException e) {
				// tries the next pattern
			}
		}
		return -1;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private String newOrderCode() {
		return String.format(Locale.US, "%08d", random.nextInt(100000000));
	}

	private String newInviteCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder code = new StringBuilder("IH");
			for (int i = 0; i < 4; i++) {
				code.append(letters.charAt(random.nextInt(letters.length())));
			}
			boolean used = false;
			for (JSONObject user : users) {
				used |= code.toString().equals(user.getString("inviteCode"));
			}
			if (!used) {
				return code.toString();
			}
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StubServer.UTF8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
