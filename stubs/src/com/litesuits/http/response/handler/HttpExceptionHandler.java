// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;

/** Calls the callback that matches the exception's kind. */
public abstract class HttpExceptionHandler {

	public void handleException(HttpException e) {
		if (e instanceof HttpClientException) {
			onClientException((HttpClientException) e, ((HttpClientException) e).getType());
		} else if (e instanceof HttpNetException) {
			onNetException((HttpNetException) e, ((HttpNetException) e).getType());
		} else if (e instanceof HttpServerException) {
			HttpServerException se = (HttpServerException) e;
			onServerException(se, HttpServerException.ServerException.StatusError,
					se.getHttpStatus(), se.getHeaders());
		}
	}

	protected abstract void onClientException(HttpClientException e,
			HttpClientException.ClientException type);

	protected abstract void onNetException(HttpNetException e, HttpNetException.NetException type);

	protected abstract void onServerException(HttpServerException e,
			HttpServerException.ServerException type, HttpStatus status, NameValuePair[] headers);
}
