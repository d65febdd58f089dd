/*
 * Hosts the virtual walk list: on each attach it looks up the child ListView and, if one exists,
 * gives it a new VirtualWalksAdapter, so the list shows the global walk collection as it is at
 * that moment.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;

public class VirtualWalksView extends LinearLayout
{
	private ListView listItems;
	private VirtualWalksAdapter virtualWalksAdapter;

	public VirtualWalksView(Context context) {
		super(context);
	}

	public VirtualWalksView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listItems = (ListView)findViewById(R.id.listItems);
		if (listItems != null){
			virtualWalksAdapter =  new VirtualWalksAdapter(getContext());
			listItems.setAdapter(virtualWalksAdapter);
		}
	}
}
