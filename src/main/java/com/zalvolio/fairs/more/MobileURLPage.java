package com.zalvolio.fairs.more;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvolio.fairs.ci.CISettings;

/**
 * Shows the fair's mobile site (CI mobile URL) like the info page.
 */
public class MobileURLPage extends InfoPage {

	public MobileURLPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getURL() {
		return CISettings.getMobileURL();
	}
}
