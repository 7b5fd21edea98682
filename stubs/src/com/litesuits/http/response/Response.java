// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.response;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

import java.nio.charset.StandardCharsets;

/** The status, headers and body of an answer, or the exception that stopped the request.
 */
public class Response {

	private HttpStatus status;
	private NameValuePair[] headers;
	private byte[] data;
	private HttpException exception;

	public void setStatus(HttpStatus status, NameValuePair[] headers) {
		this.status = status;
		this.headers = headers;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setException(HttpException exception) {
		this.exception = exception;
	}

	public HttpStatus getHttpStatus() {
		return status;
	}

	public NameValuePair[] getHeaders() {
		return headers;
	}

	public HttpException getException() {
		return exception;
	}

	public String getString() {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}
}
