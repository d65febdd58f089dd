/*
 * Decides whether the current device gets admin rights by comparing its Android ID, ignoring case,
 * against three fixed values.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.provider.Settings;

public class AdminTools 
{
	// Admin devices are recognised by their Android ID.
	public static boolean isAdminDevice(Context context)
	{
		// Stays false unless a value matches; a null ID or any exception while reading it also
		// leaves it false.
		boolean isAdmin =false;
		try
		{
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId != null)
			{
			    if (deviceId.equalsIgnoreCase("5006eaf00f85eb36"))
			    	isAdmin =true;
			    else if (deviceId.equalsIgnoreCase("ebf6cb41d32cb440"))
			    	isAdmin =true;
			    else if (deviceId.equalsIgnoreCase("c5e211978a20a94f"))
			    	isAdmin =true;
			}
		}
		catch (Exception e)
		{
		}
		return isAdmin;
	}
}
