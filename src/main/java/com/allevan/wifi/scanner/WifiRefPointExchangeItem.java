/*
 * One reference point, made of x, y, z coordinates and the scans seen there, written to and read
 * from a ByteBuffer as three floats, an int count and then each MyScanResult record in turn.
 */
package com.allevan.wifi.scanner;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class WifiRefPointExchangeItem {

    public float x;
    public float y;
    public float z;
    public MyScanResult[] scans;
    
    
    public WifiRefPointExchangeItem()
    {
        x = 0;
        y = 0;
        z = 0;
        scans = new MyScanResult[0];
    }
    
    public WifiRefPointExchangeItem(float x, float y, float z, MyScanResult[] wifiScans)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.scans = wifiScans;
    }

    
    public void appendToBuffer(ByteBuffer buffer)
    {
        buffer.putFloat(x);
        buffer.putFloat(y);
        buffer.putFloat(z);
        
        int count = scans.length;
        buffer.putInt(count);
        for (int i=0; i<count; i++)
            scans[i].appendToBuffer(buffer);
    
    }
    
    public boolean createFromBuffer(ByteBuffer buffer)
    {
        // Always true; failures show up as exceptions from the buffer reads.
        boolean rv = true;
        
        x = buffer.getFloat();
        y = buffer.getFloat();
        z = buffer.getFloat();
        
        int count = buffer.getInt();
        // Each scan record takes at least 24 bytes, so this bound only rules out impossible
        // counts; a short buffer still throws once a read runs out.
        if ((count < 0) || (count > buffer.remaining()))
            throw new BufferUnderflowException();
        
        scans = new MyScanResult[count];
        for (int i=0; i<count; i++)
        {
            MyScanResult scan = new MyScanResult();
            scan.createFromBuffer(buffer);
            scans[i] = scan;
        }
        
        return rv;
    }
    
}
