// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.async;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

/** Runs a request off the main thread and hands the answer to the handler on the main thread.
 */
public class HttpAsyncExcutor {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void execute(final LiteHttpClient client, final Request request,
			final HttpResponseHandler handler) {
		new Thread() {
			@Override
			public void run() {
				final Response response = client.execute(request);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (response.getException() == null) {
							handler.onSuccess(response, response.getHttpStatus(), response.getHeaders());
						} else {
							handler.onFailure(response, response.getException());
						}
					}
				});
			}
		}.start();
	}
}
