/*
 * Groups the context, target item and progress dialog so the asynchronous route callback can reach
 * them.
 */
package com.zalvolio.fairs.map;

import android.app.ProgressDialog;
import android.content.Context;

import com.allevan.dataitems.PosItem;

public class MapRouteParams {
	public final ProgressDialog pd;
	public final Context context;
	public final PosItem posItem;	
	
	public MapRouteParams(Context context, PosItem posItem, ProgressDialog pd) {
		this.context = context;
		this.posItem = posItem;
		this.pd = pd;
	}
}
