// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.exception;

/** A host that can't be reached or a connection that fails. */
public class HttpNetException extends HttpException {

	public enum NetException {
		Unreachable
	}

	private final NetException type;

	public HttpNetException(NetException type, Throwable cause) {
		super(type.name(), cause);
		this.type = type;
	}

	public NetException getType() {
		return type;
	}
}
