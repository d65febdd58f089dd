/*
 * Turns a device orientation sensor into a rounded map orientation. When the map mode becomes
 * MapMode_TrackingWithCompass the sensor listener is registered and stores each event's first
 * value as the heading. start runs a timer that hands that heading to pushValue every second,
 * which publishes a changed "Orientation" through MapSettings. The heading field is written by
 * sensor callbacks and read on the timer thread. Leaving compass mode unregisters the listener and
 * publishes orientation 0.
 */
package com.allevan.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public class MapCompass implements IMapSettingsWatcher {
    private int currentOrientation;
    private float currentCompassOrientation;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private int valueInd = 0;
    private MapView mapView;
    private boolean on = false;
    private Timer timerUpdate;

    public MapCompass( MapView mapView ) {
        this.mapView = mapView;
		
        MapSettings.getInstance( ).addWatcher( this );
    }
		

    /**
     * Turns the sensor off before cancelling the timer; a timer exists only after start has run.
     */
    protected void stop( ) {
        setOn( false );
		
        if ( timerUpdate != null ) {
            timerUpdate.cancel( );
        }
    }

    protected void start( ) {
        // First tick after one second, then one every second; each call creates a new Timer.
        timerUpdate = new Timer( "MapCompass" );
        timerUpdate.schedule( new TimerTask( ) {
            public void run( ) {
                pushValue( (int) currentCompassOrientation );
            }
		}, 1000, 1000 );
    }
	
    /**
     * Does nothing unless the value changes; the sensor manager and default orientation sensor are
     * fetched once, on the first change. Exceptions are caught and dropped after on has already
     * been updated.
     */
    protected void setOn( boolean val ) {
        if ( val != on ) {
            on = val;

            try {
                if ( mSensorManager == null ) {
                    mSensorManager = (SensorManager) mapView.getContext( ).getSystemService( Context.SENSOR_SERVICE );
                }
                if ( mSensor == null ) {
                    mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION );
                }
			
                if ( on ) {
                    mSensorManager.registerListener( mListener, mSensor, SensorManager.SENSOR_DELAY_GAME );
			    } else {
                    mSensorManager.unregisterListener( mListener );

                    // Zeroed so a timer that is still running publishes 0 rather than the last
                    // heading.
                    currentCompassOrientation = 0;
                }
            } catch ( Exception e ) {
				
            }
        }
    }
	
    private final SensorEventListener mListener = new SensorEventListener() {
		
        public void onSensorChanged( SensorEvent event ) {
            float[] mValues = event.values;
            // Events that arrive once on is false are ignored.
            if ( mValues != null && on ) {
                float val = mValues[ 0 ];
                currentCompassOrientation = val;
            }
        }
		
        public void onAccuracyChanged( Sensor sensor, int accuracy ) {
        }
    };
	
    // Rounds the heading to the nearest 30 degrees and publishes it when it changes
    public void pushValue( int val ) {
        // E.g. -20 becomes 340, (340+15)/30 = 11, times 30 = 330; 350 gives 365/30 = 12, so 360
        // rather than 0.
        int so = ( ( ( val + 360 ) % 360 ) + 15 ) / 30;

        so = so * 30;
        int lastOrientation = currentOrientation;
        currentOrientation = so;

        if ( lastOrientation != currentOrientation ) {
            MapSettings.getInstance( ).setProperty( "Orientation", (Object) currentOrientation );
        }
    }

    public void onPropertyChanged( String propertyName, Object propertyValue ) {
        if ( propertyName.equals( "MapMode" ) ) {
            // The sensor runs only in MapMode_TrackingWithCompass. Leaving that mode publishes orientation 0.
            if ( MapSettings.getInstance( ).getMapMode( ) == MapView.MapMode_TrackingWithCompass ) {
                setOn( true );
            } else {
                setOn( false );
                // pushValue(0) yields 0 and publishes only if the last value was not already 0.
                pushValue(0);
            }
        } else if ( propertyName.equals( "Orientation" ) ) {
        	
        }
    }
}
