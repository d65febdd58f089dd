/*
 * Forwards simulation commands and recorded walk items, received as inserts, to the Wi-Fi and
 * pressure scan provider singletons. An insert with CMD switches both providers between their real
 * and simulated sources. An insert with WALK_ITEM parses the text and hands the scan to the
 * matching provider. The other operations do nothing.
 */
package com.zalvolio.android.locator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * Stellt diverse Inhalte zur Verfuegung.
 * 
 */
public class WalkItemsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zalvolio.android.locator.WalkItemsProvider";
    private static final String NOTES_TABLE_NAME = "walkitems";
    private static HashMap<String, String> notesProjectionMap;
    private static final int NOTES = 1;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, NOTES_TABLE_NAME, NOTES);
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SimuWalkItem simuWalkItem;
        
        String walkItemAsString = values.getAsString("WALK_ITEM");
		
		// CMD is checked first, so an insert carrying both CMD and WALK_ITEM runs only the command
		// and drops the item.
		if (values.containsKey("CMD"))
		{
			String cmd = values.getAsString("CMD");
			if (cmd.equalsIgnoreCase("SIMU_ON"))
			{
				// Switching only from the real source keeps a repeated SIMU_ON from resetting the
				// Wi-Fi tact counter and current scan.
				if (Wifi_ActScanResultProvider.getInstance().getActiveScanSource() ==  Wifi_ActScanResultProvider.SCAN_SOURCE_REAL)
				{
					Wifi_ActScanResultProvider.getInstance().switchToSimulation();
				}
				if (Pressure_ActScanResultProvider.getInstance().getActiveScanSource() ==  1)
				{
					Pressure_ActScanResultProvider.getInstance().switchToServerScan();
				}
			}
			// An unknown command string matches neither test and leaves both sources unchanged.
			if (cmd.equalsIgnoreCase("SIMU_OFF"))
			{
				if (Wifi_ActScanResultProvider.getInstance().getActiveScanSource() ==  Wifi_ActScanResultProvider.SCAN_SOURCE_SIMULATION)
				{
					Wifi_ActScanResultProvider.getInstance().switchToRealScan();
				}
				if (Pressure_ActScanResultProvider.getInstance().getActiveScanSource() ==  2)
				{
					Pressure_ActScanResultProvider.getInstance().switchToSensorScan();
				}
			}
		}
		else
		if (values.containsKey("WALK_ITEM"))
		{
            // The parser is chosen by the prefix scan, pressure or gps, and any other text yields
            // null. A null fails both instanceof tests, and gps items reach no provider.
            simuWalkItem = SimuWalkItem.parseServerWalkItem(walkItemAsString);
            if (simuWalkItem instanceof Wifi_WalkItem) {
            	Wifi_WalkItem wifiWalkItem = (Wifi_WalkItem)simuWalkItem;
        		Wifi_ActScanResultProvider.getInstance().putSimulationScan(wifiWalkItem);
            }
            if (simuWalkItem instanceof Pressure_WalkItem) {
            	Pressure_WalkItem pressureWalkItem = (Pressure_WalkItem)simuWalkItem;
            	Pressure_ActScanResultProvider.getInstance().putServerScan(pressureWalkItem);
            }
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
