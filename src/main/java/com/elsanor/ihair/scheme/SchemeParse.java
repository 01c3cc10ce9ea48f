package com.elsanor.ihair.scheme;

import android.content.Context;
import android.content.Intent;

import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity;
import com.elsanor.ihair.ui.hairshop.HairShopListActivity;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.user.NewAttentionActivity;
import com.elsanor.ihair.ui.user.UserAttentionActivity;
import com.elsanor.ihair.ui.user.UserCommentActivity;
import com.elsanor.ihair.ui.user.UserGroupPurchaseOrderDetailActivity;
import com.elsanor.ihair.ui.user.UserHairRecordActivity;
import com.elsanor.ihair.ui.user.UserMessageActivity;
import com.elsanor.ihair.ui.user.UserOrderActivity;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.ui.user.UserVouchersActivity;

import java.net.URLDecoder;

public class SchemeParse {
	/**
	 * The link must start with this exact text, "?" included; startsWith is case-sensitive.
	 */
	private final static String prefix = "cutorder://?";
	private static String TAG = "scheme";

	public static Intent schemeParseToIntent(Context context, String schame) {
		Intent intent = null;
		if (schame.startsWith(prefix)) {
			String content = schame.substring(prefix.length(), schame.length());
			// Both checks reject only an empty remainder, so a link that is just the prefix yields
			// null.
			if (!content.equals("") && content.length() > 0) {
				String[] params = content.split(":/");
				intent = dispatchFunction(context, params);
			}
		}
		return intent;
	}

	/**
	 * Matches params[0] exactly against the known names; an unknown name leaves the result null.
	 * Names that take an id pass getParam(1, ...) to Long.parseLong, so a missing segment
	 * (getParam gives null) or a non-numeric one throws NumberFormatException out of this method.
	 */
	public static Intent dispatchFunction(Context context, String[] params) {
		Intent intent = null;
		// A remainder made only of ":/" separators splits into an empty array, because split drops
		// trailing empty strings; this check returns null for it.
		if (params.length != 0) {
			String functionName = params[0];
			if ("index".equals(functionName)) {
				intent = new Intent(context, MainActivity.class);
			} else if ("orderDetail".equals(functionName)) {
				String orderId = getParam(1, params);
				intent = UserOrderDetailActivity.getIntent(context,
						Long.parseLong(orderId));
			} else if ("gotoHairRecordList".equals(functionName)) {
				intent = new Intent(context, UserHairRecordActivity.class);
			} else if ("gotoHairShopList".equals(functionName)) {
				intent = new Intent(context, HairShopListActivity.class);
			} else if ("barber".equals(functionName)) {
				String barberId = getParam(1, params);
				getParam(2, params);
				getParam(3, params);
				intent = DesignerActivity.getIntent(context,
						Long.parseLong(barberId));
			} else if ("messageList".equals(functionName) || "message".equals(functionName)) {
				intent = new Intent(context, UserMessageActivity.class);
			} else if ("gotoShopDetailWithId:".equals(functionName)) {
				String shopid = getParam(1, params);
				intent = HairShopDetailDesignerActivity.getIntent(context,
						Long.parseLong(shopid));
			} else if ("gotoAttentionBarberList".equals(functionName)) {
				intent = new Intent(context, UserAttentionActivity.class);
			} else if ("gotoNewAttention".equals(functionName)) {
				intent = new Intent(context, NewAttentionActivity.class);
			} else if ("gotoBarberDetailWithId:".equals(functionName)) {
				String barberId = getParam(1, params);
				intent = DesignerActivity.getIntent(context,
						Long.parseLong(barberId));
			} else if ("gotoGroupBuyOrderDetailWithId:".equals(functionName)) {
				String promotionOrderId = getParam(1, params);
				intent = new Intent(context, UserGroupPurchaseOrderDetailActivity.class);
				// This branch builds the Intent directly and stores the id as a long under
				// "promotion_order_id" instead of using a getIntent helper.
				intent.putExtra("promotion_order_id", Long.parseLong(promotionOrderId));
			} else if ("gotoAppointOrderDetailWithId:".equals(functionName)) {
				String orderid = getParam(1, params);
				intent = UserOrderDetailActivity.getIntent(context,
						Long.parseLong(orderid));
			} else if ("gotoOrderList".equals(functionName)) {
				intent = new Intent(context, UserOrderActivity.class);
			} else if ("gotoOrderCommentList".equals(functionName)) {
				intent = new Intent(context, UserCommentActivity.class);
			} else if ("gotoVoucherList".equals(functionName)) {
				intent = new Intent(context, UserVouchersActivity.class);
			} else if ("gotoWebWithUrl:".equals(functionName)) {
				// A URL containing a raw ":/" would be cut there by the split, so only an encoded
				// URL arrives whole. getParam has decoded it once already, and URLDecoder.decode
				// decodes the result again before WebViewActivity gets it.
				String urlEnode = getParam(1, params);
				intent = WebViewActivity.getIntent(context,
						URLDecoder.decode(urlEnode), "");
			}
		}
		return intent;
	}

	/**
	 * Returns the pieces after the prefix, split on ":/", or null when the prefix is missing or
	 * nothing follows it.
	 */
	public static String[] schemeParamsParse(String schame) {
		String[] params = null;
		if (schame.startsWith(prefix)) {
			String content = schame.substring(prefix.length(), schame.length());
			if (!content.equals("") && content.length() > 0) {
				params = content.split(":/");
				String functionName = params[0];
			}
		}
		return params;
	}

	/**
	 * Returns the URL-decoded piece at position, or null when the array is too short. The
	 * one-argument URLDecoder.decode uses the platform default charset and turns '+' into a space.
	 */
	private static String getParam(int position, String... params) {
		String res = null;
		if (params.length > position) {
			String paramEnc = params[position];
			String param = URLDecoder.decode(paramEnc);
			res = param;
		}
		return res;
	}
}
