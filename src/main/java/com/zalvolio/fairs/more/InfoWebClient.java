/*
 * Keeps link navigation inside the WebView: each requested URL is loaded there and reported as
 * handled.
 */
package com.zalvolio.fairs.more;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InfoWebClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
        return true;
	}	
}
