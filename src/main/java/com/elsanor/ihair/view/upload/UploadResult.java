/*
 * Upload outcome: status 0 means success, and message holds the JSON response.
 */
package com.elsanor.ihair.view.upload;

/**
 * 文件上传的返回结果
 * */
public class UploadResult {
	public int status;
	public String message;
	
	public UploadResult(int status,String message){
		this.status = status;
		this.message = message;
	}
}
