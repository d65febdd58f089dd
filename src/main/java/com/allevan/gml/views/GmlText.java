/*
 * TextView subclass with no added behavior, which ViewFactory casts default element views to.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GmlText extends TextView {
	public GmlText(Context context) {
		super(context);
	}

	public GmlText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
