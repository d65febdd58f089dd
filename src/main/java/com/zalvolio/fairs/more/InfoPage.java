package com.zalvolio.fairs.more;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CISettings;

/**
 * Shows the fair's info site (CI info URL) in its webView; followed links stay in it.
 */
public class InfoPage extends LinearLayout {

	public InfoPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected String getURL() {
		return CISettings.getInfoURL();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new InfoWebClient());
		webView.loadUrl(getURL());
	}
}
