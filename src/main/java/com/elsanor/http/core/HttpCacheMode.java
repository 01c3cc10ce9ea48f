/*
 * Two cache behaviours for a request; new HttpTaskSuper instances default to NetOnly.
 */
package com.elsanor.http.core;

public enum HttpCacheMode {
	//http请求不缓存数据
	NetOnly,
	//http请求从缓存中读取数据，然后再进行http请求
	ReadCacheFirstAndRequest
}
