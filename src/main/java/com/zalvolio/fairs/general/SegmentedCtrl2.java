/*
 * Two-button segmented control: clicks on the left or right button select index 0 or 1 unless
 * input is disabled, and each real change of the selection swaps the button backgrounds to show
 * the pressed side and fires eventSelectedIndexChanged with the new index. The selection can be
 * set before inflation; onFinishInflate then applies it to the buttons.
 */
package com.zalvolio.fairs.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.base.GOinEvent;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class SegmentedCtrl2 extends LinearLayout {
	// Index of the selection.
	private int selectedIndex = 0;
	// Allow the mouse inputs.
	private boolean enableInput = true;
	// The event.
	private GOinEvent eventSelectedIndexChanged = new GOinEvent();

	private Button buttonLeft; 
	private Button buttonRight; 

	public SegmentedCtrl2(Context context) {
		super(context);
	}
	public SegmentedCtrl2(Context context, AttributeSet attrs) { 
        super(context, attrs); 
	} 
	
	public boolean isEnableInput() {
		return enableInput;
	}
	public void setEnableInput(boolean enableInput) {
		this.enableInput = enableInput;
	}
	public GOinEvent getEventSelectedIndexChanged() {
		return eventSelectedIndexChanged;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Setting the current index again does nothing and fires no event; since the index starts at
	 * 0, setSelectedIndex(0) on a fresh control is silent.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if(this.selectedIndex != selectedIndex){
			this.selectedIndex = selectedIndex;
			setShownIndex(selectedIndex);
			eventSelectedIndexChanged.fireEvent(this, selectedIndex);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		buttonLeft = (Button)findViewById(R.id.buttonLeft);
		buttonLeft.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(isEnableInput())
					setSelectedIndex(0);
			}
		});

		buttonRight = (Button)findViewById(R.id.buttonRight);
		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isEnableInput())
					setSelectedIndex(1);
			}
		});
		
		setBackgroundColor(StyleGuides.titleColor());
		// Shows the index stored before inflation, when setShownIndex had skipped the drawing
		// because the buttons were still null.
		setShownIndex(selectedIndex);
		

	}
	/**
	 * Any index other than 0 or 1, for example -1, shows both buttons unpressed.
	 */
	protected void setShownIndex(int index){
        if (buttonLeft!=null && buttonRight!=null) {
        	
			if (index==0) {
				buttonLeft.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_left_pressed);
				buttonRight.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_right);
        	}
			else if (index==1) {
				buttonLeft.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_left);
				buttonRight.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_right_pressed);
        	}
			else {
				buttonLeft.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_left);
				buttonRight.setBackgroundResource(R.drawable.zalvolio_segmented_ctrl3_right);
        	}
		}		
	}
	
	
	/**
	 * Set the text of one the buttons.
	 */
	public void setText(int index, String text){
		// Call only after inflation, as the buttons are null before; indices other than 0 and 1
		// are ignored.
		if(index == 0)
			buttonLeft.setText(text);
		else if(index == 1)
			buttonRight.setText(text);
	}
}
