/*
 * Holds one access-point observation (SSID, BSSID text, capability string, RSSI, frequency and a
 * 0..100 level) and converts it to and from three forms: a compact binary record in a ByteBuffer,
 * a single self-closing ap XML element, and a loose key=value text line. appendToBuffer and
 * createFromBuffer must stay in step field by field: a length-prefixed SSID, the MAC as a long,
 * then rssi, frequency and levelPercent. The capability string is carried in neither the binary
 * nor the XML output.
 */
package com.allevan.wifi.scanner;

import android.net.wifi.ScanResult;

import com.allevan.data.MacAddress;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class MyScanResult {
    
    public String SSID;
    public String BSSID;
    public String capabilities;
    public int rssi;
    public int frequency;
    public int levelPercent;
    
    public MyScanResult()
    {
        SSID = "";
        BSSID = "";
        capabilities = "";
        rssi = 0;
        frequency = 0;
        // -1 marks a level not derived from rssi; the other constructors compute it, so -70 dBm
        // gives (int)(-70+75.833)+15 = 20.
        levelPercent = -1;
    }
    
    public MyScanResult(String ssid,  String mac, String caps, int rssi, 
            int frequency)
    {
        SSID = ssid;
        BSSID = mac;
        capabilities = caps;
        this.rssi = rssi;
        levelPercent = WifiScanMath.transformSignalStrengthToPercentage(rssi);
        this.frequency = frequency;
    }
    
    
    public MyScanResult(ScanResult scanResult)
    {
        SSID = scanResult.SSID;
        BSSID = scanResult.BSSID;
        capabilities = scanResult.capabilities;
        rssi = scanResult.level;
        levelPercent = WifiScanMath.transformSignalStrengthToPercentage(rssi);
        frequency = scanResult.frequency;
    }
    
    public String toString()
    {
        return toXML();
    }
    
    /**
     * The record takes 24 + 2 × SSID length bytes: a 4-byte length, 2 bytes per char, an 8-byte
     * MAC and three 4-byte ints, so SSID "lab" takes 30 bytes and the buffer needs that much room.
     */
    public void appendToBuffer(ByteBuffer buffer)
    {
        int len = SSID.length();
        buffer.putInt(len);
        for (int i=0; i<len; i++)
        {
            buffer.putChar(SSID.charAt(i));
        }
        MacAddress macAdr = new MacAddress(BSSID);
        buffer.putLong(macAdr.getLongVal());
        buffer.putInt(rssi);
        buffer.putInt(frequency);
        buffer.putInt(levelPercent);
    }
    
    public boolean createFromBuffer(ByteBuffer buffer)
    {
        boolean failed = false;
        try
        {
            int len = buffer.getInt();
            // Each char needs 2 bytes, so a length above half the remaining bytes cannot be
            // satisfied and is rejected before anything is allocated.
            if ((len < 0) || (len > buffer.remaining() / 2))
                return false;
            CharBuffer buf = CharBuffer.allocate(len);
            
            for (int i=0; i<len; i++)
            {
                char ch = buffer.getChar();
                buf.append(ch);
            }
            ((Buffer) buf).position(0);
            char[] sBuf = new char[len];
            buf.get(sBuf);
            SSID = new String(sBuf);
            
            long mac = buffer.getLong();
            MacAddress macAdr = new MacAddress(mac);
            BSSID = macAdr.toString();
            
            rssi = buffer.getInt();
            frequency = buffer.getInt();
            levelPercent = buffer.getInt();
            return true;
        }
        catch (Exception err)
        {
            // Any read error, such as running out of bytes, gives false; fields assigned before
            // the error keep their new values, and the buffer position stays where reading
            // stopped.
            failed = false;
        }
        return failed;
    }
    
    /**
     * Only the SSID goes through escapeXml, so SSID a&b is written as a&amp;b while BSSID and the
     * numbers are written as they are.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<ap");
        sb.append(" ssid=\"");
        sb.append(escapeXml(SSID));
        sb.append("\"");
        
        sb.append(" mac=\"");
        sb.append(BSSID);
        sb.append("\"");

        sb.append(" rssi=\"");
        sb.append(rssi);
        sb.append("\"");
        
        sb.append(" frequency=\"");
        sb.append(frequency);
        sb.append("\"");
        
        sb.append(" levelPercent=\"");
        sb.append(levelPercent);
        sb.append("\"");
        
        sb.append(" />");
        return sb.toString();
    }
    
    // Escapes characters that would break an XML attribute value
    private static String escapeXml(String text)
    {
        // null passes through unchanged.
        if (text == null) return text;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i=0; i<text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(ch); break;
            }
        }
        return sb.toString();
    }
    
    
    /**
     * Returns the text after the first occurrence of key up to the next space, e.g. key rssi= in
     * "rssi=-60 mac=x" gives "-60"; gives "" when the key is missing or no space follows, so a
     * value at the very end of src is not read.
     */
    private static String parseValue(String key, String src)
    {
        String value = "";
        
        int startIndex = src.indexOf(key, 0);
        if (startIndex<0) return value;
        String rest = src.substring(startIndex + key.length());
        int end = rest.indexOf(" ");
        if (end<0) return value;
        value = rest.substring(0, end);
        
        return value;
    }
    
    /**
     * Keys that are not found leave the defaults of the no-argument constructor; a non-numeric
     * number field makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static MyScanResult parse(String src)
    {
        MyScanResult result = new MyScanResult();
        
        result.BSSID = parseValue("mac=", src);
        result.SSID = parseValue("ssid=", src);
        result.capabilities = parseValue("cap=", src);
        String valStr = parseValue("rssi=", src);
        if (valStr.length() > 0)
            result.rssi = Integer.parseInt(valStr);
        valStr = parseValue("levelpercent=", src);
        if (valStr.length() > 0)
            result.levelPercent = Integer.parseInt(valStr);
        valStr = parseValue("frequency=", src);
        if (valStr.length() > 0)
            result.frequency = Integer.parseInt(valStr);
        // When present, channel= is also stored in frequency, replacing any frequency= value read
        // above.
        valStr = parseValue("channel=", src);
        if (valStr.length() > 0)
            result.frequency = Integer.parseInt(valStr);
        
        return result;
    }

}
