// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.data;

public class HttpStatus {

	private final int code;
	private final String message;

	public HttpStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
