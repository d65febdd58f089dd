/*
 * Client side of a Messenger link to LocatorService. doBind binds the service and
 * onServiceConnected stores its Messenger; until then every request method returns false. Each
 * NEW_LOCATION_AVAILABLE_ACTION broadcast makes the receiver send a CMD_GET_LOCATION request, and
 * the reply arrives on IncomingHandler, which decodes it into a Location, stores it and increments
 * tactID so polling callers can detect a new fix. Wifi scan lists requested with
 * serviceStartGetWifiScans come back through the same handler.
 */
package com.zalvolio.android.locator;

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

import java.util.Date;

final class Locator {

	/**
	 * Flag indicating whether we are bound to the service.
	 */
	private boolean mBound;
	/**
	 * Holds a default Location until the first reply with a non-zero timestamp.
	 */
	private Location lastPosition = new Location();
	private Messenger mService = null;
	/**
	 * Counts bindService calls that succeeded and were not yet unbound; doBind and doUnbind keep
	 * it at 0 or 1.
	 */
	private int registerCount = 0;
	private boolean pendingBind = false;
	/**
	 * Incremented on each accepted position, so a caller that sees a different value knows
	 * getLocation has changed.
	 */
	private int tactID = 0;
	/**
	 * Null until the first scan reply arrives.
	 */
	private String[] scanResult = null;
	/**
	 * Handler of incoming replies from the service.
	 */
	private class IncomingHandler extends Handler {
		
		private final Locator parent;

		public IncomingHandler(Locator parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

			// A reply with a zero timestamp decodes to null and is dropped, so lastPosition and
			// tactID keep their earlier values.
			case ILocationService.CMD_GET_LOCATION: { // get position
				Location posHelp = decodeResultCmdGetPosition(msg.getData());
				if (null != posHelp) {
					parent.setLastPosition(posHelp);
				}
			}
				break;
			// Stored even when null, which replaces an earlier list.
			case ILocationService.CMD_START_GET_SCANS: { // get wifi scans
				String[] scanHelp = decodeCmdGetWifiScans(msg.getData());
				parent.setScanResult(scanHelp);
			}
				break;
			}
		}

	}


	/**
	 * Missing keys fall back to defaults (accuracy 50). A zero timestamp means no fix: the service
	 * sends Date(0) when it has no position, so that reply yields null.
	 */
	private  static Location decodeResultCmdGetPosition(Bundle bundle) {
		
		Location result = null;
		double latitude = bundle.getDouble(
				"PAR_LATITUDE", 0.0);
		double longitude =bundle.getDouble(
				"PAR_LONGITUDE", 0.0);
		int level = bundle.getInt(
				"PAR_LEVEL", 0);
		double orientationInDegree = bundle
				.getDouble("PAR_ORIENTATION");
		long ts = bundle
				.getLong("PAR_TIME_STAMP", 0);
		
		float accuracyInMeters = bundle.getFloat("PAR_ACCURACY", 50F);
		int posKind = bundle.getInt("PAR_SOURCE_KIND", 0);
		if (ts != 0) {
			result = new Location(latitude,longitude,level,orientationInDegree,accuracyInMeters,posKind,ts);
		}
		
		return result;
	}
		
	/**
	 * Returns null when the reply lacks the list key.
	 */
	private static String[] decodeCmdGetWifiScans(Bundle bundle) {
		
		return bundle.getStringArray("PAR_WIFI_SCAN_LIST");
	}
	
	
	/**
	 * Target we publish for the service to send replies to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));

	/**
	 * Time of the last position request, sent with it as PAR_REQUEST_TIME_STAMP.
	 */
	private long getPositionRequest = 0;
	
	
	public synchronized int getTactID() {
		return tactID;
	}
	
	/**
	 * Synchronized like the getters, because the handler writes these fields while callers read
	 * them.
	 */
	private synchronized void setLastPosition(Location value) {
		lastPosition = value;
		tactID++;
	}
		
	private synchronized void setScanResult(String[] value) {
		scanResult = value;
	}
		
	/**
	 * Application context, so the receiver and the binding are not tied to the caller's own
	 * context.
	 */
	final Context appContext;
	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the object we can use to
			// interact with the service.
			mService = new Messenger(service);
			mBound = true;
			pendingBind = false;
		}

		// With mService null every request method returns false until the service connects again.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
			mBound = false;
		}
	};

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if (action.equalsIgnoreCase(LocatorService.NEW_LOCATION_AVAILABLE_ACTION)) {
				serviceStartGetPosition();
			}
		}
		
	}	
	private MyBroadcastReceiver broadCastReceiver = new MyBroadcastReceiver();
	
	/**
	 * The receiver is registered at once, but broadcasts lead to requests only after the service
	 * is connected.
	 */
	public Locator(Context context) {
		appContext = context.getApplicationContext();
		appContext.registerReceiver( broadCastReceiver, new IntentFilter( LocatorService.NEW_LOCATION_AVAILABLE_ACTION ));
		
		
	}

	protected void finalize() throws Throwable {
		appContext.unregisterReceiver(broadCastReceiver);
		if (null!=mService) {
			doUnbind();
		}
		super.finalize();
	}
	

	public synchronized Location getLocation() {
		return lastPosition;
	}
	
	public synchronized String[] getScanResult() {
		return scanResult;
	}
	
	/**
	 * Unbinds only when connected and a counted bind exists, then clears the connection state.
	 */
	public void doUnbind() {
		if ((null != mService) && (mBound)) {
			if (registerCount>0) {
				// Detach our existing connection.
				appContext.unbindService(mConnection);
				registerCount--;
				mService = null;
				mBound = false;
			}
		}
	}


	/**
	 * Binds at most once: the bind is counted only if bindService returns true, and mService
	 * arrives later through onServiceConnected.
	 */
	public void doBind() {
		Intent intent= new Intent(appContext, LocatorService.class);  
		if (!pendingBind) {
			if ((null == mService) && (!mBound) && (registerCount < 1)) {
				// Establish a connection with the service using an explicit
				// class name.
				boolean ok = appContext.bindService(intent,
						mConnection, Context.BIND_AUTO_CREATE);
				if (ok) {
					registerCount++;
				}
			}	
		}	 
	}
	/**
	 * True means the request was sent, not that a reply came; the position arrives later through
	 * IncomingHandler.
	 */
	private boolean serviceStartGetPosition() {
		boolean result = false;
		if (null != mService) {
			Message msg = Message.obtain(null,ILocationService.CMD_GET_LOCATION,0,0);
			Date now= new Date();
			getPositionRequest = now.getTime();
			Bundle b = new Bundle();
			b.putLong("PAR_REQUEST_TIME_STAMP", getPositionRequest);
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
	
	/**
	 * The service passes the duration to triggerWifi, which ignores it while the screen is off.
	 */
	private boolean startLocateIntern(int durationInSeconds) {
		boolean result = false;
		if (null != mService) {
			// trigger wifi scan
			Message msg = Message.obtain(null, ILocationService.CMD_TRIGGER_WIFI, 0,	0);
			Bundle data = new Bundle();
			data.putInt("PAR_WIFI_TRIGGER_DURATION", durationInSeconds);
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
	

	public boolean startLocate(int durationInSeconds) {
		boolean result = false;
		if (null!=mService) {
			result = startLocateIntern(durationInSeconds);
		}
		return result;
	}
	
		
	
	public boolean serviceStartGetWifiScans() {
		boolean result = false;
		if (null != mService) {
			Message msg = Message.obtain(null,ILocationService.CMD_START_GET_SCANS ,0,0);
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
	 * Depends only on mService, so it turns false again after a disconnect.
	 */
	public boolean isBindDone() {
		boolean result = false;
		if (null != mService) {
			result = true;
		}
		return result;
	}	
}
