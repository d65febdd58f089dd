/*
 * A singleton background worker that replays a simulated walk. In each round it receives lines
 * from the server pipe, strips the pipe wrapper tags, parses each line into a walk item and queues
 * it. It then hands the queued items one at a time to the Wi-Fi, pressure or GPS scan-result
 * provider that matches the item's type. start must be called before the loop runs, because it
 * creates the pipe reader. stop and shutDown both end the loop, and shutDown also drops the
 * pending walk.
 */
package com.allevan.serversimulation;

import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.location.gps.scanner.GpsWalkItem;
import com.allevan.location.pressure.scanner.PressureActScanResultProvider;
import com.allevan.location.pressure.scanner.PressureWalkItem;
import com.allevan.log.PipeLine;
import com.allevan.log.ReadFromServerPipe;
import com.allevan.wifi.scanner.WifiActScanResultProvider;
import com.allevan.wifi.scanner.WifiWalkItem;

public class ServerScanner implements Runnable {
	private static ServerScanner instance;
	private ServerWalk walk = null;
	/**
	 * volatile, so a flag set from another thread is seen by the loop thread.
	 */
	private volatile boolean shutDown;
	private ReadFromServerPipe readFromServerPipe;
	
	private final WifiActScanResultProvider theWifiActScanResultProvider;
	private final PressureActScanResultProvider thePressureActScanResultProvider;
	private final GpsActScanResultProvider theGpsActScanResultProvider;
	
	private ServerScanner() {
		super();
		this.shutDown = false;
		this.theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
		this.thePressureActScanResultProvider = PressureActScanResultProvider.getInstance();
		this.theGpsActScanResultProvider = GpsActScanResultProvider.getInstance();
	}
	
	public static ServerScanner getInstance() {
		if (ServerScanner.instance == null) {
			ServerScanner.instance = new ServerScanner();
		}
		return ServerScanner.instance;
	}
	
    public void start() {
		readFromServerPipe = new ReadFromServerPipe();
        Thread t = new Thread( this );
        t.setName("VirtualScannerFromServer");
        t.start();       	    	
    }

    public void shutDown() {
    	shutDown = true;
    	this.walk = null;
    }
    
    public void stop() {
    	shutDown = true;
    }
    
    /**
     * The main loop.
     */
    public void run() {
    	
		try {
	    	while( !shutDown) {
	    		
	    		PipeLine[] lines = readFromServerPipe.receive("VirtualWalk");
	    		for ( PipeLine theLine : lines ) {
	    			// Removing the wrapper tags and a zero timestamp element leaves text that
	    			// begins with the scan, pressure or gps prefix that parseServerWalkItem
	    			// dispatches on.
	    			String theString = theLine.text.replace("<PipeLine>", "").replace("</PipeLine>", "").replace("<Timestamp>0</Timestamp>", "");
	    			ServerWalkItem theItem = ServerWalkItem.parseServerWalkItem(theString);
	    			// The walk is created once the first line arrives; until then the loop sleeps
	    			// 200 ms per round.
	    			if ( this.walk == null ) {
	    				this.walk = new ServerWalk();
	    			}
	    			if ( theItem != null ) {
	    				this.walk.add(theItem);
	    			}
	    		}
	    		if ( this.walk == null ) {
	    			Thread.sleep(200);
	    			continue;
	    		}
	    		int itemsCount = this.walk.size();
	    		if ( itemsCount == 0 ) {
	    			Thread.sleep(200);
	    			continue;
	    		}
				// Drains the whole walk before receiving again and pauses 100 ms per item, so 20
				// queued items take about two seconds to deliver.
				while ( this.walk.size() > 0) {
		    		ServerWalkItem item = this.walk.getNext();
		    		// An item that matches none of the three types is removed and silently
		    		// dropped.
		    		if ( item instanceof WifiWalkItem) {
		    			theWifiActScanResultProvider.putServerScan( (WifiWalkItem) item );
		    		}
		    		if ( item instanceof PressureWalkItem) {
		    			thePressureActScanResultProvider.putServerScan( (PressureWalkItem) item );
		    		}
		    		if ( item instanceof GpsWalkItem) {
		    			theGpsActScanResultProvider.putServerScan( (GpsWalkItem) item );
		    		}
		    		Thread.sleep(100);
				}
	    	}
		} catch ( Exception e ) {
			// Any exception, including an interrupt during sleep, ends the loop.
			e.printStackTrace();
		}
		
		
		/**
		 * 1.) Get the items from the PipeLine
		 * 2.) Proceed with the items
		 * 3.) Sleep a short time
		 */
    	shutDown = false;
    }

}
