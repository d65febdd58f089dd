package com.calterix.android.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

class CheckPermissions {
	/**
	 * The map loads its tiles from the internet; without the permission it only warns, since
	 * the map still draws what it has cached.
	 */
	public static void checkPermissions(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
			Log.w("MapView", "MapView needs the permission " + Manifest.permission.INTERNET);
	}
}
