package com.allevan.location.wifi.position.refpointpool;

import com.allevan.data.MacAddress;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;
import com.allevan.wifi.map.route.WifiRefPoint;

import java.util.ArrayList;
import java.util.Date;

/**
 * Beschreibung:	Entfernt RefPoints, die eine gewisse Entfernung zur letzten Position überschreiten.
 *                Bleiben keine RefPoints übrig, wird die Toleranz mit der Zeit vergrößert;
 *                sonst wird sie zurückgesetzt. <br>
 */
public class FunctionRemoveEuclidDistance extends RefPointPoolFunction {
    
    
    // Attribute
    //
    
    private float indoorTolerance = 60;
    /**
     * The radius actually used. It starts at the base value and is widened only while every point
     * gets cut.
     */
    private float dynamicIndoorTolerance = indoorTolerance;
    
    private int resetTimeout = 20;
    /**
     * Time in seconds of the last call that kept a point. At 0 the first empty result measures
     * from the epoch, which widens the radius a great deal.
     */
    private long timestampCutAllInSec = 0;
    int removeAllCounter = 0;
    
    
    /**
     * Konstruktor
     */
    public FunctionRemoveEuclidDistance() {
        super("RemoveEuclidDistance");
    }

    /**
     * Beschreibung:	Vergrößert die Region-Toleranz abhängig von der vergangenen Zeit<br>
     * 
     * @param timeSpanInSec
     */
    private void corrTolerance(long timeSpanInSec) {
        // Example: with base 60, timeout 20 and 10 s since a point was last kept, the radius is 60
        // * (1 + 10 * 0.5) = 360.
        dynamicIndoorTolerance = indoorTolerance * (1.0f + (10.0f * ((float)timeSpanInSec / resetTimeout)));
    }
    
    
    /**
     * @param f
     */
    public void setIndoorTolerance(float f) {
        indoorTolerance = f;
        dynamicIndoorTolerance = indoorTolerance;
    }

    /**
     * @param i
     */
    public void setResetTimeout(int i) {
        resetTimeout = i;
    }

    @Override
    public ArrayList<WifiRefPoint> apply(ArrayList<WifiRefPoint> refPoints, MacAddress[] macAdresses) {
        
        long nowInSec = new Date().getTime() / 1000;
        long timeSpanInSec = nowInSec - timestampCutAllInSec;

        // hier benötige ich eine Position.
        WifiPosition lastPosition = WifiPositionProvider.getInstance().getWifiOldPosition();
        // With no previous position nothing can be measured, so the same input list is returned
        // unfiltered and the tolerance state stays as it is.
        if(lastPosition == null) return refPoints;
        
        // Initialisieren und alle RefPoints testen, die innerhalb der Entferenung liegen
        int sizePreCheck = refPoints.size();
        
        ArrayList<WifiRefPoint> result = new ArrayList<WifiRefPoint>();
        // Squared values are compared, which avoids a square root. With tolerance 60 the barrier
        // is 3600, so an offset of (30, 40) gives 2500 and the point is kept.
        float distBarrier = dynamicIndoorTolerance * dynamicIndoorTolerance;
        for(WifiRefPoint refPoint : refPoints) {
            // Euklidische Entfernung berechnen und befinden sich die RefPoints in der räumlichen Nähe?
            float difference_x = refPoint.x - lastPosition.getX();
            float difference_y = refPoint.y - lastPosition.getY();
            float dist = difference_x * difference_x + difference_y * difference_y;
            // The comparison is strict, so a point lying exactly on the radius is dropped.
            if(dist < distBarrier) result.add(refPoint);
        }
        
        // Korrektur der Rückgabeparameter
        refPoints = result;
        // A widened radius only applies from the next call on; this call's result stays empty.
        int sizePostCheck = refPoints.size();
        
        // Die Zeit zum Zurücksetzen korrigieren
        if(sizePostCheck > 0) {
            // Keeping any point resets both the clock and the radius to the base value.
            timestampCutAllInSec = nowInSec;
            dynamicIndoorTolerance = indoorTolerance;
        }
        else corrTolerance(timeSpanInSec);
        
        return refPoints;
    }


    @Override
    public void restart() {
        // Only the clock is cleared here. The current radius stays until a call keeps a point.
        timestampCutAllInSec = 0;
    }

}
