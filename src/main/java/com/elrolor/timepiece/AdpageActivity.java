/*
 * Opens the Intent's "adpageUrl" extra in a WebView that fills the activity; the plain
 * WebViewClient keeps followed links loading inside this view instead of handing them to another
 * app.
 */
package com.elrolor.timepiece;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告网页：显示 ShowAdvertise.adpage() 传入的 adpageUrl。
 */
public class AdpageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("adpageUrl"));
	}
}
