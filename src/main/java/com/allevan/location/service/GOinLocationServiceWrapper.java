/*
 * Client side of a Messenger-based protocol with a bound location service. It binds to
 * GOinLocationService, sends command messages built from ILocationService codes and bundle keys,
 * and caches the decoded replies so callers can poll them. The class is also a BroadcastReceiver
 * for the broadcasts LocationBroadcaster sends: a position or area broadcast triggers a new
 * request, the service replies to mMessenger, IncomingHandler decodes the bundle into the
 * synchronized fields, and getters such as getPosition return the latest value. Callers must call
 * doBind and wait until isBindDone is true, because every service* method returns false while no
 * Messenger is connected. Scan and wifi broadcasts only update local flags.
 */
package com.allevan.location.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.allevan.data.Polygon3D;
import com.allevan.data.Pos2D;
import com.allevan.location.area.base.AreaBase;
import com.allevan.location.position.base.PositionBase;
import com.allevan.wifi.scanner.WifiRefPointExchangeList;

import java.nio.ByteBuffer;
import java.util.Date;

public class GOinLocationServiceWrapper extends BroadcastReceiver {

	/**
	 * Set in onServiceConnected and cleared on disconnect or doUnbind; doBind only binds while it
	 * is false.
	 */
	private boolean mBound;

	/**
	 * Reply address placed in msg.replyTo, so the service's answers come back to IncomingHandler.
	 * The Handler is created without a Looper argument, so it runs on the Looper of the thread
	 * that constructs this wrapper, and constructing it on a thread without a Looper throws.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));

	/**
	 * Result of the last recorder walk request; empty until the reply arrives, and reset to empty
	 * when it is read or a new request is sent.
	 */
	private String walkFromRecorder = "";

	private PositionBase lastPosition = null;
	private AreaBase lastArea = null;

	/**
	 * Number returned by the service with the last area list, so callers can tell which requested
	 * list getAreaResultList holds.
	 */
	private int lastListNr = 0;

	/**
	 * Non-null only between onServiceConnected and a disconnect or doUnbind; every send method
	 * checks it first.
	 */
	private Messenger mService = null;

	/**
	 * Count of outstanding bindService calls; doBind raises it only from 0 to 1 and doUnbind
	 * lowers it, so unbindService is called only for a binding that was made.
	 */
	private int registerCount = 0;

	private String[] scanResult = null;

	private String[] areaResultList = null;

	/**
	 * These three are written only by onReceive from broadcasts, never from service replies.
	 */
	private boolean scanAlive = false;
	private boolean isWifiEnabled = false;
	/**
	 * Local clock time in ms when a SCAN_NEW broadcast arrived here, not a time reported by the
	 * service.
	 */
	private long timeStampLastScan = 0;

	/**
	 * Time in ms of the last position request, sent along as PAR_REQUEST_TIME_STAMP.
	 */
	private long getPositionRequest = 0;

	/**
	 * Application context used for every registration, bind and unbind, so the same context undoes
	 * what it did.
	 */
	final Context appContext;

	/**
	 * here we get the messages from the location service
	 */
	private class IncomingHandler extends Handler {

		private final GOinLocationServiceWrapper parent;

		public IncomingHandler(final GOinLocationServiceWrapper parent) {
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {

			// msg.what carries the command code of the request, so each case decodes the reply to
			// one request type; codes without a case are ignored.
			switch (msg.what) {

			case ILocationService.CMD_GET_POSITION:
				PositionBase posHelp = decodeResultCmdGetPosition(msg.getData());
				// A reply without position keys still yields a position, filled with the fallback
				// coordinates and a timestamp of 0.
				if (posHelp != null) {
					parent.setLastPosition(posHelp);
				}
				break;
			case ILocationService.CMD_GET_AREA:
				AreaBase areaHelp = decodeResultCmdGetArea(msg.getData());
				// Null when the reply has no polygon; the previous area is then kept.
				if (areaHelp != null) {
					parent.setLastArea(areaHelp);
				}
				break;
			case ILocationService.CMD_GET_WIFI_SCAN_STATE:
				ResultGetWifiScanState res = decodeResultCmdGetWifiScanState(msg
						.getData());

				break;

			case ILocationService.CMD_START_GET_SCANS:
				// A bundle without the list key gives null, which still replaces the earlier scan
				// list.
				parent.setScanResult(decodeCmdGetWifiScans(msg.getData()));

				break;

			// Decoded the same way as CMD_START_GET_SCANS into the same field, so the last reply
			// of either kind wins.
			case ILocationService.CMD_START_GET_SCANS_AFTER:
				parent.setScanResult(decodeCmdGetWifiScans(msg.getData()));

				break;

			case ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER:
				// Uses the wrapper's own monitor, the one held by createWalkFromRecorder and
				// serviceStartCreateVirtualWalkFromRecorder, so a read-and-clear cannot interleave
				// with this write.
				synchronized (GOinLocationServiceWrapper.this) {
					walkFromRecorder = decodeResultCmdCreateVirtualWalkFromRecorder(msg
							.getData());
				}
				break;
			case ILocationService.CMD_START_GET_AREA_LIST:
				// Number and list come from the same bundle; a missing number reads as 0.
				int listnr = decodeCmdGetWifiScansListNr(msg.getData());
				parent.setAreaResultList(listnr,
						decodeCmdGetAreaList(msg.getData()));
				break;
			}
		}
	}

	private static int decodeCmdGetWifiScansListNr(Bundle data) {
		return data.getInt(ILocationService.PAR_WIFI_AREA_LIST_NR, 0);
	}

	/**
	 * Returns null when the key is absent.
	 */
	private static String[] decodeCmdGetWifiScans(Bundle bundle) {
		String[] result = bundle
				.getStringArray(ILocationService.PAR_WIFI_SCAN_LIST);
		return result;
	}

	private static String[] decodeCmdGetAreaList(Bundle bundle) {
		String[] result = bundle
				.getStringArray(ILocationService.PAR_WIFI_AREA_LIST);
		return result;
	}

	/**
	 * Each missing coordinate key falls back to its own fixed default, the location ID to 0 and
	 * the timestamp to 0 ms, which gives a Date at the epoch.
	 */
	private static PositionBase decodeResultCmdGetPosition(Bundle bundle) {
		PositionBase pos = new PositionBase();
		pos.x = bundle.getFloat(ILocationService.PAR_POS_X, 1e8f);
		pos.y = bundle.getFloat(ILocationService.PAR_POS_Y, 3333.33f);
		pos.z = bundle.getFloat(ILocationService.PAR_POS_Z, 55555.55f);
		pos.setLocationID(bundle.getInt(ILocationService.PAR_LOCATION_ID, 0));
		long ts = bundle.getLong(ILocationService.PAR_TIME_STAMP, 0);
		pos.setTimestamp(new Date(ts));

		return pos;
	}

	private static String decodeResultCmdCreateVirtualWalkFromRecorder(
			Bundle bundle) {
		String walk = bundle
				.getString(ILocationService.PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER);
		return walk;
	}

	private static ResultGetWifiScanState decodeResultCmdGetWifiScanState(
			Bundle bundle) {
		// getLong without a default returns 0 for a missing key.
		long aliveCount = bundle.getLong(ILocationService.PAR_WIFI_SCAN_ALIVE);
		long timeStampLastScan = bundle
				.getLong(ILocationService.PAR_WIFI_LAST_SCAN_TIMESTAMP);
		ResultGetWifiScanState result = new ResultGetWifiScanState();
		result.aliveCount = aliveCount;
		result.timeStampLastScan = timeStampLastScan;
		return result;
	}

	private static AreaBase decodeResultCmdGetArea(Bundle bundle) {

		// Without a polygon no area is built and null is returned, which the handler treats as no
		// update.
		float[] polyFlat = bundle
				.getFloatArray(ILocationService.PAR_AREA_POLYGON);

		if (polyFlat == null) {
			return null;
		}

		float z = bundle.getFloat(ILocationService.PAR_AREA_Z, 0f);
		// the polygon comes as flat x,y pairs
		int polyLen = polyFlat.length / 2;
		// Integer division: 6 floats give 3 points, and with 7 floats the last value is dropped.
		Pos2D[] h = new Pos2D[polyLen];
		for (int i = 0; i < polyLen; i++) {
			Pos2D p = new Pos2D();
			p.x = polyFlat[i * 2];
			p.y = polyFlat[i * 2 + 1];
			h[i] = p;
		}
		// Every point shares the single height z, which is 0 when PAR_AREA_Z is absent.
		Polygon3D polygon = new Polygon3D(z, h);

		AreaBase area = new AreaBase();
		area.setPolygon(polygon);
		area.setLocationID(bundle.getInt(ILocationService.PAR_LOCATION_ID, 0));
		area.setAreaName(bundle.getString(ILocationService.PAR_AREA_NAME));
		long ts = bundle.getLong(ILocationService.PAR_TIME_STAMP, 0);
		area.setTimestamp(new Date(ts));
		return area;
	}

	/**
	 * things come to here, if the service has a result.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread and only queues requests; each action is tested
		// separately, and only the position and area broadcasts reach the service.
		String action = intent.getAction();
		if (action
				.equalsIgnoreCase("goin.location.POSITION_RESULTS")) {
			// When not yet bound this returns false and the broadcast is dropped; the position is
			// only fetched at the next POSITION_RESULTS broadcast.
			serviceStartGetPosition();
		}
		if (action
				.equalsIgnoreCase("goin.location.AREA_RESULTS")) {
			serviceStartGetArea();
		}
		if (action
				.equalsIgnoreCase("goin.location.SCAN_NEW")) {
			Date timestamp = new Date();
			this.timeStampLastScan = timestamp.getTime();
		}
		if (action
				.equalsIgnoreCase("goin.location.SCAN_OFF")) {
			scanAlive = false;
		}

		if (action
				.equalsIgnoreCase("goin.location.SCAN_ON")) {
			scanAlive = true;
		}

		if (action
				.equalsIgnoreCase("goin.location.WIFI_ENABLED")) {
			isWifiEnabled = true;
		}

		if (action
				.equalsIgnoreCase("goin.location.WIFI_DISABLED")) {
			isWifiEnabled = false;
		}

	}

	public boolean isScanAlive() {
		return this.scanAlive;
	}

	public long timeStampLastScan() {
		return this.timeStampLastScan;
	}

	/**
	 * Hands out the walk once and resets it to empty, so an empty result also means no reply yet;
	 * it is null if the reply lacked the key.
	 */
	public synchronized String createWalkFromRecorder() {
		String result = walkFromRecorder;
		walkFromRecorder = "";
		return result;
	}

	private synchronized void setLastPosition(PositionBase value) {
		this.lastPosition = value;
	}

	private synchronized void setLastArea(AreaBase value) {
		this.lastArea = value;
	}

	private synchronized void setScanResult(String[] value) {
		this.scanResult = value;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public synchronized String[] getScanResult() {
		return this.scanResult;
	}

	/**
	 * List and number are replaced together under one lock, while getAreaListNr and
	 * getAreaResultList each take the lock separately.
	 */
	private synchronized void setAreaResultList(int listNr, String[] value) {
		this.lastListNr = listNr;
		this.areaResultList = value;
	}

	public synchronized String[] getAreaResultList() {
		return this.areaResultList;
	}

	/**
	 * Registers this receiver once per action; stopBroadcastReceiver removes all of them with one
	 * call. Constructing the wrapper does not bind to the service, doBind does.
	 */
	public GOinLocationServiceWrapper(final Context context) {
		this.appContext = context.getApplicationContext();

		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.POSITION_RESULTS"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.AREA_RESULTS"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.SCAN_NEW"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.SCAN_ON"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.SCAN_OFF"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.WIFI_ENABLED"));
		appContext.registerReceiver(this, new IntentFilter(
				"goin.location.WIFI_DISABLED"));

	}

	public synchronized PositionBase getPosition() {
		return this.lastPosition;
	}

	public synchronized AreaBase getArea() {
		return lastArea;
	}

	public synchronized int getAreaListNr() {
		return lastListNr;
	}

	/**
	 * bindService reports the connection asynchronously here; until onServiceConnected runs,
	 * mService stays null and every service* method returns false.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			// registerCount is left unchanged, so doBind will not bind again until doUnbind has
			// released the old binding.
			mService = null;
			mBound = false;
		}
	};

	public void doUnbind() {
		// Unbinds whether or not the connection is up yet, and clears the connection state so
		// doBind can bind again.
		if (registerCount > 0) {
			appContext.unbindService(mConnection);
			registerCount--;
			mService = null;
			mBound = false;
		}
	}

	public void doBind() {
		Intent intent = new Intent(appContext, GOinLocationService.class);

		// All three guards must hold, so repeated calls make at most one binding; BIND_AUTO_CREATE
		// starts the service if it is not running.
		if ((mService == null) && (mBound == false) && (registerCount < 1)) {
			appContext.bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
			registerCount++;
		}
	}

	/**
	 * True means the request was queued, not that a position is ready; the result reaches
	 * lastPosition later through IncomingHandler.
	 */
	public boolean serviceStartGetPosition() {
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_GET_POSITION, 0, 0);
			Date now = new Date();
			getPositionRequest = now.getTime();
			Bundle b = new Bundle();
			b.putLong(ILocationService.PAR_REQUEST_TIME_STAMP,
					getPositionRequest);
			msg.setData(b);

			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Clears walkFromRecorder before sending, so a result from an earlier request is not returned
	 * for this one.
	 */
	public synchronized boolean serviceStartCreateVirtualWalkFromRecorder() {
		boolean result = false;
		walkFromRecorder = "";
		if (mService != null) {
			Message msg = Message.obtain(
					null,
					ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER, 0,
					0);

			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	/**
	 * Called from onReceive on each area broadcast; the reply replaces lastArea only if it
	 * contains a polygon.
	 */
	public boolean serviceStartGetArea() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_GET_AREA, 0, 0);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	public boolean serviceRefreshWifiState() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_REFRESH_WIFI_SCAN_STATE, 0, 0);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	/**
	 * No replyTo is set, so no answer is handled here and true only means the send succeeded; the
	 * other commands without replyTo behave the same.
	 */
	public boolean serviceTriggerWifi(int duration) {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_TRIGGER_WIFI, 0, 0);
			Bundle data = new Bundle();
			data.putInt(ILocationService.PAR_WIFI_TRIGGER_DURATION, duration);
			msg.setData(data);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	public boolean serviceSetLocation(int locID) {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_SET_LOCATION_ID, 0, 0);
			Bundle data = new Bundle();
			data.putInt(ILocationService.PAR_LOCATION_ID, locID);
			msg.setData(data);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	public boolean serviceStartGetLocation() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_GET_LOCATION_ID, 0, 0);
			Date now = new Date();
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	/**
	 * True only after onServiceConnected; calling doBind alone does not make it true.
	 */
	public boolean isBindDone() {
		return mService != null;

	}

	public boolean serviceStopVirtualWifiWalk() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_STOP_VIRTUAL_WALK, 0, 0);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean serviceStartVirtualWifiWalk(double f, String data) {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_START_VIRTUAL_WALK, 0, 0);
			Bundle b = new Bundle();
			// The acceleration factor is narrowed from double to float for the bundle; the walk
			// data string is passed through unchanged.
			b.putFloat(ILocationService.PAR_TIME_ACCELERATION, (float) f);
			b.putString(ILocationService.PAR_VIRTUAL_WALK, data);
			msg.setData(b);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public boolean serviceStopServerWifiWalk() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_STOP_SERVER_WALK, 0, 0);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean serviceStartServerWifiWalk() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_START_SERVER_WALK, 0, 0);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean serviceStartGetWifiScans() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_START_GET_SCANS, 0, 0);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The reply is decoded like CMD_START_GET_SCANS and stored in the same scanResult.
	 */
	public boolean serviceStartGetWifiScansAfterAP() {

		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_START_GET_SCANS_AFTER, 0, 0);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean serviceStartGetWifiScanState() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_GET_WIFI_SCAN_STATE, 0, 0);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean sendUserCalibData(WifiRefPointExchangeList calibData) {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_SET_USER_CALIB_DATA, 0, 0);
			Bundle b = new Bundle();

			// buffer.array() returns the whole backing array, so the bundle always carries 100000
			// bytes: the written data followed by zeros. What appendToBuffer writes must fit in
			// that capacity.
			ByteBuffer buffer = ByteBuffer.allocate(100000);

			calibData.appendToBuffer(buffer);
			byte[] B = buffer.array();

			b.putByteArray(ILocationService.PAR_SET_USER_CALIB_DATA, B);
			msg.setData(b);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The service returns the list number with the list, and setAreaResultList stores both, so
	 * callers can match getAreaListNr against listNumber.
	 */
	public boolean serviceStartGetAreaList(int listNumber) {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_START_GET_AREA_LIST, 0, 0);
			Bundle b = new Bundle();
			b.putInt(ILocationService.PAR_WIFI_AREA_LIST_NR, listNumber);
			msg.setData(b);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean suspendVirtualWifiWalk() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_SUSPEND_VIRTUAL_WALK, 0, 0);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean resumeVirtualWifiWalk() {
		boolean result = false;
		if (mService != null) {
			Message msg = Message.obtain(null,
					ILocationService.CMD_RESUME_VIRTUAL_WALK, 0, 0);
			try {
				mService.send(msg);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void stopBroadcastReceiver() {
		try {
			// One call drops every filter registered in the constructor; the exception thrown when
			// this receiver is not registered, as on a second call, is swallowed.
			appContext.unregisterReceiver(this);
		} catch (Exception e) {
		}

	}

}
