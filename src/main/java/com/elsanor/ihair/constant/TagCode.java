/*
 * Collects the string keys that pages use to hand values to one another, such as paging, relogin,
 * webview, shop, designer, hair work, booking, promotion and profile-update data. No two constants
 * share a string, so several keys can be used in one key-value map without overwriting each other.
 * Values don't always follow the constant names. For example, TAG_UPDATE_GENDER holds update_sex
 * and TAG_BARBER_TYPE holds the bare word type, so compare the strings themselves when matching
 * keys by hand.
 */
package com.elsanor.ihair.constant;

/**
 * 常用key值定义
 */
public class TagCode {

    /**
     * Key for the relogin flag, kept beside the paging keys as a plain snake_case string.
     */
    public static final String TAG_IS_RELOGIN = "is_relogin";
    /**
     * Paging position and page size travel under two separate keys rather than as one combined
     * value.
     */
    public static final String TAG_PAGE_INDEX = "page_index";
    public static final String TAG_PAGE_SIZE = "page_size";
    /**
     * 不同fragment页面之间跳转时传递页面参数用。
     */
    public static final String TAG_USER_EVENT_INFO_ID = "user_event_info_id";
    /**
     * Carries the event info object itself, while the key above carries only its id. The two
     * strings differ only by the _id suffix.
     */
    public static final String TAG_USER_EVENT_INFO = "user_event_info";

    /**
     * Unlike the TAG_ keys, this name has no prefix and its value is camelCase, so the exact
     * string loginSuccessOpenClassName must be used.
     */
    public static final String LOGIN_SUCCESS_OPENCLASSNAME = "loginSuccessOpenClassName";

    /**
     * webview页面加载的url
     */
    public static final String TAG_WEBVIEW_URL = "webview_url";

    /**
     * barber的类型
     */
    public static final String TAG_BARBER_TYPE = "type";

    /************************** 美发详情及美发列表传参相关 **************************/
    /**
     * barber的说明信息
     */
    public static final String TAG_MAP_HAIRSHOP_INFO = "map_hairshop_info";
    /**
     * 商家id
     */
    public static final String TAG_HAIR_SHOP_ID = "hairshop_id";
    /**
     * 设计师id
     */
    public static final String TAG_HAIR_DESIGNER_ID = "designer_id";
    /**
     * 设计师  名称
     */
    public static final String TAG_HAIR_DESIGNER_NAME = "designer_name";
    /**
     * 发型名称
     */
    public static final String TAG_HAIR_WORK_NAME = "hair_work_name";
    /**
     * 发型ID
     */
    public static final String TAG_HAIR_WORK_ID = "hair_work_id";
    /**
     * 发型类型
     */
    public static final String TAG_HAIR_WORK_TYPE = "hair_work_type";
    /** 默认选中的位置 **/
    public static final String TAG_SELECTED_POSITION = "selected_position";
    /**
     * 发型列表数据暂存
     */
    public static final String TAG_HAIR_WORK_LIST = "hair_work_list";
    /**
     * 单个发型
     */
    public static final String TAG_SINGLE_HAIR_WORK = "single_hair_work";
    /**
     * 发型的相册索引
     */
    public static final String TAG_INDEX_POSITION = "index_position";
    /**
     * 是否从发型列表过来
     */
    public static final String TAG_IS_FROM_HAIRSHOP = "isFromHairShop";
	/** 是否从关于页过来 **/
	public static final String TAG_FROM_ABOUT = "fromAbout";

    /************************** 预约预订 相关 **************************/
    /**
     * 项目ID
     */
    public static final String TAG_PROJECT_ID = "project_id";
    /**
     * 优惠券的ID
     */
    public static final String TAG_COUPON_ID = "coupon_id";
    /**
     * 选定的活动
     */
    public static final String TAG_PROMOTION_INFO_ID = "promotion_info_id";
    /**
     * 选定的活动
     */
    public static final String TAG_PROMOTION_INFO = "promotion_info";
    /**
     * 活动列表以及预约订单信息
     */
    public static final String TAG_BESPEAK_ORDER_INFO = "bespeak_order_info";
    /**
     * 活动列表以及预约订单信息
     */
    public static final String TAG_PROMOTION_ORDER_INFO = "promotion_order_info";
    /**
     * 活动id以及预约订单id
     */
    public static final String TAG_PROMOTION_ORDER_ID = "promotion_order_id";
    /**
     * 适用于美发项目的shopProjectId
     */
    public static final String TAG_SHOP_PROJECT_ID = "shop_project_id";

    /**
     * 跳转订单评价，是否同定位跳转
     */
    public static final String TAG_ISLOCKED_ARG = "isLocked";

    /**
     * 从编辑纪录页更新昵称
     */
    public static final String TAG_UPDATE_NICK_NAME = "update_nick_name";
    /**
     * 从编辑纪录页更新性别
     */
    public static final String TAG_UPDATE_GENDER = "update_sex";
    /** 首页项目分类id */
    public static final String TAG_PROJECT_TYPE_ID = "projectType";
}
