// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Executes a Request with HttpURLConnection; the Response carries the body, or the exception:
 * a bad url is a client exception, an unreachable host a net exception, a status of 400 or more
 * a server exception.
 */
public class LiteHttpClient {

	private static LiteHttpClient instance;

	public static synchronized LiteHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new LiteHttpClient();
		}
		return instance;
	}

	public Response execute(Request request) {
		Response response = new Response();
		try {
			String query = query(request);
			boolean get = request.getMethod() == HttpMethod.Get;
			String url = request.getUrl();
			if (get && query != null) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
			} catch (MalformedURLException | ClassCastException e) {
				throw new HttpClientException(HttpClientException.ClientException.UrlIsInvalid, e);
			}
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(request.getMethod().name().toUpperCase());
			if (!get && query != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(query.getBytes("UTF-8"));
				}
			}
			HttpStatus status = new HttpStatus(connection.getResponseCode(),
					connection.getResponseMessage());
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				for (String value : header.getValue()) {
					headers.add(new NameValuePair(header.getKey(), value));
				}
			}
			response.setStatus(status, headers.toArray(new NameValuePair[0]));
			InputStream in = status.getCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				response.setData(body.toByteArray());
			}
			connection.disconnect();
			if (status.getCode() >= 400) {
				throw new HttpServerException(status, response.getHeaders());
			}
		} catch (HttpClientException | HttpServerException e) {
			response.setException(e);
		} catch (IOException e) {
			response.setException(new HttpNetException(HttpNetException.NetException.Unreachable, e));
		}
		return response;
	}

	/** The param's public fields as name=value pairs, or null when the request has no param. */
	private String query(Request request) throws UnsupportedEncodingException {
		if (request.getParam() == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Field field : request.getParam().getClass().getFields()) {
			Object value;
			try {
				value = Modifier.isStatic(field.getModifiers()) ? null : field.get(request.getParam());
			} catch (IllegalAccessException e) {
				value = null;
			}
			if (value != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
