/*
 * Sends a caller-built parameter map unchanged to user_device/add.do through a Handler-bound
 * HttpTask with code 1090, starting it immediately.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Handler;

import com.elsanor.ihair.http.core.HttpTask;

import java.util.HashMap;

public class SystemTask {

    /**
     * 上传手机系统信息
     * @param context
     * @param handler
     * @param params 保存的参数
     */
    public static void uploadSystemInfo(Context context, Handler handler,HashMap<String, Object> params) {

        HttpTask httpTask = new HttpTask(context, handler,
                "user_device/add.do", 1090, params);
        httpTask.execute();
    }
}
