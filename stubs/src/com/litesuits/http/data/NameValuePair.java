// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.data;

public class NameValuePair {

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
