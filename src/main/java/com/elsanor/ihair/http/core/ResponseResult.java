/*
 * Untyped response result: ResponseGenericityResult bound to Object, whose two constructors only
 * pass their arguments to the parent's.
 */
package com.elsanor.ihair.http.core;

import com.elsanor.http.core.ResponseGenericityResult;

/**
 * 请求结果：code, message, json, data, dataSize, requestParam and page of a response, as in
 * ResponseGenericityResult, with data left untyped; callers cast it to what they asked for.
 */
public class ResponseResult extends ResponseGenericityResult<Object> {

    public ResponseResult() {
        super();
    }

    public ResponseResult(int code, String message) {
        super(code, message);
    }
}
