/*
 * Holds what one scan reported about a single access point, such as its MAC, signal values, SSID,
 * channel and flags. It writes and reads these through Serializer and Deserializer behind an
 * object hash ID and a version. rssi and ssid are not part of the serialized form, so they are
 * lost in a round trip. deserialize fills this same instance in place.
 */
package com.allevan.wifi.base;

import com.allevan.data.Deserializer;
import com.allevan.data.MacAddress;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;

/**
 * saves the necessary Accesspoint Information for one AccessPoint
 *
 */
public class WifiAccessPointInfo implements ISerialize {
	
	/**
	 * Computed per instance from a fixed name. It is written first by serialize and checked first
	 * by deserialize.
	 */
	public final int OBJ_HASH_ID = GOinHash.GetHash("WifiAccessPointInfo");
	public final short THIS_SERIALIZE_VERSION	    			= 1;	

	/**
	 * Inner Enum zum Speichern des entsprechenden AccessPoint-Modes 
	 */
	public enum ApMode {
		INFRASTRUCTURE(0),
		AD_HOC(1);
		
		private int code;
		
		private ApMode(int c) {
			code = c;
		}
		
		public int getCode() {
			return code;
		}
		
		/**
		 * Any code other than 0 maps to AD_HOC.
		 */
		public static ApMode fromCode(int code) {
			ApMode accesspointMode;
			switch (code) {
			  case 0:  accesspointMode = INFRASTRUCTURE;
			           break;
			  case 1:  accesspointMode = AD_HOC;
			           break;
			  default: accesspointMode = AD_HOC;   
			}

			return accesspointMode;
		}
	}
	
	/**
	 * Speichert die entsprechende Signal-Info der Accesspoint
	 */
    private int rssi;
    
    /**
     * Speichert die entsprechende SSID der Accesspoint
     */
    private String ssid;
	private int signalStrength;
	/**
	 * Stays -1 until setChannel is called or a deserialize fills it.
	 */
	private int channel = -1;
	private boolean web = false;
	private boolean hidden = false;
	private int apMode;
	private boolean ignore;
	private int ssidHash = 0;
	/**
	 * Starts as MacAddress.getEmpty(). deserialize reads into this object rather than replacing
	 * it.
	 */
	private MacAddress macAddress = MacAddress.getEmpty();
    
	public WifiAccessPointInfo() {
	}
	
	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public void setSsid(String val) {
		ssid = val;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	@Override
	public String toString() {
		// Shows signalStrength, not rssi.
		return macAddress.toString() + "=" + signalStrength;
	}
	
	public String forDisplay() {
		// Spaces in the SSID become underscores so the output stays a list of space-separated
		// tokens. ssid must have been set, because it starts as null.
		String ssidFilled = ssid.replace(" ", "_");
		return "mac=" + macAddress.toString() + " rssi=" + rssi + " levelpercent=" + signalStrength + " ssid=" + ssidFilled + " channel=" + channel + " ";
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(int value) {
		signalStrength = value;
	}
	
	public int getChannel() {
		return channel;
	}
	
	public void setChannel(int val) {
		channel = val;
	}
	
	public boolean getWeb() {
		return web;
	}
	
	public void setWeb(boolean val) {
		web = val;
	}
	
	public boolean getHidden() {
		return hidden;
	}
	
	public void setHidden(boolean val) {
		hidden = val;
	}
	
	public int getApMode() {
		return apMode;
	}
	
	public void setApMode(int val) {
		apMode = val;
	}
	
	public boolean getIgnore() {
		return ignore; // general filtering 
	}
	
	public void setIgnore(boolean val) {
		ignore = val;
	}
	public int getSsidHash() {
		return ssidHash;
	}
	
	public void setSsidHash(int val) {
		ssidHash = val;
	}

	public MacAddress getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(MacAddress val) {
		macAddress = val;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public boolean serialize(Serializer ser) {
		boolean bOk = true;
		bOk &= ser.writeObjectHashID(OBJ_HASH_ID);
		bOk &= ser.writeVersion(THIS_SERIALIZE_VERSION);
		bOk &= macAddress.serialize(ser);
		bOk &= ser.writeShort((short)signalStrength); 
		bOk &= ser.writeInt(channel);
		bOk &= ser.writeBoolean(web);
		bOk &= ser.writeBoolean(hidden);
		bOk &= ser.writeInt(apMode);
		bOk &= ser.writeInt(ssidHash);
		bOk &= ser.writeBoolean(ignore);
		
		return bOk;
	}

	@Override
	public boolean deserialize(Deserializer des) {
		// Returns false when the hash ID does not match, which is logged, or when an IOException
		// occurs. In the exception case, fields read before the failure keep their new values.
		boolean ok = false;
		WifiAccessPointInfo r = new WifiAccessPointInfo();
		try {
			// Test
			if (des.readAndTestObjectHashID(OBJ_HASH_ID)==false) {
				GOinLog.d("WifiAccessPointInfo", "invalid SERID");
			}
			else {
				// the version is read but not checked
				des.readVersion();
				macAddress.deserialize(des);						
				// The short that was written is widened back to int.
				signalStrength = des.readShort();
				channel = des.readInt();
				web = des.readBoolean();
				hidden = des.readBoolean();
				apMode = des.readInt();
				ssidHash = des.readInt();
				ignore = des.readBoolean();
								
				ok = true;
			}
			
		} catch (IOException e) {

		}
		return ok;
	}
}
