/*
 * Admin panel for virtual and server Wi-Fi walks, built around one GOinLocationServiceWrapper
 * created in the constructor. On attach it builds a VirtualWifiWalksAdapter for the configured
 * location and wires four buttons directly to the suspend, resume, stop-server and start-server
 * calls on the wrapper. It then binds the wrapper, and detaching unbinds it. The adapter gets the
 * same wrapper, so file selections and button presses go through one binding.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;
import com.allevan.location.service.GOinLocationServiceWrapper;

public class VirtualWifiWalksView extends LinearLayout
{
	private ListView listItems;
	private Button buttonStop;
	private Button buttonContinue;
	private Button buttonStopServerWalk;
	private Button buttonStartServerWalk;
	private VirtualWifiWalksAdapter virtualWifiWalksAdapter;
	private int locationID = 0;
	private GOinLocationServiceWrapper service;

	public VirtualWifiWalksView(Context context) {
		super(context);
		service = new GOinLocationServiceWrapper(context);
	}

	public VirtualWifiWalksView(Context context, AttributeSet attrs) {
		super(context, attrs);
		service = new GOinLocationServiceWrapper(context);
	}

	/**
	 * Must be called before the view is attached, because locationID is read only when
	 * onAttachedToWindow builds the adapter; without it folder LOC_0 is used.
	 */
	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		buttonStop = (Button)findViewById(R.id.buttonSuspendVirtualWifiWalk);
		buttonContinue = (Button)findViewById(R.id.buttonResumeVirtualWifiWalk);
		buttonStopServerWalk = (Button)findViewById(R.id.buttonStopServerWalk);
		buttonStartServerWalk = (Button)findViewById(R.id.buttonStartServerWalk);
		listItems = (ListView)findViewById(R.id.listItems);
		if (listItems != null){
			// Each attach builds a new adapter, so the walk folder is listed again whenever the
			// view returns to a window.
			virtualWifiWalksAdapter =  new VirtualWifiWalksAdapter(getContext(), locationID, service);
			listItems.setAdapter(virtualWifiWalksAdapter);
		}

		buttonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.suspendVirtualWifiWalk();
			}
		});

		buttonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.resumeVirtualWifiWalk();
			}
		});

		buttonStopServerWalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.serviceStopServerWifiWalk();
			}
		});

		buttonStartServerWalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.serviceStartServerWifiWalk();
			}
		});

		// Each attach binds and each detach unbinds, so the two calls stay paired over repeated
		// attach cycles.
		service.doBind();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		service.doUnbind();
	}
}
