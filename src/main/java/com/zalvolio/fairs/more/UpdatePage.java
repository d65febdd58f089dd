/*
 * Shows whether updates are available and lets the user start them. After inflation it styles
 * itself and its views, wires the button to onUpdate, and calls updateControls. updateControls
 * sets the message and the button's visibility from MainActivity.isUpdatesAvailable(). Pressing
 * the button runs MainActivity.doUpdates() and then refreshes the same two views.
 */
package com.zalvolio.fairs.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.base.GOinString;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CITools;
import com.zalvolio.fairs.ci.StyleGuides;

public class UpdatePage extends LinearLayout {
	private TextView textInfo;
	private Button buttonUpdate;
	
	public UpdatePage(Context context) {
		super(context);
	}

	public UpdatePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The cast requires this view's context to be a MainActivity. The refresh right after
	 * doUpdates shows whatever isUpdatesAvailable reports at that moment.
	 */
	protected void onUpdate() {
		MainActivity a = (MainActivity)getContext();
		a.doUpdates();
		updateControls();
	}
	
	/**
	 * Needs textInfo and buttonUpdate, so it only works once onFinishInflate has found them.
	 * INVISIBLE hides the button but keeps its space in the layout.
	 */
	protected void updateControls() {
		if (MainActivity.isUpdatesAvailable()) {
			textInfo.setText(GOinString.getString("UpdateController.UpdateAvailable"));
			buttonUpdate.setVisibility(View.VISIBLE);
		} else {
			textInfo.setText(GOinString.getString("UpdateController.NoUpdateAvailable"));
			buttonUpdate.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(StyleGuides.backgroundColor());
		buttonUpdate = (Button)findViewById(R.id.buttonUpdate);
		// The button background switches between the normal and the active picture by press state,
		// each paired with a drawable resource.
		buttonUpdate.setBackgroundDrawable(CITools.createStateListDrawable(getContext(), 
				"PICTURE.ELEM_MAIN_BUTTON.png", R.drawable.zalvolio_btn_guide_normal,
				"PICTURE.ELEM_MAIN_BUTTON_ACTIVE.png", R.drawable.zalvolio_btn_guide_pressed));
		buttonUpdate.setText("UPDATE");
		buttonUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpdate();
			}
		});
		textInfo = (TextView)findViewById(R.id.textInfo);
		textInfo.setTextColor(StyleGuides.textColor());
		// Called last, because both textInfo and buttonUpdate must already be assigned.
		updateControls();
	}

}
