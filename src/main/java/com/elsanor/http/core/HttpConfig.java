/*
 * Process-wide mutable cookie string, empty until assigned.
 */
package com.elsanor.http.core;

public class HttpConfig {
	
	
	//每次请求发送的请求参数
	public static String requestCookie ="";
	
	
	
}
