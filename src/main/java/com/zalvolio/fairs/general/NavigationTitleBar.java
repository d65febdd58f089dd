/*
 * Extends the shared title bar with the app's title color and a home button whose click calls
 * backToRoot on the main activity.
 */
package com.zalvolio.fairs.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class NavigationTitleBar extends com.allevan.controls.general.NavigationTitleBar {
	private Button buttonHome;
	
	public NavigationTitleBar(Context context) {
		super(context);
	}
	public NavigationTitleBar(Context context, AttributeSet attrs) { 
        super(context, attrs); 
	} 
	
	// Event of the home button.
	protected void onHome(){
		// The view's context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		MainActivity ma = (MainActivity)this.getContext();
		ma.backToRoot();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs after inflation so buttonHome can be found by id among the inflated children.
		setBackgroundColor(StyleGuides.titleColor());
		buttonHome = (Button)findViewById(R.id.buttonHome);
		buttonHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onHome();
			}	
		});
	}
}
