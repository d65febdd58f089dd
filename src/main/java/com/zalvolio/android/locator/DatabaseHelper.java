package com.zalvolio.android.locator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.Set;

/**
 * The location database: the MAC addresses of the access points that each location's Wi-Fi map
 * knows, so that a scan tells the location it was taken in.
 */
class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE = "LocationMacs";

	public DatabaseHelper(Context context) {
		super(context, "locator.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (locationID INTEGER, mac TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the MAC addresses stored for the location.
	 */
	public synchronized void fillLocation(int locationID, Set<Wifi_MacAddress> macs) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE, "locationID = ?", new String[] { String.valueOf(locationID) });
			ContentValues values = new ContentValues();
			for (Wifi_MacAddress mac : macs) {
				values.put("locationID", locationID);
				values.put("mac", mac.toString());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return the location that knows the most of the MAC addresses, or -1 if none knows any
	 */
	public synchronized int findLocation(Wifi_MacAddress[] macs) {
		String[] args = new String[macs.length];
		for (int i = 0; i < macs.length; i++)
			args[i] = macs[i].toString();
		String marks = String.join(",", Collections.nCopies(macs.length, "?"));
		Cursor cursor = getReadableDatabase().rawQuery("SELECT locationID FROM " + TABLE + " WHERE mac IN (" + marks
				+ ") GROUP BY locationID ORDER BY COUNT(*) DESC LIMIT 1", args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
