/*
 * Styles a library active label: it hides the action icon when the label has neither an action
 * parameter nor a recognised data binding, and applies the style-guide text colours.
 */
package com.zalvolio.fairs.gml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.gml.elements.GmlElemActiveLabel;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class GmlActiveLabel extends com.allevan.gml.views.GmlActiveLabel {
	public GmlActiveLabel(Context context) {
		super(context);
	}

	public GmlActiveLabel(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ImageView getImageIcon() {
		return (ImageView) findViewById(R.id.imageIcon);
	}

	protected boolean isValidDatabinding(GmlElemActiveLabel gmlActiveLabel) {
		// Matching ignores case. SPEAKER, EVENT and SESSION may carry up to two extra characters,
		// so "SESSION12" (7+2=9 chars) passes and "SESSION123" does not. NOTES and LOCATION must
		// match exactly.
		String databinding = gmlActiveLabel.getDataBinder().toUpperCase();
		return ((databinding.startsWith("SPEAKER"))
				&& databinding.length() <= "SPEAKER".length() + 2)
				|| ((databinding.startsWith("EVENT"))
						&& databinding.length() <= "EVENT".length() + 2)
				|| ((databinding.startsWith("SESSION"))
						&& databinding.length() <= "SESSION".length() + 2)
				|| databinding.equalsIgnoreCase("NOTES")
				|| databinding.equalsIgnoreCase("LOCATION");
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		GmlElemActiveLabel gmlActiveLabel = (GmlElemActiveLabel) getTag();
		// The tag holds the label's element. Without it, neither the icon check nor the colours
		// are applied.
		if (gmlActiveLabel != null) {
			String actionParam = gmlActiveLabel.getActionParam();
			if ((actionParam == null || actionParam.length() == 0)
					&& isValidDatabinding(gmlActiveLabel) == false) {
				// INVISIBLE rather than GONE keeps the icon's space, so the label layout does not
				// shift.
				getImageIcon().setVisibility(View.INVISIBLE);
			}
			TextView textViewLabel = (TextView) findViewById(R.id.textViewLabel);
			textViewLabel.setTextColor(StyleGuides.textSubcolor());
			TextView textViewText = (TextView) findViewById(R.id.textViewText);
			textViewText.setTextColor(StyleGuides.textColor());
		}
	}
}
