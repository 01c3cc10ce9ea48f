package com.evronia.util;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomSampleHelper {

    private static String TAG = CustomSampleHelper.class.getSimpleName();
    
    /**
     * Binds the notification advice class to the notification point cut; it runs before the IM kit
     * is set up in InitHelper.
     */
    public static void initCustom() {
        //注册开放平台消息监听
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT,
                NotificationInitSampleHelper.class);
    }

}
