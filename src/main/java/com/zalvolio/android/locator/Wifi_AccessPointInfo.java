package com.zalvolio.android.locator;

import java.io.IOException;

/**
 * Diese Klasse steuert und organisiert die Access-Points, die zur WLAN-Vermessung herangezogen werden. 
 * Derartige werden nach verschiedenen Parametern wie z.B. MAC-Adresse, Signalstaerke, Kanal und SSID erfasst.
 * 
 */
class Wifi_AccessPointInfo implements ISerialize 	
{
	/**
	 * DEFINE used ids
	 */
	public final int OBJ_HASH_ID = MathLocator.GetHash("WifiAccessPointInfo");
	public final short THIS_SERIALIZE_VERSION = 0x0001;
	
	private Wifi_MacAddress macAddress;
	private int rssi;
	private int signalStrength;
	private int channel;
	private String ssid;
	private int ssidHash=0;	
	private boolean web;
	private boolean hidden;

	private int apMode;
	private boolean ignore;
	
	/**
	 * Konstruktor
	 */
	public Wifi_AccessPointInfo()
	{
		channel = -1;
		this.web=false;
		this.hidden=false;
		macAddress=Wifi_MacAddress.getEmpty();
	}
	
	/**
	 * Liefert die Signalstaerke.
	 * 
	 * @return int
	 */
	public int getRssi() {
		return rssi;
	}
	/**
	 * Setzt die Signalstaerke.
	 * 
	 * @param rssi int
	 */
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	/**
	 * Setzt die SSID des ausgewaehlten APs.
	 * 
	 * @param val String
	 */
	public void setSsid(String val)
	{
		ssid=val;
	}
	/**
	 * Liefert die SSID des ausgewaehlten APs.
	 * 
	 * @return String
	 */
	public String getSsid()
	{
		return ssid;
	}
	/**
	 * Liefert die Mac-Adresse und Signalstaerke im String-Format.
	 * 
	 * @return String
	 */
	public String toString() 
	{
		return macAddress.toString() + "=" + signalStrength;
	}
	
	/**
	 * Liefert gefilterte Werte des Access-Points.
	 * 
	 * @return String
	 */
	public String forDisplay()
	{
		String ssidFilled = ssid.replace(" ","_");
		
		return "mac="+macAddress.toString() + " rssi=" + rssi + " levelpercent=" + signalStrength + " ssid=" + ssidFilled + " channel=" + channel + " ";
	}
	/**
	 * Liefert die Signalstaerke in Prozent.
	 * 
	 * @return int
	 */
	public int getSignalStrength()
	{
		return signalStrength;
	}
	/**
	 * Setzt die Signalstaerke als Prozentangabe.
	 * 
	 * @param value int
	 */
	public void setSignalStrength(int value)
	{
		this.signalStrength=value;
	}
	
	/**
	 * Liefert den Kanal des AccessPoints.
	 * 
	 * @return int
	 */
	public int getChannel()
	{
		return channel;
	}
	/**
	 * Setzt den Kanal des AccessPoints.
	 * 
	 * @param val int
	 */
	public void setChannel(int val) 
	{
		this.channel = val;
	}
	/**
	 * Liefert den Web-Status des AccessPoints.
	 * 
	 * @return boolean
	 */
	public boolean getWeb() 
	{
		return web;
	}
	
	/**
	 * Setzt den Web-Status des AccessPoints.
	 * 
	 * @param val boolean
	 */
	public void setWeb(boolean val) 
	{
		this.web = val;
	}
	

	/**
	 * Ein AccessPoint kann auch nach Aussen weg ( Hidden ) geschaltet sein.
	 * 
	 * @return boolean
	 */
	public boolean getHidden() 
	{
		return hidden;
	}

	/**
	 * Das versteckt ( Hidden) setzen des AccessPoints.
	 * 
	 * @param val boolean
	 */
	public void setHidden(boolean val) 
	{
		this.hidden = val;
	}


	/**
	 * Setzt den Modus des AccessPoints.
	 * 
	 * @param val int
	 */
	public void setApMode(int val) 
	{
		this.apMode = val;
	}
	/**
	 * Liefert den Modus des AccessPoints.
	 * 
	 * @return val int
	 */
	public int getApMode() 
	{
		return apMode;
	}

	/**
	 * AccessPointe koennen speziell markiert sein, um bei der Positionierung bzw. 
	 * in der Kalibrierung oder den Referenzpunkten ignoriert zu werden.
	 * 
	 * @return val boolean
	 */
	public boolean getIgnore() 
	{
		return ignore;
	}
	/**
	 * Uebergibt in diesem Zusammenhang die Markierung AccessPoint.
	 * 
	 * @param val boolean
	 */
	public void setIgnore(boolean val) 
	{
		this.ignore = val;
	}

	/**
	 * Liefert einen Hashcode zurueck.
	 * 
	 * @return int
	 */
	public int getSsidHash()
	{
		return ssidHash;
	}
	
	/**
	 * Setzt einen Hashcode.
	 * 
	 * @param val int
	 */
	public void setSsidHash(int val)
	{
		ssidHash=val;
	}
	
	/**
	 * Liefert die MacAdresse des AccessPoints.
	 * 
	 * @return Wifi_MacAddress
	 */
	public Wifi_MacAddress getMacAddress()
	{
		return macAddress;
	}

	/**
	 * Setzt die MacAdresse des AccessPoints.
	 * 
	 * @param val Wifi_MacAddress
	 */
	public void setMacAddress(Wifi_MacAddress val)
	{
		this.macAddress=val;
	}
	
	/**
	 * Liefert die Versions der Serialisierung.
	 * 
	 * @return short
	 */
	public short getSerializeVersion() { return THIS_SERIALIZE_VERSION; } 
	
	/**
	 * Serialisiert einen Access-Point-Datensatz.
	 * 
	 * @param ser Serializer
	 * @return boolean
	 */
	public boolean serialize(Serializer ser)
	{
		boolean bOk = true ; 		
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
	/**
	 * Deserialisiert einen Access-Point-Datensatz.
	 * 
	 * @param des Deserializer
	 * @return boolean
	 */
	public boolean deserialize(Deserializer des)
	{
		boolean result = false; 		
		try {
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
				des.readVersion();
		   	    macAddress.deserialize(des);
				signalStrength = des.readShort();
		    	channel = des.readInt();
		    	web = des.readBoolean();
		    	hidden= des.readBoolean();
		    	apMode= des.readInt();
		    	ssidHash = des.readInt();
		    	ignore= des.readBoolean();
				result = true;
			}
		} catch (IOException y) { /*silence*/ }
		
		return result;
	}
	
	/**
	 * Prueft das Verhalten des AccessPoints anhand des Codes
	 */
	public static enum ApMode 
	{
	    INFRASTRUCTURE(0x00000000),
	    AD_HOC(0x00000001);

	    private int code; 

	    /**
	     * Konstruktor
	     * 
	     * @param code int
	     */
	    private ApMode(int code) 
	    {
	      this.code = code;
	    }

	    /**
	     * Liefert den Code.
	     * 
	     * @return int
	     */
	    public int getCode() { return code; }

	    /**
	     * Liefert anhand des Codes einen AP-Modus.
	     * 
	     * @param code int
	     * @return ApMode
	     */	    
	    public static ApMode fromCode(int code) 
	    {
	      ApMode data_rate = AD_HOC; 
	      switch(code) 
	      {
	       	      case (0x00000000): { data_rate = INFRASTRUCTURE; break; }
	       	      case (0x00000001): { data_rate = AD_HOC; break; }
	      }
	      return data_rate;
	    }
	  }; 
}
