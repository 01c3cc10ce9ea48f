/*
 * Exception whose message is the reason read at construction; changing reason afterwards does not
 * change the message.
 */
package com.elsanor.http.exception;

/**
 * A client-side error; its message is the ClientException's reason when it is made.
 */
public class HttpClientException extends HttpException {

	private static final long serialVersionUID = -3052263402795208112L;

	public HttpClientException(ClientException clientException) {
		super(clientException.reason);
	}
}
