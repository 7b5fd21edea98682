/*
 * Wraps an asynchronous HTTP executor and client behind one shared instance, sends a request built
 * from a URL, a method and optional parameters, and reports the outcome through the HttpResult
 * callback. Bad arguments are reported at once as FAIL_PARAM_NULL and nothing is sent. Once a
 * request is sent, each failure (client, network or server) becomes FAIL_NETWORK_EXCEPTION, and
 * success passes the raw Response on. getInstance builds the instance once, and init can be called
 * again to replace the executor and client with ones made from the given context.
 */
package com.elrolor.timepiece.http;

import android.content.Context;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpExceptionHandler;
import com.litesuits.http.response.handler.HttpResponseHandler;

public class HttpManager {

	/**
	 * Created on the first getInstance call; contexts passed to later getInstance calls are
	 * ignored here.
	 */
	private static HttpManager instance = null;

	private static String TAG = "HttpManager";

	private Context mContext = null;
	/**
	 * Both are replaced on each init call, and requests sent after that use the new pair.
	 */
	private HttpAsyncExcutor asyncExcutor = null;
	private LiteHttpClient client = null;

	/**
	 * Private, so instances come only from getInstance; calling init here means the executor and
	 * client exist before any request is sent.
	 */
	private HttpManager(Context mContext) {
		this.mContext = mContext;
		
		init(mContext);
	}

	/**
	 * Synchronized so that two first calls at once still build one instance; later calls return it
	 * without running init again.
	 */
	public static synchronized HttpManager getInstance(Context mContext) {
		if (null == instance) {
			instance = new HttpManager(mContext);
		}
		return instance;
	}

	/**
	 * Makes a new executor on every call and asks the library for the client bound to this
	 * context.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		
		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
	}

	/**
	 * Sends a request with no parameters; the method must be non-null and the URL non-null and
	 * non-empty, otherwise FAIL_PARAM_NULL is reported on the calling thread. A null callback is
	 * allowed, and outcomes are then dropped.
	 */
	public void sendHttpRequest(String url, HttpMethod mHttpMethod,
			final HttpResult mHttpResult) {
		if (mHttpMethod != null && url != null && !url.equals("")) {
			Request req = new Request(url);
			req.setMethod(mHttpMethod);

			asyncExcutor.execute(client, req, new HttpResponseHandler() {

				@Override
				public void onSuccess(Response response, HttpStatus mHttpStatus,
						NameValuePair[] nameValuePair) {
					if (mHttpResult != null) {
						mHttpResult.success(response);
					}
				}

				@Override
				public void onFailure(Response response, HttpException exception) {
					// The library handler sends the exception to one of the three hooks below by
					// its kind; all three report the same code, so callers cannot tell them apart.
					new HttpExceptionHandler() {

						@Override
						protected void onClientException(HttpClientException e,
								HttpClientException.ClientException type) {
							if (mHttpResult != null) {
								mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
							}
						}

						@Override
						protected void onNetException(HttpNetException e,
								HttpNetException.NetException type) {
							if (mHttpResult != null) {
								mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
							}
						}

						@Override
						protected void onServerException(HttpServerException e,
								HttpServerException.ServerException type,
								HttpStatus mHttpStatus,
								NameValuePair[] nameValuePair) {
							if (mHttpResult != null) {
								mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
							}
						}
					}.handleException(exception);
				}
			});

		} else {
			if (mHttpResult != null) {
				mHttpResult.failed(HttpResult.FAIL_PARAM_NULL);
			}
		}
	}
	
	/**
	 * Same as the overload above, but the parameters must also be non-null: a null parameter
	 * object gives FAIL_PARAM_NULL and does not fall back to the parameterless request.
	 */
	public void sendHttpRequest(String url, HttpMethod mHttpMethod, HttpParam mHttpParam,
            final HttpResult mHttpResult) {
        if (mHttpMethod != null && mHttpParam != null && url != null && !url.equals("")) {
            Request req = new Request(url, mHttpParam);
            req.setMethod(mHttpMethod);

            asyncExcutor.execute(client, req, new HttpResponseHandler() {

                @Override
                public void onSuccess(Response response, HttpStatus mHttpStatus,
                        NameValuePair[] nameValuePair) {
                    if (mHttpResult != null) {
                        mHttpResult.success(response);
                    }
                }

                @Override
                public void onFailure(Response response, HttpException exception) {
                    new HttpExceptionHandler() {

                        @Override
                        protected void onClientException(HttpClientException e,
                                HttpClientException.ClientException type) {
                            if (mHttpResult != null) {
                                mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
                            }
                        }

                        @Override
                        protected void onNetException(HttpNetException e,
                                HttpNetException.NetException type) {
                            if (mHttpResult != null) {
                                mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
                            }
                        }

                        @Override
                        protected void onServerException(HttpServerException e,
                                HttpServerException.ServerException type,
                                HttpStatus mHttpStatus,
                                NameValuePair[] nameValuePair) {
                            if (mHttpResult != null) {
                                mHttpResult.failed(HttpResult.FAIL_NETWORK_EXCEPTION);
                            }
                        }
                    }.handleException(exception);
                }
            });

        } else {
            if (mHttpResult != null) {
                mHttpResult.failed(HttpResult.FAIL_PARAM_NULL);
            }
        }
    }

	/**
	 * success receives the library Response unchanged; failed receives one of the two codes
	 * declared here.
	 */
	public interface HttpResult {
		/**
		 * Reported before any request when an argument check fails.
		 */
		public int FAIL_PARAM_NULL = 0x00;
		/**
		 * Reported for every failure that happens after the request was handed to the executor.
		 */
		public int FAIL_NETWORK_EXCEPTION = 0x01;

		public void success(Response response);

		public void failed(int state);
	}
}
