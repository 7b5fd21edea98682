// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

/** Called on the main thread with the answer. */
public abstract class HttpResponseHandler {

	public abstract void onSuccess(Response response, HttpStatus status, NameValuePair[] headers);

	public abstract void onFailure(Response response, HttpException exception);
}
