/*
 * Wires the log screen's controls to the shared LogBuffer singleton once the view is attached; the
 * child views are looked up on attach, so the layout must already be inflated by then.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.allevan.R;
import com.allevan.log.LogBuffer;

/**
 * Shows the log buffer: the toggle turns recording on and off, refresh re-reads the entries,
 * clear empties the buffer.
 */
public class LogView extends LinearLayout {
	private LogAdapter logAdapter;

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new adapter is created on each attach and replaces the list's previous one.
		logAdapter = new LogAdapter(getContext());
		((ListView) findViewById(R.id.listViewLog)).setAdapter(logAdapter);

		ToggleButton toggleLogOn = (ToggleButton) findViewById(R.id.toggleButtonLogOn);
		// The toggle is set before its listener is installed, so showing the initial state does
		// not write back to the buffer.
		toggleLogOn.setChecked(LogBuffer.getInstance().isRecordOn());
		toggleLogOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				LogBuffer.getInstance().setRecord(isChecked);
			}
		});
		findViewById(R.id.buttonRefresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.buttonClear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing comes first, then notifying, so the list redraws from the emptied
				// buffer.
				LogBuffer.getInstance().clear();
				logAdapter.notifyDataSetChanged();
			}
		});
	}
}
