/*
 * A TextView subclass that adds no behaviour and only passes its XML attributes on.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GmlComment extends TextView {
	public GmlComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
