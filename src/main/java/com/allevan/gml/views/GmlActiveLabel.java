/*
 * A LinearLayout row that shows a label and a text value in child TextViews looked up by id, and
 * sends clicks on itself to an event handler. The view's tag must hold the GmlElemActiveLabel it
 * displays. Both the click path and the update broadcast cast the tag to that type. On a broadcast
 * the element recomputes its text from the variable provider, and the view copies the result into
 * its text TextView.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.allevan.interfaces.IGmlUpdateBroadcast;
import com.allevan.interfaces.IVarProvider;

public class GmlActiveLabel extends LinearLayout implements IGmlUpdateBroadcast {
	
	private IGmlEventHandler iEventHandler;

	public IGmlEventHandler getiEventHandler() {
		return iEventHandler;
	}

	public GmlActiveLabel(Context c) {
		super(c);
	}
	
	public GmlActiveLabel(Context c, AttributeSet attrs) {
		super(c, attrs);		
	}

    /**
     * Does nothing until setEventHandler has been called; otherwise passes the tagged element's
     * action code and parameter to the handler.
     */
    protected void onClick() {
    	if (iEventHandler!=null) {
    		GmlElemActiveLabel gmlActiveLabel = (GmlElemActiveLabel) this.getTag();
        	iEventHandler.gmlElemOnClick(gmlActiveLabel.getActionCode(), gmlActiveLabel.getActionParam(), gmlActiveLabel);
    	}
    }
    
	@Override
	protected void onFinishInflate() {
		// onFinishInflate runs only when the view comes from layout XML, so only inflated
		// instances get this listener.
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GmlActiveLabel.this.onClick();
			}
		});
	}

	/**
	 * When isActive is true, the auto-link mask is set before the text so Linkify scans the new
	 * text. A false flag does not clear a mask left by an earlier call.
	 */
	public void setText(String text, boolean isActive) {
		TextView textViewText = (TextView) findViewById(R.id.textViewText);
		if (textViewText!=null) {
			if (isActive) {
				textViewText.setLinksClickable(true);
				textViewText.setAutoLinkMask(Linkify.ALL);
			}
			textViewText.setText(text);
		}
	}

	public void setEventHandler(IGmlEventHandler iEventHandler) {
		this.iEventHandler = iEventHandler;
	}
	
	public void setLabel(String label) {
		TextView textViewLabel = (TextView) findViewById(R.id.textViewLabel);
		if (textViewLabel!=null) {
			textViewLabel.setText(label);
		}
	}

	/**
	 * The element resolves its text through varProvider first; getText then returns the
	 * substituted value shown here.
	 */
	public void onUpdateBroadcast(IVarProvider varProvider) {
		GmlElemActiveLabel gmlActiveLabel = (GmlElemActiveLabel) this.getTag();
		gmlActiveLabel.setText(varProvider);
		TextView textViewText = (TextView) findViewById(R.id.textViewText);
		if (textViewText!=null) {
			textViewText.setText(gmlActiveLabel.getText());
		}
	}
}
