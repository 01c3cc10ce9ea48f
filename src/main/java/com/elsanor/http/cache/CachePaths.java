/*
 * Builds the HTTP cache directory path as a fixed two-level subfolder under the device's external
 * storage root.
 */
package com.elsanor.http.cache;

import android.os.Environment;

import java.io.File;

public class CachePaths {
	/**
	 * 获取存储卡路径
	 */
	public static String cardDirectory() {

		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 设置Http缓存路径
	 */
	public static String httpCacheDirectoryOption() {

		return cardDirectory() + File.separator + "carRepair" + File.separator + "cache";

	}

}
