// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;

/** An answer with a status of 400 or more. */
public class HttpServerException extends HttpException {

	public enum ServerException {
		StatusError
	}

	private final HttpStatus status;
	private final NameValuePair[] headers;

	public HttpServerException(HttpStatus status, NameValuePair[] headers) {
		super(status.toString(), null);
		this.status = status;
		this.headers = headers;
	}

	public HttpStatus getHttpStatus() {
		return status;
	}

	public NameValuePair[] getHeaders() {
		return headers;
	}
}
