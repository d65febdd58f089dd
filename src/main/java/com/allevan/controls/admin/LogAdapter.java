/*
 * Shows up to the 100 newest LogBuffer entries, newest first. getCount fetches a fresh snapshot
 * from the shared LogBuffer on each call, and getView, getItem and getItemId read that snapshot.
 * The list view therefore has to ask for the count before the other methods, because logEntries is
 * null until then.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.log.LogBuffer;

public class LogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LogBuffer.LogEntry[] logEntries;
	/**
	 * Cap on how many entries are requested from the buffer per refresh.
	 */
	private final int MAX_ENTRIES = 100;
	private LogBuffer logBuffer;
	
	public LogAdapter(Context context) {
		inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logBuffer = LogBuffer.getInstance();
	}
	
	@Override
	synchronized public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;

		if (convertView == null) {
			result = inflater.inflate(R.layout.zalvolio_log_output_item, null);
		}
		else {
			result = convertView;
		}
		if (position<this.logEntries.length) {
			// newest entry first
			int inversIndex = this.logEntries.length-position-1;
			LogBuffer.LogEntry e = this.logEntries[inversIndex];

			TextView textViewTime = (TextView) result.findViewById(R.id.textViewTime);
			textViewTime.setText(e.timeStamp);
			
			TextView textViewType = (TextView) result.findViewById(R.id.textViewType);
			textViewType.setText(e.type);
			
			TextView textViewTag = (TextView) result.findViewById(R.id.textViewTag);
			textViewTag.setText(e.tag);
			
			TextView textViewText = (TextView) result.findViewById(R.id.textViewText);
			textViewText.setText(e.text);

		}
		return result;
	}

   @Override
   synchronized public int getCount() {
	   // Each count query replaces the snapshot, so later row calls see the entries fetched here.
	   this.logEntries = logBuffer.getEntries(MAX_ENTRIES);
	   
	   return this.logEntries != null ? this.logEntries.length : 0;
   }

   @Override
   synchronized public Object getItem(int position) {
       // Uses the same reversal as getView, so the item matches the row drawn at that position.
       return position < logEntries.length ? this.logEntries[logEntries.length-position-1] : null;
   }

   @Override
   synchronized public long getItemId(int position) {
	   // Every valid position gets the same id, the snapshot array's hash code.
	   return position < logEntries.length ? logEntries.hashCode() : 0;
   }
   
}
