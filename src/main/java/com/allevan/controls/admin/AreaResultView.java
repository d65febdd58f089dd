/*
 * Hosts the live area result list and refreshes it once per second while the view is attached. A
 * Timer thread posts to a Handler, so updateList runs on the thread that created the view. It
 * requests a list number from the location service wrapper, reads the returned strings and list
 * number, and hands them to AreaResultAdapter. Radio buttons choose the adapter's sort mode, and a
 * button toggles which list is requested. startUpdating binds the service, and stopUpdating
 * unbinds it.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.allevan.R;
import com.allevan.location.service.GOinLocationServiceWrapper;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.Timer;
import java.util.TimerTask;

public class AreaResultView extends LinearLayout {
	private ListView listScanItems;
	private AreaResultAdapter areaAdapter;
	private Timer timer;
	private TimerTask timerTask;
	private RadioButton radioResult;
	private RadioButton radioName;
	private RadioButton radioPlane;
	private Button buttonListNr;

	/**
	 * List number asked of the service, always 1 or 2.
	 */
	private int listNrScan = 1;
	/**
	 * List number the service reported on the last refresh; the button label shows it one tick
	 * late.
	 */
	private int listNrScanResult = 1;
	private GOinLocationServiceWrapper service;
	
	public AreaResultView(Context context) {
		super(context);
		this.service = new GOinLocationServiceWrapper(context);
	}
	
	public AreaResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.service = new GOinLocationServiceWrapper(context);
	}
	
	/**
	 * The timer null check pairs each unbind with the bind done in startUpdating, so repeated stop
	 * calls do nothing.
	 */
	public void stopUpdating() {
		if (timer!=null) {
			timer.cancel();
			timer = null; 
			timerTask = null;
			service.doUnbind();
		}
	}

	/**
	 * The first refresh runs after one second and then every second. The timer is not a daemon
	 * thread, so it lives until it is cancelled.
	 */
	public void startUpdating() {
	    if (timer==null) {
	        timerTask = new TimerTask() {
	            @Override
	            public void run() {
	            	// This runs on the timer thread and only posts a message, leaving the list
	            	// work to the handler.
	            	handler.sendEmptyMessage(0);
	            }
	        };
			timer = new Timer("Refresh AreaResult", false);
			timer.schedule(timerTask, 1000, 1000);
			service.doBind();
	    }
	}

	/**
	 * Built without a Looper argument, so it is bound to the creating thread's looper, and
	 * updateList touches views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateList();
			WifiActScanResultProvider.getInstance().triggerScanWatchdog(5);
		}
	};

	protected void onAttachedToWindow()	{
		super.onAttachedToWindow();
		// This adapter is replaced when the list view exists. The radio listeners read the field
		// through AreaResultView.this each time they run, so they reach whichever adapter is
		// current.
		areaAdapter = new AreaResultAdapter(getContext());
		radioResult = (RadioButton) this.findViewById(R.id.radioResult);
		radioName = (RadioButton) this.findViewById(R.id.radioName);
		radioPlane = (RadioButton) this.findViewById(R.id.radioPlane);
		buttonListNr = (Button) this.findViewById(R.id.buttonSwitchNr);
		// This is checked before its listener is attached, so it does not call setSort. The
		// adapter already defaults to Sort_Result.
		radioResult.setChecked(true);
		radioResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (checked) {
					AreaResultView.this.areaAdapter.setSort(AreaResultAdapter.Sort_Result);
				}
			}
		});
		buttonListNr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles between list 1 and 2
				listNrScan = listNrScan%2;
				listNrScan++;
			}
		});
		
		radioName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (checked) {
					AreaResultView.this.areaAdapter.setSort(AreaResultAdapter.Sort_Name);
				}
			}
		});
		radioPlane.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (checked) {
					AreaResultView.this.areaAdapter.setSort(AreaResultAdapter.Sort_Plane);
				}
			}
		});
		// areaAdapter is already set above, so the sort listeners never meet a null field even
		// when this lookup fails.
		this.listScanItems = (ListView) this.findViewById(R.id.listAreaItems);
		if (this.listScanItems != null) {
			this.areaAdapter = new AreaResultAdapter(getContext());
			this.listScanItems.setAdapter(this.areaAdapter);
		}
		this.startUpdating();
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopUpdating();
	}

	/**
	 * The label is updated before the service call, so the button shows the number requested now
	 * next to the number returned on the previous tick.
	 */
	public void updateList() {
		
		String s = String.format("NRScan=%d   NummerResult=%d", listNrScan, listNrScanResult);
		buttonListNr.setText(s);
		service.serviceStartGetAreaList(listNrScan);
		String[] scans = service.getAreaResultList(); 
		// The service may answer with a list number that differs from the one requested, and the
		// returned number is passed on together with the strings.
		listNrScanResult = service.getAreaListNr();
		this.areaAdapter.applyWifiAreaResult(listNrScanResult, scans);
	}
	
}
