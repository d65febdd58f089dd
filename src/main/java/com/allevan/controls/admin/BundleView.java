/*
 * Container view that finds its bundle ListView once it is attached to a window and gives it a
 * BundleAdapter, which loads the installed bundles at that moment.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;

public class BundleView extends LinearLayout {
	private ListView listViewBundles;
	private BundleAdapter bundleAdapter;
	
	public BundleView(Context context) {
		super(context);
	}
	
	public BundleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Hook for subclasses; the base class does nothing on a click and never calls it itself.
	 */
	protected void onItemClicked(int pos) {
		
	}
	protected void onAttachedToWindow()	{
		super.onAttachedToWindow();
		this.listViewBundles = (ListView) findViewById(R.id.listInstalledBundleItems);
		// A layout without this list leaves the view empty instead of failing.
		if (listViewBundles!=null) {
			this.bundleAdapter = new BundleAdapter(getContext());
			this.listViewBundles.setAdapter(this.bundleAdapter);
		}
	
	}
}
