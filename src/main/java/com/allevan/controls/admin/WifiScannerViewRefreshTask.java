/*
 * Timer task that forwards each tick to a Handler, which then calls WifiScannerView.onUpdateList.
 */
package com.allevan.controls.admin;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class WifiScannerViewRefreshTask extends TimerTask {
	private int currentTactID = -1;
	private int currentNr = 1;

	private final WifiScannerView wifiScannerView;

	public WifiScannerViewRefreshTask(WifiScannerView wifiScannerView) {
		this.wifiScannerView = wifiScannerView;
	}

	/**
	 * Bound to the looper of the thread that creates the task, which is the one running
	 * startUpdating.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onUpdateList();
		}
	};

	protected void onUpdateList() {
		wifiScannerView.onUpdateList();
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(0);
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
	}
}
