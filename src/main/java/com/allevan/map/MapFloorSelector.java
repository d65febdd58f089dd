/*
 * Shows a single-choice dialog of the current building's floors, each labelled "Floor " plus its
 * name, with the current floor preselected. Picking an entry re-reads the current building,
 * switches the map mode to free, stores the chosen floor in MapSettings, redraws the settings' map
 * view and closes the dialog.
 */
package com.allevan.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.allevan.data.Building;
import com.allevan.data.Floor;

import java.util.ArrayList;

public class MapFloorSelector {
    private final Context context;
    private final MapSettings mapSettings;
	
    public MapFloorSelector( Context context, MapSettings mapSettings ) {
        this.context = context;
        this.mapSettings = mapSettings;
    }
		
    public void show( ) {
        Floor currentFloor = mapSettings.getCurrentFloor( );

        Building currentBuilding = mapSettings.getCurrentBuilding( );

        // With no current building no dialog is shown at all.
        if ( currentBuilding == null ) {
            return;
        }
			
        int selectedID = -1;
        ArrayList<Floor> floorList = currentBuilding.getFloors().getFloors();
        CharSequence[] floorNames = new CharSequence[ floorList.size() ];
        for ( int ind = 0; ind < floorList.size(); ind++ ) {
            Floor floor = floorList.get( ind );
			
            floorNames[ ind ] = "Floor " + floor.getFloorName();
            // Matched by reference; if no listed floor is the same object, selectedID stays -1 and
            // no entry is preselected.
            if ( floor == currentFloor ) {
                selectedID = ind;
            }
        }
		
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setTitle( "Select floor" );
        builder.setSingleChoiceItems( floorNames, selectedID, new DialogInterface.OnClickListener( ) {
            public void onClick( DialogInterface dialog, int item ) {
                // The building is read again at click time, and item indexes that building's floor
                // list.
                Building currentBuilding = mapSettings.getCurrentBuilding( );
				
                if ( currentBuilding != null) {
                    ArrayList<Floor> floorList = currentBuilding.getFloors().getFloors();	
				
                    Floor newFloor = floorList.get( item );
				
                    // The mode is reset to MapMode_Free before the floor changes, so watchers see
                    // the mode change first.
                    mapSettings.setMapMode( MapView.MapMode_Free );
                    mapSettings.setCurrentFloor( newFloor );
                    mapSettings.getMapView( ).invalidate( );
                }
			
                // Reached whether or not a building was found, so a choice closes the dialog
                // either way.
                dialog.cancel( );
            }
        } );
 
        AlertDialog alertSelectFloor = builder.create( );
		
        alertSelectFloor.show( );
    }
}
