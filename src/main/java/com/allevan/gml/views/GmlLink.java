/*
 * A clickable LinearLayout row for a GmlElemLink held in its tag. It shows the link text in a
 * child TextView. On click it can switch to another page and run an action through the event
 * handler set by setEventHandler.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.gml.elements.GmlElemLink;
import com.allevan.interfaces.IGmlEventHandler;

public class GmlLink extends LinearLayout {

	private IGmlEventHandler iEventHandler;
	
	/**
	 * Only acts when the tag is a GmlElemLink. A non-empty page id switches page first. Then a
	 * non-empty action code fires an action, so one click can do both, in that order.
	 * getActionCode must not return null here.
	 */
	protected void onClick() {
		Object obj = this.getTag();
		if (obj instanceof GmlElemLink) {
			GmlElemLink elem = (GmlElemLink) obj;
			String pageId = elem.getPageId();	
			if (pageId != null && pageId.length() > 0 && iEventHandler != null) {
				iEventHandler.gmlElemSwitchPage(pageId, elem);
			}
			if (elem.getActionCode().length() > 0 && iEventHandler != null) {
	    		iEventHandler.gmlElemOnClick(elem.getActionCode(), elem.getActionParam(), elem);
			} 							
		}		
	}

	public GmlLink(Context c) {
		super(c);
		// The listener is installed in both constructors, so links created in code are clickable
		// as well as inflated ones.
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GmlLink.this.onClick();
			}
		});
	}

	public GmlLink(Context c, AttributeSet attrs) {
		super(c, attrs);
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GmlLink.this.onClick();
			}
		});
	}

	public void setText(String text) {
		TextView textViewText = (TextView) findViewById(R.id.textViewText);
		if (textViewText != null) {
			textViewText.setText(text);
		}
	}

	public void setEventHandler(IGmlEventHandler iEventHandler) {
		this.iEventHandler = iEventHandler;
	}
}
