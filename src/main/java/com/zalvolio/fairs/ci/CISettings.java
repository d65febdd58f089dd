/*
 * Reads configuration strings and boolean feature switches from the first item of the global
 * "COLORS" data items, and substitutes the caller's default when a key is absent. getValue is the
 * single lookup. getBool compares its result to "TRUE", ignoring case. The feature, channel,
 * tracking, fair-name and URL accessors each fix a key and a default and delegate to these two.
 */
package com.zalvolio.fairs.ci;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;

public class CISettings
{
	public static String getValue(String keyID, String defaultValue)
	{
		// Reads the values from the first item of the "COLORS" items object
		final DataItems dataItems = GOinGlobalData.getInstance().getDataItems("COLORS");
		// Index 0 is read without a length check, so the COLORS set must hold at least one item.
		final DataItem dataItem = dataItems.getItems()[0];
		
		if (dataItem.hasProperty(keyID))
			return dataItem.getProperty(keyID);
		
		return defaultValue;
	}
	
	public static boolean getBool(String keyID, boolean defaultValue)
	{
		// The boolean default is turned into "true" or "false" before the lookup, so a missing key
		// yields the default; for example, false becomes "false", which does not equal "TRUE", so
		// the result is false. Any stored value other than TRUE, in any case, reads as false.
		return getValue(keyID, defaultValue + "").equalsIgnoreCase("TRUE");
	}
	
	public static boolean isAugmentedRealitySupported()
	{
		return CISettings.getBool("FUNCTION.AUGMNENTEDREALITY", false);
	}
	
	public static boolean isNewsSupported()
	{
		return CISettings.getBool("FUNCTION.NEWS", false);
	}
	
	public static boolean isCityGuideSupported()
	{
		return CISettings.getBool("FUNCTION.CITYGUIDE", false);
	}
	
	public static String getYouTubeChannel()
	{
		return CISettings.getValue("YOUTUBE.CHANNEL", "");
	}
	
	public static boolean isBuddyFinderSupported()
	{
		return CISettings.getBool("FUNCTION.BUDDYFINDER", false);
	}
	
	public static boolean isExtProductsSupported()
	{
		return CISettings.getBool("FUNCTION.EXTPRODUCTS", false);
	}
	
	public static boolean is3DSupported()
	{
		return CISettings.getBool("FUNCTION.3DMAPS", false);
	}
	
	public static String getRackingID()
	{
		return CISettings.getValue("ANALYTICS.TRACKINGID", "");
	}
	
	public static boolean isTrackingSupported()
	{
		// Tracking counts as enabled only when the analytics tracking ID is non-empty; a missing
		// key gives "" and therefore false.
		return CISettings.getRackingID().length() != 0;
	}
	
	public static String getFairName()
	{
		return CISettings.getValue("FAIR.NAME", "");
	}
	
	public static String getInfoURL()
	{
		// The property key itself comes from the GOinString table under "INFO.URLID", so the name
		// looked up is not fixed in this class.
		return getValue(GOinString.getString("INFO.URLID"), "");
	}
	
	public static String getMobileURL()
	{
		return getValue(GOinString.getString("MOBILE.URLID"), "");
	}
	
	public static boolean isYouTubeSupported()
	{
		return CISettings.getYouTubeChannel().length() > 0;
	}
}
