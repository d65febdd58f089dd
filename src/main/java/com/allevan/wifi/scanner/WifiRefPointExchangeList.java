/*
 * A list of WifiRefPointExchangeItem records, serialized as an int count followed by each item,
 * which can be turned into WifiRefPoint objects that carry reference scans.
 */
package com.allevan.wifi.scanner;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.route.WifiRefPoint;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class WifiRefPointExchangeList {

    private ArrayList<WifiRefPointExchangeItem> items = new ArrayList<WifiRefPointExchangeItem>();
    
    public void clear()
    {
    }
    
    public void append(WifiRefPointExchangeItem item)
    {
        items.add(item);
    }
    
    public void appendToBuffer(ByteBuffer buffer)
    {
        int len = items.size();
        buffer.putInt(len);
        for (WifiRefPointExchangeItem item : items)
            item.appendToBuffer(buffer);
    }
    
    /**
     * Each item becomes a WifiRefPoint at its coordinates whose reference WifiScan holds one
     * access point per stored scan, using the stored levelPercent as signal strength rather than
     * recomputing it from rssi; channel and frequency are not carried over.
     */
    public WifiRefPoint[] getRefPoints()
    {
        int len = 0;
        if (items != null)
            len = items.size();
        WifiRefPoint[] result = new WifiRefPoint[len];
        int i = 0;
        for (WifiRefPointExchangeItem item : items)
        {
            WifiRefPoint r = new WifiRefPoint(item.x, item.y, item.z);

            WifiScan ws = new WifiScan();
            MyScanResult[] srs = item.scans;
            for (MyScanResult sr : srs)
            {
                WifiAccessPointInfo ap = new WifiAccessPointInfo();
                ap.setRssi(sr.rssi);
                ap.setSsid(sr.SSID);
                ap.setSignalStrength(sr.levelPercent);
                MacAddress macAdr = new MacAddress(sr.BSSID);
                ap.setMacAddress(macAdr);
            
                ws.addAP(ap);
            }
            r.setRefScan(ws);
            result[i] = r;
            i++;
        }
        
        return result;
    }
    
    public void createFromBuffer(ByteBuffer buffer)
    {
        int count = buffer.getInt();
        // Throws before items is replaced, so a rejected count keeps the previous list; an error
        // while reading the items leaves the new, partly filled list in place.
        if ((count < 0) || (count > buffer.remaining()))
            throw new BufferUnderflowException();
        items = new ArrayList<WifiRefPointExchangeItem>();
        for (int i=0; i<count; i++)
        {
            WifiRefPointExchangeItem item = new WifiRefPointExchangeItem();
            item.createFromBuffer(buffer);
            items.add(item);
        }
    }
    
}
