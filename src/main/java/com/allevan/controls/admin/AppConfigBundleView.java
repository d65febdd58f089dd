/*
 * Container view for the bundle config list. On attach it looks up the list view in its layout
 * and, if it is present, gives it a fresh AppConfigBundleAdapter.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;

public class AppConfigBundleView extends LinearLayout  {

	private ListView listViewBundles;
	private AppConfigBundleAdapter bundleAdapter;
	
	public AppConfigBundleView(Context context) {
		super(context);
	}
	public AppConfigBundleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onItemClicked(int pos) 
	{
	}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		listViewBundles = (ListView) findViewById(R.id.listBundleConfigItems);
		if(listViewBundles != null) 
		{
			// A new adapter on each attach also takes a new snapshot of installed bundles.
			bundleAdapter = new AppConfigBundleAdapter(getContext());
			listViewBundles.setAdapter(bundleAdapter);
		}		
	}
}
