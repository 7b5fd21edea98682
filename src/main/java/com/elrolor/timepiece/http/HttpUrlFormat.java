/*
 * Holds the endpoint that ShowAdvertise posts its ad requests to.
 */
package com.elrolor.timepiece.http;

public class HttpUrlFormat {
	
	public static final String BEGPICTURE_URL = "http://api.admore.cc/libra-node-ads-frontend/union/primaryapi/get";
	
}
