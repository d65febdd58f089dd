/*
 * Pairs a bitmap with its pixel count and a timestamp that drives a fade-in alpha.
 */
package com.allevan.map;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class MapBitmapInfo {
    public final Bitmap bitmap;
    public final int size;
    public int tactID =0;
    
    public long timestamp;
	
    public MapBitmapInfo( Bitmap bitmap ) {
        this.bitmap = bitmap;
		
        if ( bitmap != null ) {
            this.size = bitmap.getWidth( ) * bitmap.getHeight( );
        } else {
            // A null bitmap counts as size 10000.
            this.size = 10000;
        }
        timestamp = SystemClock.elapsedRealtime( );
    }

    public void resetTimestamp( ) {
        timestamp = SystemClock.elapsedRealtime( );
    }

    public int getAlpha( ) {
        // Ramps from 0 to 255 over 500 ms since the timestamp, e.g. 250 ms gives 127;
        // resetTimestamp restarts the ramp.
        int result = (int) ( ( SystemClock.elapsedRealtime( ) - timestamp ) * 255 / 500 );
        if ( result > 255 ) {
            result = 255;
        }
		
        return result;
    }
}
