/*
 * A LinearLayout button row whose tag holds its GmlElemButton. It shows text in a child TextView
 * and forwards clicks, with the element's action code and parameter, to an event handler set by
 * setEventHandler.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.interfaces.IGmlEventHandler;

public class GmlButton extends LinearLayout {
	
	private IGmlEventHandler iEventHandler;

	public GmlButton(Context c) {
		super(c);
	}
	
	public GmlButton(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

    /**
     * Ignored while no handler is set; the tag must be a GmlElemButton or the cast fails.
     */
    protected void onClick() {
    	if (iEventHandler!=null) {
    		GmlElemButton gmlElemButton = (GmlElemButton) this.getTag();
        	iEventHandler.gmlElemOnClick(gmlElemButton.getActionCode(), gmlElemButton.getActionParam(), gmlElemButton);
    	}
    }
    
	@Override
	protected void onFinishInflate() {
		// Attached only on inflation from XML, so a GmlButton built in code alone is not clickable
		// this way.
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GmlButton.this.onClick();
			}
		});
	}

	public void setText(String text) {
		TextView textViewText = (TextView) findViewById(R.id.textViewText);
		if (textViewText!=null) {
			textViewText.setText(text);
		}
	}

	public void setEventHandler(IGmlEventHandler iEventHandler) {
		this.iEventHandler = iEventHandler;
	}	
}
