/*
 * Wraps an inner action button and forwards its clicks to an event handler together with the
 * action code, parameter and element of the button taken from the tag.
 */
package com.zalvolio.fairs.gml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.gml.elements.GmlElemButton;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.R;

public class GmlTableButton extends LinearLayout {
	/**
	 * Optional: until it is set, clicks are ignored.
	 */
	private IGmlEventHandler iEventHandler;

	public GmlTableButton(Context context) {
		super(context);
	}

	public GmlTableButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setEventHandler(IGmlEventHandler iEventHandler) {
		this.iEventHandler = iEventHandler;
	}

	protected void onClick() {
		if (iEventHandler != null) {
			// The tag must hold the button's element by the time of a click, since its action code
			// and parameter are read from it.
			GmlElemButton gmlButton = (GmlElemButton) getTag();			
			iEventHandler.gmlElemOnClick(gmlButton.getActionCode(),gmlButton.getActionParam(),gmlButton);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Button buttonAction = (Button) findViewById(R.id.buttonAction);
		// The listener goes on the inner buttonAction rather than on this layout, so only taps on
		// that button dispatch.
		buttonAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GmlTableButton.this.onClick();
			}
		});
	}
}
