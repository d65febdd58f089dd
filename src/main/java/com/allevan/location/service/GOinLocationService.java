/*
 * Android Service that clients reach through a Messenger; every request arrives as a Message and
 * is dispatched on its what code by IncomingHandler. onCreate sets the shared file root and the
 * singleton LocationServiceManager, fetches the scan result provider, and starts a
 * LocationBroadcaster. Query commands build a Bundle from the manager, the scan provider or
 * DebugHolder and send it back to msg.replyTo under the same what code. Action commands only
 * forward to the manager or the broadcaster. onDestroy shuts the manager down and stops the
 * broadcaster.
 */
package com.allevan.location.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.Polygon3D;
import com.allevan.data.Pos2D;
import com.allevan.debug.DebugHolder;
import com.allevan.location.area.base.AreaBase;
import com.allevan.location.position.base.PositionBase;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.base.WifiScanResult;
import com.allevan.wifi.scanner.VirtualWifiWalk;
import com.allevan.wifi.scanner.WifiActScanResultProvider;
import com.allevan.wifi.scanner.WifiRefPointExchangeList;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Date;

public class GOinLocationService extends Service {

    /**
	 * Broadcast new scan results
     */
	public static final String NEW_SCAN_RESULTS_AVAILABLE_ACTION ="goin.location.SCAN_NEW";
	/**
	 * Broadcast scan state changed to on/off
	 */
	public static final String SCAN_STATE_CHANGED_TO_ON_ACTION ="goin.location.SCAN_ON";
	public static final String SCAN_STATE_CHANGED_TO_OFF_ACTION ="goin.location.SCAN_OFF";
	/**
	 * Broadcast wifi state (Not by the scan)
	 */
	public static final String WIFI_DISABLED_ACTION ="goin.location.WIFI_DISABLED";
	public static final String WIFI_ENABLED_ACTION ="goin.location.WIFI_ENABLED";
	
	/**
	 * Broadcast position
	 */
	public static final String POSITION_RESULTS_AVAILABLE_ACTION ="goin.location.POSITION_RESULTS";

	/**
	 * Broadcast area
	 */
	public static final String AREA_RESULTS_AVAILABLE_ACTION ="goin.location.AREA_RESULTS";
	
	private WifiActScanResultProvider theActScanResultProvider;
    private LocationServiceManager theLocationServiceManager;
    private LocationBroadcaster theLocationBroadcaster;
    
    /**
     * Incremented for the position, area and virtual-walk-from-recorder requests.
     */
    private int responseCounter = 0;

    /**
     * Incremented by command 5, which does nothing else.
     */
    private int testCounter = 0;
    
    @Override
    public void onCreate() {
    	super.onCreate();
        theLocationServiceManager = LocationServiceManager.getInstance(); 
        // The manager is initialised and both holders get the root directory before the
        // broadcaster starts. Location files, such as the building list, are resolved against
        // GOinFileDirs's root.
        theLocationServiceManager.init(this);
        File rootDir = this.getFilesDir();
        GOinFileDirs.getInstance().setRootDir(rootDir);
        theLocationServiceManager.setRootDir(rootDir);

        theLocationBroadcaster = new LocationBroadcaster(this);
        theActScanResultProvider = WifiActScanResultProvider.getInstance();
        
        // Started last, after the manager and the scan provider are ready.
        theLocationBroadcaster.start();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks cover an onCreate that did not get as far as assigning the fields.
        if (theLocationServiceManager != null) {
        	theLocationServiceManager.exit(this);
        }
        if (theLocationBroadcaster != null) {
        	theLocationBroadcaster.stopRun();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client shares this one Messenger, so all commands are handled by a single
        // IncomingHandler.
        return mMessenger.getBinder();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * service, so messages are handled one at a time on that thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    /**
     * A reply is sent only when msg.replyTo is set, and a RemoteException from a client that has
     * gone away is ignored. Commands that carry no results send nothing back.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	PositionBase position;
        	AreaBase area;
        	Message resultMsg;
        	Bundle result;

        	Bundle data;
        	Bundle resultGet;
        	String[] scanResult;
        	
        	long alive;
        	long lastScanTimeStamp;
        	Message resultMsgGet;
        	Message resultMsgGetScansOrg;
    		String[] areaResult;
        	switch (msg.what) {
            case ILocationService.CMD_GET_POSITION: // get position
            	responseCounter++;
            	position = theLocationServiceManager.getPosition();
            	// With no position known, the client gets an all-zero placeholder: location id 0
            	// and timestamp 0 (epoch). This keeps every reply key present and lets a client
            	// spot "no fix" by its zero timestamp.
            	if (position == null) {
            		position = new PositionBase();
            		position.x = 0;
            		position.y = 0;
            		position.z = 0;
            		position.setLocationID(0);
            		Date d = new Date(0);
            		position.setTimestamp(d);
            	}
                resultMsg = new Message();
                result = new Bundle();
                result.putFloat("PAR_POS_X", position.x);
                result.putFloat("PAR_POS_Y", position.y);
                result.putFloat("PAR_POS_Z", position.z);
                // The timestamp is sent as epoch milliseconds.
                result.putLong("PAR_TIME_STAMP", position.getTimestamp().getTime());
                result.putInt("PAR_LOCATION_ID", position.getLocationID());
                resultMsg.setData(result);
               	resultMsg.what = ILocationService.CMD_GET_POSITION;
                if (msg.replyTo != null) {
                	try {
                        msg.replyTo.send(resultMsg);
					} catch (RemoteException e) {
					}
                }
            	break;
            case ILocationService.CMD_GET_AREA: // get area
            	responseCounter++;
            	area = theLocationServiceManager.getArea();
            	// With no area known, an empty placeholder with location id 0, timestamp 0 and a
            	// polygon with no vertices is sent instead.
            	if (area == null) {
            		/* Create empty area */
            		area = new AreaBase();
            		area.setLocationID(0);
            		Date d = new Date(0);
            		area.setTimestamp(d);
            		Polygon3D polygon = new Polygon3D(0, new Pos2D[0]);
            		area.setPolygon(polygon);
            	}
                resultMsg = new Message();
                result = new Bundle();
                result.putLong("PAR_TIME_STAMP", area.getTimestamp().getTime());
                result.putInt("PAR_LOCATION_ID", area.getLocationID());
               	result.putString("PAR_AREA_NAME", area.getAreaName());
               	Polygon3D polygon = area.getPolygon();
               	// When the area has no polygon, PAR_AREA_Z and PAR_AREA_POLYGON are left out of
               	// the reply entirely.
               	if ( polygon != null) {
               		result.putFloat("PAR_AREA_Z", polygon.z);
               		Pos2D[] p = polygon.polygon;
               		// Vertices are flattened as x,y pairs, so the array is twice the vertex count.
               		// Example: (1,2),(3,4) becomes [1,2,3,4].
               		float[] polyFlat = new float[p.length * 2];
               		for(int i = 0; i < p.length; i++ ) {
               			polyFlat[i*2 + 0] = p[i].x;
               			polyFlat[i*2 + 1] = p[i].y;
               		}
               		result.putFloatArray("PAR_AREA_POLYGON", polyFlat);
               	}

                resultMsg.setData(result);
               	resultMsg.what = ILocationService.CMD_GET_AREA;
                if (msg.replyTo != null) {
                	try {
                        msg.replyTo.send(resultMsg);
					} catch (RemoteException e) {
					}
                }
            	break;
            case ILocationService.CMD_TRIGGER_WIFI: // trigger wifi
            	Bundle dataTrigWifi = msg.getData();
            	// Bundle.getInt returns 0 when the key is missing, so a request without a duration
            	// passes 0.
            	int duration = dataTrigWifi.getInt("PAR_WIFI_TRIGGER_DURATION");
            	theLocationServiceManager.triggerWifi(duration);
            	break;
            case ILocationService.CMD_SET_LOCATION_ID: // switch to location id
               	Bundle dataGetLocationID = msg.getData();
               	// A request without PAR_LOCATION_ID switches to location 0.
               	int locationId = dataGetLocationID.getInt("PAR_LOCATION_ID");
               	theLocationServiceManager.switchToLocation(locationId);
            	break;
            case 5: // test
                testCounter++;
            	break;
            case ILocationService.CMD_START_VIRTUAL_WALK: // start virtual walk
            	Bundle dataStartVirtualWifiWalk = msg.getData();
            	// The factor is 0.0 when the key is missing. The walk text is parsed before the
            	// acceleration is set and before the walk goes to the manager.
            	float timeAccelerationFactor = dataStartVirtualWifiWalk.getFloat("PAR_TIME_ACCELERATION");
               	String strWalk = dataStartVirtualWifiWalk.getString("PAR_VIRTUAL_WALK");
               	
               	VirtualWifiWalk virtualWifiWalk = new VirtualWifiWalk();
               	virtualWifiWalk.parse(strWalk);
               	virtualWifiWalk.setAcceleration(timeAccelerationFactor);
            	theLocationServiceManager.startVirtualWalk(virtualWifiWalk);
            	break;
            case ILocationService.CMD_STOP_VIRTUAL_WALK: // stop virtual walk
            	theLocationServiceManager.stopVirtualWalk();
            	break;
            case ILocationService.CMD_SUSPEND_VIRTUAL_WALK: // suspend virtual walk
            	// true suspends the running virtual walk, false resumes it.
            	theLocationServiceManager.suspendResumeVirtualWalk(true);
            	break;
            case ILocationService.CMD_RESUME_VIRTUAL_WALK: // resume virtual walk
            	theLocationServiceManager.suspendResumeVirtualWalk(false);
            	break;
            case ILocationService.CMD_START_SERVER_WALK: // start server walk
            	theLocationServiceManager.startServerWalk();
            	break;
            case ILocationService.CMD_STOP_SERVER_WALK: // stop server walk
            	theLocationServiceManager.stopServerWalk();
            	break;

           	case ILocationService.CMD_START_GET_AREA_LIST:
           		/* Get the areas */
               	data = msg.getData();
               	// Asks for 1 area when the key is absent. The count requested is echoed back with
               	// the list.
               	int nr = data.getInt("PAR_WIFI_AREA_LIST_N", 1);
           		// The candidate areas come from DebugHolder, not from the location manager.
           		areaResult = DebugHolder.getInstance().getPossibleAreas().getResultAreas(nr);
               	
               	Message resultMsgGetAreaList = new Message();
               	Bundle resultGetAreaList = new Bundle();
               	resultGetAreaList.putInt("PAR_WIFI_AREA_LIST_N", nr);
               	resultGetAreaList.putStringArray("PAR_WIFI_AREA_LIST", areaResult);
               	resultMsgGetAreaList.setData(resultGetAreaList);
               	resultMsgGetAreaList.what = ILocationService.CMD_START_GET_AREA_LIST;
             	if (msg.replyTo != null) {
            		try {
            			msg.replyTo.send(resultMsgGetAreaList);
            		} catch (RemoteException e) {
            		}
            	}
            	break;
        	case ILocationService.CMD_GET_WIFI_SCAN_STATE:
        		/* Get the last wifi scan info */
        		alive = theActScanResultProvider.getAliveCount();

        		lastScanTimeStamp = theActScanResultProvider.getTimeStampLastScan();
        		theActScanResultProvider.isWifiEnabled();
        		
        		resultMsgGet = new Message();
        		resultGet = new Bundle();
        		// Only the alive count and the last scan's timestamp go into the reply.
        		resultGet.putLong("PAR_WIFI_LAST_WIFI_SCAN_ALIVE", alive);
        		resultGet.putLong("PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP", lastScanTimeStamp);
        		
        		resultMsgGet.setData(resultGet);
        		resultMsgGet.what = ILocationService.CMD_GET_WIFI_SCAN_STATE;
        		if (msg.replyTo != null) {
        			try {
        				msg.replyTo.send(resultMsgGet);
        			} catch (RemoteException e) {
        			}
        		}
        		break;
        	case ILocationService.CMD_REFRESH_WIFI_SCAN_STATE: // wifi update
        		// Only raises a flag on the broadcaster and sends no reply.
        		theLocationBroadcaster.setRefreshFlag();;
        		break;
        	case ILocationService.CMD_START_GET_SCANS: // get original scans
        		WifiScanResult wsr = theActScanResultProvider.getActScanResult();
        		// With no current scan, an empty array is sent, so PAR_WIFI_SCAN_LIST is always
        		// present.
        		if (wsr != null) {
                	WifiScan scan = wsr.getScan();
                	scanResult = scan.scanListToString();
        		} else {
        			scanResult = new String[0];
        		}

        		resultMsgGetScansOrg = new Message();
        		
        		resultGet = new Bundle();
        		resultGet.putStringArray("PAR_WIFI_SCAN_LIST", scanResult);
        		
        		resultMsgGetScansOrg.setData(resultGet);
        		resultMsgGetScansOrg.what = ILocationService.CMD_START_GET_SCANS;
        		if (msg.replyTo != null) {
        			try {
        				msg.replyTo.send(resultMsgGetScansOrg);
        			} catch (RemoteException e) {
        			}
        		}
        		break;
        	case ILocationService.CMD_START_GET_SCANS_AFTER: // get scans after access point processing
        		// Uses the scan as held by DebugHolder after access point processing, with the
        		// same empty-array fallback as the original scans.
        		WifiScan scan = DebugHolder.getInstance().getWifiScan().getScanAfterAP();
        		if (scan != null) {
                	scanResult = scan.scanListToString();
        		} else {
        			scanResult = new String[0];
        		}

        		Message resultMsgGetScansAfter = new Message();
        		
        		Bundle resultGetScansAfter = new Bundle();
        		resultGetScansAfter.putStringArray("PAR_WIFI_SCAN_LIST", scanResult);
        		
        		resultMsgGetScansAfter.setData(resultGetScansAfter);
        		resultMsgGetScansAfter.what = ILocationService.CMD_START_GET_SCANS_AFTER;
        		if (msg.replyTo != null) {
        			try {
        				msg.replyTo.send(resultMsgGetScansAfter);
        			} catch (RemoteException e) {
        			}
        		}
        		break;
        		case ILocationService.CMD_SET_USER_CALIB_DATA: // set user calibration data
        			Bundle dataSetCalibData = msg.getData();
        			byte[] buffer = dataSetCalibData.getByteArray("PAR_SET_USER_CALIB_DATA");
        			// The raw bytes are decoded by WifiRefPointExchangeList, and only its
        			// reference points are handed to the manager.
        			WifiRefPointExchangeList list = new WifiRefPointExchangeList();
 
            		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            		list.createFromBuffer(byteBuffer);
        			theLocationServiceManager.setUserCalibrationList(list.getRefPoints());
        			break;
        		case ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER: // create virtual walk from recorder
                	responseCounter++;
                	// The manager's string result is returned under
                	// PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER.
                	String resultPar = theLocationServiceManager.createVirtualWalkFromRecorder();
                    resultMsg = new Message();
                    result = new Bundle();
                    result.putString("PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER", resultPar);
                    resultMsg.setData(result);
                   	resultMsg.what = ILocationService.CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER;
                    if (msg.replyTo != null) {
                    	try {
                            msg.replyTo.send(resultMsg);
    					} catch (RemoteException e) {
    					}
                    }
                	break;

        		default:
            		// Unknown command codes go to Handler's default handling and get no reply.
            		super.handleMessage(msg);
            }
        }
    }
    
}
