/*
 * Callbacks an uploader uses to report its start, progress and final result.
 */
package com.elsanor.ihair.view.upload;

/**
 * 文件上传的回调
 * */
public interface UploadCallBack {
	void onProgressUpdate(long max, long current);
	void onPreExecute();
	void onPostExecute(UploadResult result);
}
