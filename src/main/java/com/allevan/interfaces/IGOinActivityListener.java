package com.allevan.interfaces;

import android.view.View;

//------------------------------------------------
//File		: IGOinActivityListener.java
//Description	: Get Notification if View added/removed from Activity
//------------------------------------------------

public interface IGOinActivityListener{
	/**
	 * Called when a view is added; onViewRemoved covers the opposite case.
	 */
	public void onViewAdded(View view);
	public void onViewRemoved(View view);
}
