/*
 * Groups integer codes in nested interfaces for shop type, follow status and chat availability.
 * Each group uses 1 for its first state and 2 for its second, so 0 matches none of them.
 */
package com.elsanor.ihair.constant;

/**
 * 美发业务常用枚举
 */
public interface HairConstant {
    interface HairShopType {
        public static final int NORMAL_HAIRSHOP = 1;// 普通理发店
        public static final int RECOMMENT_HAIRSHOP = 2;// 入驻理发店
    }

    interface AttentionStatus {
        public static final int BEEN_ATTENTION = 1;        // 已关注
        public static final int UNATTENTION = 2;           // 未关注
    }

    interface ChatStatus {
        public static final int CAN_CHAT = 1;              //  可聊天
        public static final int UNABLE_CHAT = 2;           // 不可聊天
    }
}
