/*
 * Activity that keeps a stack of content views. replaceView pushes a view, shows it and tells
 * listeners; back returns to the previous view and reports the removed one. The first view pushed
 * is the root and is never popped.
 */
package com.allevan.controls.general;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.allevan.interfaces.IGOinActivityGroup;
import com.allevan.interfaces.IGOinActivityListener;

import java.util.ArrayList;

public class GOinActivity extends Activity implements IGOinActivityGroup {

	/**
	 * Created in onCreate, so replaceView, back and getTopView need onCreate to have run.
	 */
	protected ArrayList<View> history;
	protected ArrayList<IGOinActivityListener>listeners = new ArrayList<IGOinActivityListener>();

	public ArrayList<View> getHistory() {
		return history;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
	}

	public void addListener(IGOinActivityListener listener) {
		listeners.add(listener);		
	}

	public void removeListener(IGOinActivityListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public View replaceView(View v) {
		history.add(v);
		setContentView(v);
		for (IGOinActivityListener listener : listeners) {
			listener.onViewAdded(v);
		}
		return v;
	}

	public void backToRoot() {
		while (history.size() > 1) {
			back();
		}
	}

	public View getTopView() {
		return (history.size() == 0 ? null : history.get(history.size() - 1));
	}

	public boolean back() {
		// Listeners hear of the removal only after the previous view is shown again.
		if (history.size() > 1) {
			View removedView = getTopView();
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
			for (IGOinActivityListener listener : listeners) {
				listener.onViewRemoved(removedView);
			}
			return true;
		}
		return false;
	}

}
