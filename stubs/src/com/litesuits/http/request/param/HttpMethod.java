// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.request.param;

public enum HttpMethod {
	Get, Post
}
