/*
 * Like GmlComment, a plain TextView subclass taking its attributes from an XML layout.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GmlDescription extends TextView {
	public GmlDescription(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
