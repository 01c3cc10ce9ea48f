/*
 * Parsed outcome of one request; dataSize stays -1 unless the parser filled a list, and
 * dispatchResult treats code 0 as success.
 */
package com.elsanor.http.core;

import java.util.HashMap;

public class ResponseGenericityResult<T> {

	public int code;
	public String message;
	public String json;
	public T data;

	public int dataSize = -1; // 返回数据的个数

	public HashMap<String, Object> requestParam = new HashMap<String, Object>();

	public ResponsePage page;

	public ResponseGenericityResult() {
		super();
	}

	public ResponseGenericityResult(int code, String message) {
		super();
		this.code = code;
		this.message = message;

	}

}
