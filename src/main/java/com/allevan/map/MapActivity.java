/*
 * Hosts the map screen: a position button cycles the map mode, a floor button opens a floor
 * chooser, and touch events go to the MapView. onCreate registers the activity with MapSettings
 * and the WayProvider singleton, and onDestroy removes both registrations. Setting changes update
 * the position button's image and the floor button's label and visibility, and the user position
 * is passed on as the way provider's start. Way provider notifications show or hide a route
 * calculation panel, or hand a finished WayResult to MapSettings and redraw the map.
 */
package com.allevan.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.R;
import com.allevan.data.Floor;
import com.allevan.interfaces.IWayProviderWatcher;
import com.allevan.provider_temp.WayProvider;
import com.allevan.provider_temp.WayProviderState;
import com.allevan.ways.WayResult;

import java.util.Timer;

public class MapActivity extends Activity implements IMapSettingsWatcher, IWayProviderWatcher  {
    private MapView mapView;
    private Timer timer;
    private View viewCalcWay;
    private LinearLayout viewMapInfo;
    private MapSettings mapSettings;
    private Button buttonChangeFloor;
    private Button buttonPos;
		
    private boolean doScan;

    /**
     * Cycles the mode modulo 2: 0 becomes 1, 1 becomes 0, and a mode of 2 becomes 1, so this
     * button never selects a value of 2 or above.
     */
    protected void onPosition() {
        int currentMode = mapSettings.getMapMode( );
        currentMode = ( currentMode + 1 ) % 2;
        mapSettings.setMapMode( currentMode );
    }

    protected void onChangeFloor() {
        // A new selector is built on each press; it shows nothing when MapSettings has no current
        // building.
        MapFloorSelector mapFloorSelector = new MapFloorSelector( this, mapSettings );
        mapFloorSelector.show( );
    }

    @Override
    public void onPause() {
        super.onPause( );
        doScan = false;
    }

    @Override
    public void onResume() {
        super.onResume( );
        doScan = false;
    }

    @Override
    public void onStop() {
        super.onStop( );
        doScan = false;
    }

    /**
     * Cancel the timer and leave the watchers of onCreate before super.onDestroy. Nulling the
     * field makes a repeated call skip cancel.
     */
    @Override
    public void onDestroy() {
        doScan = false;
        if ( timer != null ) {
            timer.cancel( );
        }
        timer = null;
        mapSettings.removeWatcher( this );
        WayProvider.getInstance().removeWatcher( this );
		
        super.onDestroy( );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
		
        setContentView( R.layout.zalvolio_map_view );
        mapSettings = MapSettings.getInstance( );

        // The two buttons of the layout: position cycles the map mode, floor opens the floor selector.
        buttonPos = (Button) findViewById( R.id.buttonPos );
        buttonPos.setOnClickListener( new View.OnClickListener( ) {
            public void onClick( View v ) {
                onPosition( );
            }
        } );
        buttonChangeFloor = (Button) findViewById( R.id.buttonChangeFloor );
        buttonChangeFloor.setOnClickListener( new View.OnClickListener( ) {
            public void onClick( View v ) {
                onChangeFloor( );
            }
        } );
		
        mapView = (MapView) findViewById( R.id.MapView );
	
        // onPropertyChanged writes to both buttons, so they are looked up before this
        // registration.
        mapSettings.addWatcher( this );

        viewMapInfo = (LinearLayout) findViewById( R.id.MapInfoView );

        // The calculation panel is inflated without a parent and added to the info container; both
        // start hidden until a calculating or loading state is reported.
        LayoutInflater inflater = (LayoutInflater) mapView.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        viewCalcWay  = inflater.inflate( R.layout.zalvolio_map_calcway, null );
        viewCalcWay.setVisibility( View.INVISIBLE );
        viewMapInfo.addView( viewCalcWay );
        viewMapInfo.setVisibility( View.INVISIBLE );
        
        // Registered last, since onWayProviderChanged uses viewCalcWay and viewMapInfo, which
        // exist only from here on.
        WayProvider.getInstance().addWatcher( this );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
	// The MapView's return value becomes the activity's, so the activity's own touch handling is
	// bypassed.
	return mapView.onTouchEvent( event );
    }

    public void onPropertyChanged( String propertyName, Object propertyValue ) {
    	
        if ( propertyName.equals( "MapMode" ) ) {
            // MapMode_TrackingWithCompass is the mode in which MapCompass turns the sensor on. Any
            // other value leaves the button image unchanged.
            switch ( mapSettings.getMapMode() ) {
                case MapView.MapMode_Free:
                    buttonPos.setBackgroundResource( R.drawable.map_pos );
                    break;
                case MapView.MapMode_Tracking:
                    buttonPos.setBackgroundResource( R.drawable.map_pos_active );
                    break;
                case MapView.MapMode_TrackingWithCompass:
                    buttonPos.setBackgroundResource( R.drawable.title_button_selected );
                    break;
            }
        }
        else if ( propertyName.equals( "CurrentFloor" ) ) {
            MapSettings mapSettings = MapSettings.getInstance( );

            Floor currentFloor = mapSettings.getCurrentFloor( );
            // With no current floor the button is taken out of the layout (GONE); otherwise it
            // reads "Floor " plus the floor name.
            if ( currentFloor == null ) {
                buttonChangeFloor.setVisibility( View.GONE );
            } else {
                buttonChangeFloor.setText( "Floor " + currentFloor.getFloorName() );
                buttonChangeFloor.setVisibility( View.VISIBLE );
            }
        } else if ( propertyName.equals( "UserPos" ) ) {
            MapSettings mapSettings = MapSettings.getInstance( );
			
            // Every user position update becomes the way provider's start position.
            WayProvider.getInstance().setStartPos( mapSettings.getUserPos( ) );
				
        }
    }

    /**
     * Returns true only for key code 4, consuming that key; all other keys return false without
     * reaching the superclass handler.
     */
    public boolean onKeyDown( int keyCode, android.view.KeyEvent event ) {   
        return keyCode == 4;
    };

    public void onWayProviderChanged( int propertyID, Object propertyValue) {
    	
        // Property 0 ignores propertyValue and re-reads the provider state; property 1 carries the
        // result object; other IDs do nothing.
        if ( propertyID == 0 ) {
            WayProviderState state = WayProvider.getState( );
            // Calculating and LoadingWays both show the panel; any other state hides it with its
            // container.
            if (  state == WayProviderState.Calculating || state == WayProviderState.LoadingWays ) {
                viewCalcWay.setVisibility( View.VISIBLE );
                viewMapInfo.setVisibility( View.VISIBLE );
            } else {
                viewCalcWay.setVisibility( View.INVISIBLE );
                viewMapInfo.setVisibility( View.INVISIBLE );
            }
        }
        else if ( propertyID == 1 )
        {
            // new WayResult is ready to be drawn
            WayResult wayResult = (WayResult) propertyValue;

            // The result is stored in MapSettings first, then invalidate schedules a redraw of the
            // map view.
            MapSettings.getInstance().setWayResult( wayResult );
            mapView.invalidate();
        }
    }
 }
