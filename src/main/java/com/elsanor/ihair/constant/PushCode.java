package com.elsanor.ihair.constant;

/** 推送跳转标识 */
public class PushCode {

    /***推送scheme*************/
    // 首页
    public static final String SCHAME_INDEX = "index";
    // 我的订单列表页
    public static final String SCHEME_GOTO_ORDER_LIST = "gotoOrderList";
    // 代金券列表
    public static final String SCHEME_GOTO_VOUCHER_LIST = "gotoVoucherList";
    // 美发记录列表页
    public static final String SCHEME_GOTO_HAIR_RECORD_LIST = "gotoHairRecordList";
    // 订单评价列表页
    public static final String SCHEME_GOTO_ORDER_COMMENT_LIST = "gotoOrderCommentList";
    // 订单详情页
    public static final String SCHEME_ORDER_DETAIL = "orderDetail";
    // 理发师详情页
    public static final String SCHEME_BARBER_INFO = "barber";
    // 新美粉页
    public static final String SCHEME_GOTO_NEW_ATTENTION = "gotoNewAttention";
    // APP消息详情
    public static final String SCHEME_MESSAGE = "message";
    // APP消息列表
    public static final String SCHEME_MESSAGELIST = "messageList";
    // 打开订单列表页，默认是打开全部订单
    public static final String SCHEME_ORDER_NUM = "orderNum";

    /***推送带参数*************/
    // 打开预约详情页 +orderId
    public static final String SCHEME_GOTO_APPOINT_ORDER_DETAIL_WITH_ID = "gotoAppointOrderDetailWithId:";
    // 打开团购详情页 +orderId
    public static final String SCHEME_GOTO_GROUP_BUY_ORDER_DETAIL_WITH_ID = "gotoGroupBuyOrderDetailWithId:";
    // 打开理发师详情页+barberId
    public static final String SCHEME_GOTO_BARBER_DETAIL_WITH_ID = "gotoBarberDetailWithId:";
    // 打开店详情页+shopId
    public static final String SCHEME_GOTO_SHOPDETAIL_WITH_ID = "gotoShopDetailWithId:";
    // 打开理发店列表页
    public static final String SCHEME_GOTO_HAIRSHOP_LIST = "gotoHairShopList";
    // 打开关注列表页
    public static final String SCHEME_GOTO_ATTENTION_BARBER_LIST = "gotoAttentionBarberList";
    // 打开web页 + web页地址
    public static final String SCHEME_GOTO_WEB_WITH_URL = "gotoWebWithUrl:";
}
