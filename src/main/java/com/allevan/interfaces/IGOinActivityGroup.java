package com.allevan.interfaces;

import android.view.View;

//------------------------------------------------
//File		: IGOinActivityGroup.java
//Description	: Replaces Views for example in ViewFlipper
//------------------------------------------------

public interface IGOinActivityGroup {
	/**
	 * Puts view in place of the current one and returns a View.
	 */
	public View replaceView(View view);
}
