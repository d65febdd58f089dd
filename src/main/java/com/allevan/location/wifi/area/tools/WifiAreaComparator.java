package com.allevan.location.wifi.area.tools;

import com.allevan.location.wifi.general.WifiArea;

import java.util.Comparator;

/**
 * Comperator does implement the order of position r1 > r2 > r3 ... rn
 *
 */
public class WifiAreaComparator implements Comparator<WifiArea>
{
    @Override
    public int compare(WifiArea	wifiResultArea1, WifiArea wifiResultArea2)
    {
        double result1	= wifiResultArea1.getResult();
        double result2	= wifiResultArea2.getResult();


        // Sorts in descending order of result, so the larger result comes first; equal results
        // compare as 0.
        return (result1 < result2 ? 1 : (result1 > result2 ? -1 : 0));
    }
}
