// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.request;

import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.request.param.HttpParam;

/** A url, a method (Get unless set) and an optional param whose public fields are sent.
 */
public class Request {

	private final String url;
	private final HttpParam param;
	private HttpMethod method = HttpMethod.Get;

	public Request(String url) {
		this(url, null);
	}

	public Request(String url, HttpParam param) {
		this.url = url;
		this.param = param;
	}

	public Request setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpParam getParam() {
		return param;
	}

	public HttpMethod getMethod() {
		return method;
	}
}
