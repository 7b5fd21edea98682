// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.exception;

/** A request that can't be sent, such as a bad url. */
public class HttpClientException extends HttpException {

	public enum ClientException {
		UrlIsInvalid
	}

	private final ClientException type;

	public HttpClientException(ClientException type, Throwable cause) {
		super(type.name(), cause);
		this.type = type;
	}

	public ClientException getType() {
		return type;
	}
}
