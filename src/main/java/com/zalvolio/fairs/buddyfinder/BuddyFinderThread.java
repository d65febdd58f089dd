/*
 * Runs a background loop that, every five seconds, refreshes the buddy list and, while the buddy
 * finder is switched on, reports the device's position to the web service. A single static
 * instance is started and stopped through the static methods. The loop ends when stop sets the
 * volatile destroyed flag or when its sleep is interrupted.
 */
package com.zalvolio.fairs.buddyfinder;

import android.content.Context;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.Pos2D;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.calterix.android.maps.MyLocation;

public class BuddyFinderThread implements Runnable {

	private final Context context;
    private Thread thread;
    private volatile boolean destroyed = false;

    private static BuddyFinderThread instance;

    protected BuddyFinderThread(Context context){
        this.context = context;
    }
    
    /**
     * Replaces the static instance on each call; no thread is created when the buddy finder is not
     * supported.
     */
    public static void start(Context context){
        instance = new BuddyFinderThread(context);
        instance.start();
    }
    
    /**
     * Only sets the flag, so the thread can finish its current sleep and pass before the loop
     * ends.
     */
    public static void stop(){
    	if (instance != null){
    		instance.destroyed = true;
    		instance = null;
    	}
    }

	protected void start() {
		if (CISettings.isBuddyFinderSupported()){
	        thread = new Thread(this);
	        thread.setName("BuddyFinderThread");
	        thread.start();
		}
	}

	@Override
	public void run() {
		int userID = -1;
		boolean firstTime = true;

		while (destroyed == false) {
			
			// Erst mal warten
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                break;
            }						
			
			String password = BuddyFinderTools.getUserPassword(context);
			// The user ID is cached once it is positive, so lookups repeat only until one
			// succeeds.
			if (userID <= 0) {
				userID =  BuddyFinderTools.getOwnUserID(context);
			}
			
			// Keine UserID vorhanden
			if (userID <= 0){
				continue;
			}
			
			boolean buddyFinderOn = BuddyFinderSettings.getInstance().isOn();
			if (buddyFinderOn == false){
				// Nur einmal aktualisieren
				if (firstTime){
					if (BuddyFinderTools.createMyBuddies(context) != null)
						firstTime = false;
				}
				continue;
			}

			// Immer aufrufen, wenn BuddyFinder an ist!
			BuddyFinderTools.createMyBuddies(context);
			
			// Position eintragen
			MyLocation myLocation = Locator.getInstance().getMyLocation();
			if (myLocation != null) {
				Pos2D pos = GPSConverter.latLongToMeters(myLocation.getLatitude(), myLocation.getLongitude());
				// Shifts the metre coordinates and inverts y around 5000; for example, (120, 300)
				// becomes (5120, 4700), and the cast then truncates any fraction.
				pos.x += 5000;
				pos.y = 5000 - pos.y;
				int locID = GOinGlobalData.getInstance().getActiveLocationID();
				int x = (int) pos.x;
				int y = (int) pos.y;
				// The level is scaled by 3, so level 2 is sent as z 6.
				int z = myLocation.getLevel() * 3;
				BuddyFinderWebService service = new BuddyFinderWebService();
				service.updateUserPosition(userID, locID, x, y, z, locID+"", password);
			}
		}
	}

}
