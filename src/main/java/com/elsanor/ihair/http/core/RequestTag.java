package com.elsanor.ihair.http.core;

/**
 * 服务端请求的URL对应的唯一标识
 */
public class RequestTag
{
	// 广告
	public static final int REQUEST_ADVERTISEMENT = 1091;
	//支付宝
	public static final int REQUEST_ALIPAY = 1092;
	// 美发美容预约
	public static final int REQUEST_BESPEAK = 1052;
	// 预约订单列表
	public static final int REQUEST_BESPEAK_ORDER_LIST = 1053;
	// 美发预约优惠
	public static final int REQUEST_BESPEAK_PROMOTION = 1054;
	// 美发预约删除
	public static final int REQUEST_BESPEAK_PROMOTION_DELETE = 1055;
	// 预约订单取消
	public static final int REQUEST_CANCEL_BESPEAK_ORDER = 1112;
	// 预约订单删除
	public static final int REQUEST_DELETE_BESPEAK_ORDER = 1113;
	// 预约订单退款
	public static final int REQUEST_REFUND = 1056;
	// 优惠券立即预约
	public static final int REQUEST_COUPON_BESPEAK = 1057;
	// 美发美容设计师作品
	public static final int REQUEST_DESIGNER_PROJECT = 1051;
	// 意见反馈
	public static final int REQUEST_FEEDBACK = 1109;
	// 获取用户信息
	public static final int REQUEST_GET_USERINFO = 1104;
	// 获取发现优惠
	public static final int REQUEST_GET_PROMOTION_TICKET = 1129;
	// 获取发现优惠列表
	public static final int REQUEST_PROMOTION_LIST = 1130;
	// 获取推荐发现优惠
	public static final int REQUEST_RECOMMEND_PROMOTION_LIST = 1131;
	// 获取用户动态
	public static final int REQUEST_GET_USER_EVENT_PAGE = 1132;
	// 获取用户动态详细信息
	public static final int REQUEST_GET_USER_EVENT_DETAIL = 1133;
	// 发现优惠沙龙
	public static final int REQUEST_PROMOTION_HAIR_SHOP = 1134;
	// 删除用户动态
	public static final int REQUEST_DELETE_USER_EVENT = 1135;
	// 团购评论列表
	public static final int REQUEST_USER_GROUP_PURCHAE_COMMENT_LIST = 1136;
	// 用户订单
	public static final int REQUEST_USER_ORDER = 1137;
	// 限时购
	public static final int REQUEST_LIMIT_TIME_PURCHASE = 1138;
	// 用户注销
	public static final int REQUEST_LOGOUT = 1139;
	// 用户团购
	public static final int REQUEST_USER_GROUP_PURCHASE = 1140;
	// 用户优惠券
	public static final int REQUEST_USER_COUPON = 1141;
	// 优惠详情
	public static final int REQUEST_PROMOTION_DETAIL = 1142;
	// 优惠预约提交
	public static final int REQUEST_PROMOTION_SUBMIT = 1143;
	// 团购删除
	public static final int REQUEST_USER_GROUP_PURCHASE_DELETE = 1144;
	// 优惠券预约
	public static final int REQUEST_COUPON_APPOINT = 1148;
	// 团购详情
	public static final int REQUEST_USER_GROUP_PURCHASE_DETAIL = 1145;
	// 团购提交
	public static final int REQUEST_GROUP_PURCHASE_SUBMIT = 1146;
	// 微信支付
	public static final int REQUEST_WEIXIN_PAY = 1093;
	// 城市列表
	public static final int REQUEST_CITY = 1094;
	// 城市定位
	public static final int REQUEST_CITY_LOCATION = 1095;
	// 刷新token
	public static final int REQUEST_REFRESH_TOKEN = 1111;
	// 用户头像
	public static final int REQUEST_USER_ICON = 1110;
	// 注册
	public static final int REQUEST_REGISTER = 1101;

	/**
	 * 获取注册验证码
	 */
	public static final int REQUEST_REGISTER_CODE = 1102;
	/**
	 * 登陆
	 */
	public static final int REQUEST_LOGIN = 1103;
	/**
	 * 更新用户信息
	 */
	public static final int REQUEST_UPDATE_USERINFO = 1105;
	/**
	 * 更新用户名
	 */
	public static final int REQUEST_UPDATE_USERNAME = 1106;
	/**
	 * 修改密码
	 */
	public final static int REQUEST_UPDATE_PASSWORD = 1108;
	/**
	 * 获取修改密码验证码
	 */
	public final static int REQUEST_PASSWORD_CODE = 1107;
	/**
	 * 用户消息
	 */
	public static final int REQUEST_USER_MESSAGE = 1121;
	/**
	 * 用户个人消息
	 */
	public static final int REQUEST_USER_PERSON_MESSAGE = 1122;
	/**
	 * 删除消息
	 */
	public static final int REQUEST_USER_MESSAGE_DELETE = 1123;
	/**
	 * 更新消息已读
	 */
	public static final int REQUEST_USER_MESSAGE_UPDATE_READ = 1124;
	/**
	 * 获取未读消息数量
	 */
	public static final int REQUEST_USER_UNREAD_MESSAGE = 1125;
	/**
	 * 获取美发美容订单明细
	 */
	public static final int REQUEST_USER_ORDER_DETAIL = 1126;
	/**
	 * 洗护师点评
	 */
	public static final int REQUEST_SHAMPOOER_GRADE = 1128;
	/**
	 * 推荐设计师列表
	 */
	public static final int REQUEST_RECOMMEND_DESIGNER = 1301;
	/**
	 * 设计师标签
	 */
	public static final int REQUEST_DESIGNER_TAG = 1302;
	/**
	 * 设计师细节信息
	 */
	public static final int REQUEST_DESIGNER_DETAIL = 1303;
	/**
	 * 设计师个人细节信息
	 */
	public static final int REQUEST_DESIGNER_PERSON_DETAIL = 1304;
	/**
	 * 设计师预约美发
	 */
	public static final int REQUEST_DESIGNER_APPOINT = 1305;
	/**
	 * 历史用户优惠券
	 */
	public static final int REQUEST_HISTORY_USER_VOUCHERS = 1152;
	// 未使用的用户优惠券
	public static final int REQUEST_UNUSE_USER_VOUCHERS = 1151;
	/**
	 * 历史优惠券
	 */
	public static final int REQUEST_HISTORY_PROMOTION_VOUCHERS = 1153;
	/**
	 * 优惠预约美发
	 */
	public static final int REQUEST_PROMOTION_APPOINT = 1154;
	/**
	 * 优惠标签
	 */
	public static final int REQUEST_PROMOTION_TAG = 1150;
	// 用户退款
	public static final int REQUEST_USER_REFUND = 1149;
	// 设计师点评
	public static final int REQUEST_DESIGNER_GRADE = 1136;
	/**
	 * 优惠券退款
	 */
	public static final int REQUEST_USER_REFUND_COUPON = 1210;
	/**
	 * 设计师所有评论
	 */
	public static final int REQUEST_DESIGNER_ALL_COMMENT = 1306;
	/**
	 * 设计师含有预览图评论
	 */
	public static final int REQUEST_DESIGNER_ONLY_IMAGE_COMMENT = 1307;
	/**
	 * 用户关注的设计师
	 */
	public static final int REQUEST_USER_DESIGNER_ATTENTION = 1117;
	/**
	 * 店铺设计师详情
	 */
	public static final int REQUEST_SHOP_DESIGNER_DETAIL = 1202;
	/**
	 * 店铺分页
	 */
	public static final int REQUEST_SHOP_PAGE = 1201;
	/**
	 * 店铺洗护师详情
	 */
	public static final int REQUEST_SHOP_SHAMPOOER_DETAIL = 1203;
	/**
	 * 店铺详情
	 */
	public static final int REQUEST_SHOP_DETAIL = 1204;
	/**
	 * 店铺点评
	 */
	public static final int REQUEST_SHOP_COMMENT = 1205;
	/**
	 * 店铺标签
	 */
	public static final int REQUEST_SHOP_TAG = 1206;
	/**
	 * 店铺搜索
	 */
	public static final int REQUEST_SEARCH_SHOP = 1207;
	/**
	 * 搜索关键字
	 */
	public static final int REQUEST_SEARCH_KEYWORD = 1211;
	/**
	 * 店铺所有评论列表
	 */
	public static final int REQUEST_SHOP_ALL_COMMENT = 1208;
	/**
	 * 店铺含有预览图评论
	 */
	public static final int REQUEST_SHOP_ONLY_IMAGE_COMMENT = 1209;
	/**
	 * 用户关注状态
	 */
	public static final int REQUEST_USER_ATTENTION_STATUS = 1114;

	/**
	 * 用户增加关注
	 */
	public static final int REQUEST_USER_ATTENTION_ADD = 1115;
	/**
	 * 用户取消关注
	 */
	public static final int REQUEST_USER_ATTENTION_CANCEL = 1116;
	/**
	 * 上传系统信息
	 */
	public static final int REQUEST_UPLOAD_SYSTEM_INFO = 1090;


	/**
	 * 发型系列
	 */
	public static final int REQUEST_HAIR_WORKS_SERIES = 1401;
	/**
	 * 发型作品
	 */
	public static final int REQUEST_HAIR_WORKS = 1402;
	/**
	 * 设计师发型作品
	 */
	public static final int REQUEST_HAIR_WORKS_BY_DESIGNER = 1403;
	/**
	 * 增加发型收藏
	 */
	public static final int REQUEST_HAIR_WORKS_ADD = 1404;
	/**
	 * 取消发型收藏
	 */
	public static final int REQUEST_HAIR_WORKS_CANCEL = 1405;
	/**
	 * 发型作品评论
	 */
	public static final int REQUEST_HAIR_WORKS_COMMENT = 1406;
	/**
	 * 发型作品评论列表
	 */
	public static final int REQUEST_HAIR_WORKS_COMMENT_LIST = 1407;
}
