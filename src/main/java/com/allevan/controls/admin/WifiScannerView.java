/*
 * Shows a live Wi-Fi scan list with the current GPS position and barometric pressure and height,
 * refreshed by a timer while the view is attached to a window. onAttachedToWindow looks up the
 * child widgets, wires the sort and scan-mode radio buttons and calls startUpdating, which
 * schedules a WifiScannerViewRefreshTask and binds the location service wrapper.
 * onDetachedFromWindow undoes both through stopUpdating. Each tick ends in onUpdateList, which
 * requests scans in the mode held in scanType and hands the parsed results to the adapter.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.location.pressure.scanner.PressureActScanResultProvider;
import com.allevan.location.service.GOinLocationServiceWrapper;
import com.allevan.math.PressureMath;
import com.allevan.wifi.scanner.MyScanResult;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.Timer;

public class WifiScannerView extends LinearLayout  {

	/**
	 * Values for scanType; onUpdateList switches on them to choose which service request to start.
	 */
	final private static int SCAN_ORG = 1;
	final private static int SCAN_AFTER_AP = 2;

	private TextView textViewGps;
	private TextView textViewPressure;
	private WifiScannerAdapter scannerAdapter;
	private ListView listScanItems;

	/**
	 * Non-null only while updates run; start and stop test it, so doBind and doUnbind stay paired.
	 */
	private Timer timer;
	private RadioButton radioRSSI;
	private RadioButton radioMAC;
	private RadioButton radioSSID;
	private RadioButton radioScanOrg;
	private RadioButton radioScanAfterAP;

	private WifiScannerViewRefreshTask task;

	private GOinLocationServiceWrapper service;

	private int scanType = SCAN_ORG;

	public void stopUpdating() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// A cancelled TimerTask cannot be scheduled again, so the task is dropped and
			// startUpdating builds a fresh one.
			task = null;
			service.doUnbind();
		}
	}

	public void startUpdating() {
		if (timer == null) {
			if (task == null) {
				task = new WifiScannerViewRefreshTask(this);
			}
			timer = new Timer("Timer ScanViewRefresh");
			// Fixed-delay schedule of 300 ms, but the task sleeps two seconds on the single timer
			// thread, so refreshes come roughly every two seconds.
			timer.schedule(task, 300, 300);
			service.doBind();
		}
	}

	/* CONSTRUCTOR */
	public WifiScannerView(Context context) {
		super(context);
		service = new GOinLocationServiceWrapper(context);
	}

	/* CONSTRUCTOR */
	public WifiScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		service = new GOinLocationServiceWrapper(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// keep the wifi scan watchdog running
		WifiActScanResultProvider.getInstance().triggerScanWatchdog(5);

		// new scanAdapter
		scannerAdapter = new WifiScannerAdapter(getContext());

		// The children exist only once the layout is inflated, so lookups run on attach; text
		// views and radio buttons are used without null checks, so the layout must contain those
		// IDs.
		this.textViewGps = (TextView) findViewById(R.id.textViewGps);
		this.textViewPressure = (TextView) findViewById(R.id.textViewPressure);

		radioRSSI = (RadioButton) findViewById(R.id.radioRSSI);
		radioMAC = (RadioButton) findViewById(R.id.radioMAC);
		radioSSID = (RadioButton) findViewById(R.id.radioSSID);
		// setChecked runs before any listener is installed, so no listener fires here and scanType
		// is set directly to match.
		radioRSSI.setChecked(true);
		radioScanOrg = (RadioButton) findViewById(R.id.radioOrgScan);
		radioScanAfterAP = (RadioButton) findViewById(R.id.radioAfterAP);
		radioScanOrg.setChecked(true);
		scanType = SCAN_ORG;

		// onCheckedChange

		radioRSSI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the newly checked button acts; an uncheck event is ignored.
				if (isChecked == true)
					scannerAdapter.setSort(WifiScannerAdapter.Sort_RSSI);
			}
		});

		radioMAC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					scannerAdapter.setSort(WifiScannerAdapter.Sort_MacAdress);
				}
			}
		});

		radioSSID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true)
					scannerAdapter.setSort(WifiScannerAdapter.Sort_SSID);
			}
		});

		radioScanOrg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					scanType = SCAN_ORG;
				}
			}
		});

		radioScanAfterAP
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							scanType = SCAN_AFTER_AP;
						}
					}
				});

		listScanItems = (ListView) findViewById(R.id.listScanItems);
		if (listScanItems != null) {
			scannerAdapter = new WifiScannerAdapter(getContext());
			listScanItems.setAdapter(scannerAdapter);
		}
		this.startUpdating();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopUpdating();
	}

	public void onUpdateList() {
		// The GPS line keeps its previous text while no location is available.
		Location loc = GpsActScanResultProvider.getInstance().getLocation();
		if (loc != null) {
			String sGps = String.format(
					"GPS    Latitude=%f  Longitude=%f   Altitude=%f ",
					loc.getLatitude(), loc.getLongitude(), loc.getAltitude());
			textViewGps.setText(sGps);
		}

		float pressure = PressureActScanResultProvider.getInstance()
				.getPressure();
		float height = PressureMath.pressureToHeight(pressure);
		String sPressure = String.format(
				"Pressure : %7.3f hPascal  -- %.1f m ", pressure, height);
		textViewPressure.setText(sPressure);

		switch (scanType) {
		case SCAN_ORG:
			service.serviceStartGetWifiScans();
			break;

		case SCAN_AFTER_AP:
			service.serviceStartGetWifiScansAfterAP();
			break;
		}

		// Each string becomes one MyScanResult in the same order; a null result leaves the list
		// unchanged and does not extend the watchdog.
		String scans[] = service.getScanResult();
		if (scans != null) {
			int len = scans.length;
			MyScanResult[] scanResult = new MyScanResult[len];
			for (int i = 0; i < len; ++i) {
				scanResult[i] = MyScanResult.parse(scans[i]);
			}

			scannerAdapter.applyScan(scanResult);

			// extend timer for scanning
			WifiActScanResultProvider.getInstance().triggerScanWatchdog(5);
		}
	}

}
