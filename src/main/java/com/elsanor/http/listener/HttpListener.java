/*
 * Callback of a request whose notify methods only forward to onSuccess and onFailure, passing the
 * data or the exception along with the full result; both hooks do nothing unless overridden.
 */
package com.elsanor.http.listener;

import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;

/**
 * Callback of a request: the task calls notifyCallSuccess or notifyCallFailure, which hand the
 * result to onSuccess or onFailure. Both are empty here, so a subclass overrides the ones it needs
 * and may call super.
 */
public class HttpListener<T> {

	/**
	 * A subclass that overrides this instead of onSuccess replaces the forwarding, so onSuccess
	 * then runs only if it calls super.
	 */
	public void notifyCallSuccess(T data, ResponseGenericityResult<T> result) {
		onSuccess(data, result);
	}

	public void notifyCallFailure(HttpException e, ResponseGenericityResult<T> result) {
		onFailure(e, result);
	}

	public void onSuccess(T data, ResponseGenericityResult<T> result) {

	}

	public void onFailure(HttpException e, ResponseGenericityResult<T> result) {

	}
}
