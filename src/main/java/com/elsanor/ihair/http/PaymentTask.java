/*
 * Starts payment for an existing order by posting the order id and type to one shared endpoint,
 * payment/mobile/new/dopay.do, with a loading indicator shown. The two methods differ only in the
 * payway value, the number handed to HttpTask, and the class the reply object is parsed into.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.ihair.http.core.HttpTask;
import com.elsanor.ihair.http.core.ReturnType;
import com.elsanor.ihair.model.PayInfo;
import com.elsanor.ihair.pay.TenpayInfo;

import java.util.HashMap;

public class PaymentTask {

    /**
     * 支付宝支付
     *
     * @param con      上下文
     * @param handler  回调
     * @param orderId  订单ID
     * @param orderType 订单类型
     */
    public static void doAlipay(Context con, Handler handler, long orderId,int orderType) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // payway is sent as the string "1" rather than as an int, and the reply is parsed as
        // PayInfo.
        applyParams.put("payway", "1");
        applyParams.put("orderType", orderType);
        applyParams.put("orderId", orderId);

        HttpTask task = new HttpTask(con, handler, "payment/mobile/new/dopay.do", 1092, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(PayInfo.class).setShowLoading(true);
        task.execute();
    }

    /**
     * 微信支付
     *
     * @param con          上下文
     * @param handler      回调
     * @param orderId      订单ID
     */
    public static void doWeixinPay(Context con, Handler handler, long orderId,int orderType) {
        HashMap<String, Object> applyParams = new HashMap<String, Object>();
        // The string "2" selects this path, whose reply is parsed as TenpayInfo instead.
        applyParams.put("payway", "2");
        applyParams.put("orderType", orderType);
        applyParams.put("orderId", orderId);

        HttpTask task = new HttpTask(con, handler, "payment/mobile/new/dopay.do", 1093, applyParams);
        task.setReturnType(ReturnType.OBJECT).setSubClass(TenpayInfo.class).setShowLoading(true);
        task.execute();
    }

}
