/*
 * Bound Android service that owns the locator engine and answers client commands over a Messenger.
 * onCreate prepares the global data with no active location, initialises LocationServiceManager,
 * sets the file root, starts the LocationBroadcaster and reads an API key from this service's
 * meta-data. IncomingHandler dispatches on the message's what code; commands that return data
 * build a Bundle and send it to msg.replyTo. onDestroy stops the manager and the broadcaster.
 */
package com.zalvolio.android.locator;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.util.Date;

public final class LocatorService extends Service {

	/**
	 * Counts position and virtual-walk requests; not read in this class.
	 */
	private int responseCounter = 0;
	/**
	 * Counts messages with code 5.
	 */
	private int testCounter = 0;
	private Wifi_ActScanResultProvider theActScanResultProvider;
	private LocationBroadcaster theLocationBroadcaster;
	
	
	/**
	 * Setting -1 makes the first switchToLocation with a real ID differ from the stored one and
	 * load bundles: a client sending 7 compares -1 against 7 and triggers loading.
	 */
	private void initServiceEnvironment() {
		ZalvoLioLocatorServiceInitializer.createGlobData(this);
		GlobalDataLocator gd = GlobalDataLocator.getInstance();
		gd.setActiveLocationID(-1);
		gd.createLocationDatabase(this);
	}
	
	
	private LocationServiceManager theLocationServiceManager;

	@Override
	public void onCreate() {
		super.onCreate();
		initServiceEnvironment();
		File rootDir;
		
		theLocationServiceManager = LocationServiceManager.getInstance();
		// init does not read rootDir, which only loadBundles uses on a later location switch, so
		// setting it afterwards is enough.
		theLocationServiceManager.init(this);
		rootDir = getFilesDir();
		FileDirs fd = FileDirs.getInstance();
		fd.setRootDir(rootDir);
		theLocationServiceManager.setRootDir(rootDir);
		
		// Its refresh flag is set through CMD_REFRESH_WIFI_SCAN_STATE.
		theLocationBroadcaster = new LocationBroadcaster(this);
		theActScanResultProvider = Wifi_ActScanResultProvider.getInstance();
		theLocationBroadcaster.start();
		
		// Any failure, such as absent meta-data leaving si.metaData null, is caught and leaves the
		// API key unset.
		try {
			PackageManager pm = this.getPackageManager();
			String packageName = this.getPackageName();
			ComponentName cn = new ComponentName(packageName, "com.zalvolio.android.locator.LocatorService");
			ServiceInfo si = pm.getServiceInfo(cn,PackageManager.GET_META_DATA);
			Bundle bundle = si.metaData;
			Object value = bundle.get("apiKey");
			if (value instanceof String) {
				String apiKey = (String) value;
				LocationServiceManager.getInstance().setApiKey(apiKey);
			}
		}
		catch (Exception e) {
			e.getMessage();
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}

	/**
	 * Lets the manager stop its scans and threads so a later onCreate can run init again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null!=theLocationServiceManager) {
			theLocationServiceManager.exit(this);
		}
		if (null!=theLocationBroadcaster) {
			theLocationBroadcaster.stopRun();
		}
	}

	
	/**
	 * Matched by the Locator broadcast receiver, which answers it with a position request.
	 */
	public static final String NEW_LOCATION_AVAILABLE_ACTION = "zalvolio.android.locator.LOCATION_RESULTS_AVAILABLE_ACTION";

	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			
			switch (msg.what) {
			// Bundle.getInt yields 0 when the client left out the location key.
			case ILocationService.CMD_SET_LOCATION_ID: { // switch to location
				Bundle dataGetLocationID = msg.getData();
				int locationId = dataGetLocationID.getInt("PAR_LOCATION_ID");
				theLocationServiceManager.switchToLocation(locationId);
				break;
			}
			case ILocationService.CMD_START_WALK_SIMULATION: { // start walk simulation
				theLocationServiceManager.startWalkSimulation();
				break;
			}
			
			case ILocationService.CMD_STOP_WALK_SIMULATION: { // stop server walk
				theLocationServiceManager.stopServerWalk();
				break;
			}
			case ILocationService.CMD_TRIGGER_WIFI: { // trigger wifi scan
				Bundle dataTrigWifi = msg.getData();
				int duration = dataTrigWifi.getInt("PAR_WIFI_TRIGGER_DURATION");
				theLocationServiceManager.triggerWifi(duration);
				break;
			}
			// With no position yet, a 0,0 position with timestamp 0 is sent, which the client
			// decodes as no fix. World x/y is converted to latitude and longitude before packing.
			case ILocationService.CMD_GET_LOCATION: { // get position
				responseCounter++;
				
				World_Position position = theLocationServiceManager.getPosition();
				if (null==position) {
					position = new World_Position(0.0,0.0);
					position.timestamp = new Date(0L);
				}
				Gps_Pos gpsPos = MapTileSystem.woldPosToLatLong(position.x, position.y);
				Message resultMsg = new Message();
				Bundle result = new Bundle();
				
				result.putDouble("PAR_LATITUDE",
						gpsPos.latitude);
				result.putDouble("PAR_LONGITUDE",
						gpsPos.longitude);
				result.putInt("PAR_LEVEL",
						position.level);
				result.putDouble("PAR_ORIENTATION",position.orientationInDegree);
				
				result.putFloat("PAR_ACCURACY", position.accuracyInMeters);
				result.putInt("PAR_SOURCE_KIND", position.posSource);
				
				result.putLong("PAR_TIME_STAMP", position.timestamp.getTime());
				resultMsg.setData(result);
				resultMsg.what = ILocationService.CMD_GET_LOCATION;
				// Without replyTo the result is built but not sent; send failures are ignored.
				if (null!=msg.replyTo) {
					try {
						msg.replyTo.send(resultMsg);
					} catch (RemoteException e) {
						
					}
				}
				break;
			}
			// With no current scan an empty array is sent, so the client gets an array rather than
			// a missing key.
			case ILocationService.CMD_START_GET_SCANS: { // get wifi scans
				Wifi_ScanResult wsr = theActScanResultProvider.getActScanResult();
				String[] scanResult;
				if (null!=wsr) {
					Wifi_Scan scan = wsr.getScan();
					scanResult = scan.scanListToString();
				}
				else {
					scanResult = new String[0];
				}
				Message resultMsgGetScansOrg = new Message();
				Bundle resultGetScans= new Bundle();
				
				resultGetScans.putStringArray("PAR_WIFI_SCAN_LIST", scanResult);
				resultMsgGetScansOrg.setData(resultGetScans);
				resultMsgGetScansOrg.what = ILocationService.CMD_START_GET_SCANS;
				if (null!=msg.replyTo) {
					try {
						msg.replyTo.send(resultMsgGetScansOrg);
					} catch (RemoteException e) {
						
					}
				}
				break;
			}
			// Returns the scan as it stands after AP processing, read from DebugHolder, under the
			// same list key.
			case ILocationService.CMD_START_GET_SCANS_AFTER: { // get wifi scans after AP processing
				
				Wifi_Scan scan = DebugHolder.getInstance().getWifiScan().getScanAfterAP();
				String[] scanResultAfter;
				if (null!=scan) {
					scanResultAfter = scan.scanListToString();
				}
				else {
					scanResultAfter = new String[0];
				}
				Message resultMsgGetScansAfter = new Message();
				Bundle resultGetScansAfter= new Bundle();
				
				resultGetScansAfter.putStringArray("PAR_WIFI_SCAN_LIST", scanResultAfter);
				resultMsgGetScansAfter.setData(resultGetScansAfter);
				resultMsgGetScansAfter.what = ILocationService.CMD_START_GET_SCANS_AFTER;
				if (null!=msg.replyTo) {
					try {
						msg.replyTo.send(resultMsgGetScansAfter);
					} catch (RemoteException e) {
						
					}
				}
				break;
			}
			
			// Replies with the wifi provider's alive count and the time of its last scan.
			case ILocationService.CMD_GET_WIFI_SCAN_STATE: { // is last wifi scan alive
				long alive = theActScanResultProvider.getAliveCount();
				long lastScanTimeStamp = theActScanResultProvider.getTimeStampLastScan();
				theActScanResultProvider.isWifiEnabled();
				Message resultMsg = new Message();
				Bundle result = new Bundle();
				result.putLong("PAR_WIFI_LAST_WIFI_SCAN_ALIVE", alive);
				result.putLong("PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP", lastScanTimeStamp);
				resultMsg.setData(result);
				resultMsg.what = ILocationService.CMD_GET_WIFI_SCAN_STATE;
				if (null!=msg.replyTo) {
					try {
						msg.replyTo.send(resultMsg);
					} catch (RemoteException e) {
						
					}
				}
				break;
			}
			// No reply is sent for this command.
			case ILocationService.CMD_REFRESH_WIFI_SCAN_STATE: { // refresh allowed
				theLocationBroadcaster.setRefreshFlag();
				break;
			}
			
			
			
			case 5: { // test
				testCounter++;
				break;
			}
			
			// Replies with the merged recorded walk as XML.
			case ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER: { // create virtual walk from recorder
				responseCounter++;
				String resultPar= theLocationServiceManager.createVirtualWalkFromRecorder();
				Message resultMsg = new Message();
				Bundle result = new Bundle();
				result.putString("PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER", resultPar);
				resultMsg.setData(result);
				resultMsg.what = ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER;
				if (null!=msg.replyTo) {
					try {
						msg.replyTo.send(resultMsg);
					} catch (RemoteException e) {
						
					}
				}
				break;
			}
			// Unknown codes go to the default Handler behaviour.
			default:
				super.handleMessage(msg);
			}
		}
	}


	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * When binding to the service, we return an interface to our messenger for
	 * sending messages to the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// All clients bind to the same Messenger, so all commands run on one handler.
		return mMessenger.getBinder();
	}

}
