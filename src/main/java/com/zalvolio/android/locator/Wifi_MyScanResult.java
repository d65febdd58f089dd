/*
 * Holds one Wi-Fi scan entry (SSID, BSSID, capabilities, RSSI, frequency, percentage level), built
 * from an Android ScanResult, from explicit values or by parsing key=value text. `appendToBuffer`
 * and `createFromBuffer` write and read a binary record whose field order must match exactly.
 * `toXML`, also used by `toString`, renders the fields as a single tag.
 */
package com.zalvolio.android.locator;

import android.net.wifi.ScanResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * 
 *         Diese Klasse haelt die Werte eines Wifi-Scan-Ergebnisses: SSID,
 *         BSSID, capabilities, rssi, frequency und levelPercent.
 */
class Wifi_MyScanResult {
	/**
	 * Zum mappen verwendeter SSID
	 */
	public String SSID;
	/**
	 * WifiScanner: Identifiziert eine Wifi-Zelle
	 */
	public String BSSID;
	/**
	 * The detected signal level in dBm, also known as the RSSI.
	 */
	public int rssi;

	public int frequency;

	/**
	 * Signal strength in percent, -1 if not set.
	 */
	public int levelPercent;

	public String capabilities;

	/**
	 * `levelPercent` -1 marks the level as not set; the other constructors derive it from the RSSI
	 * instead.
	 */
	public Wifi_MyScanResult() {
		SSID = "";
		BSSID = "";
		capabilities = "";
		rssi = 0;
		frequency = 0;
		levelPercent = -1;

	}

	public Wifi_MyScanResult(String aSSID, String aBSSID, String aCapabilities,
			int aRssi, int aFrequency) {
		SSID = aSSID;
		BSSID = aBSSID;
		capabilities = aCapabilities;
		rssi = aRssi;
		levelPercent = MathLocator.transformSignalStrengthToPercentage(aRssi);
		frequency = aFrequency;
	}

	public Wifi_MyScanResult(ScanResult aScanResult) {
		SSID = aScanResult.SSID;
		BSSID = aScanResult.BSSID;
		capabilities = aScanResult.capabilities;
		rssi = aScanResult.level;
		levelPercent = MathLocator.transformSignalStrengthToPercentage(rssi);
		frequency = aScanResult.frequency;
	}

	@Override
	public String toString() {
		return toXML();
	}

	/**
	 * Layout: int SSID length, one char per SSID character, the BSSID as a long through
	 * `Wifi_MacAddress`, then `rssi`, `frequency` and `levelPercent` as ints; capabilities are not
	 * written, so they do not survive a round trip.
	 */
	public void appendToBuffer(ByteBuffer buffer) {
		int len = SSID.length();
		buffer.putInt(len);
		for (int i = 0; i < len; i++) {
			buffer.putChar(SSID.charAt(i));
		}
		Wifi_MacAddress macAdr = new Wifi_MacAddress(BSSID);
		buffer.putLong(macAdr.getLongVal());
		buffer.putInt(rssi);
		buffer.putInt(frequency);
		buffer.putInt(levelPercent);
	}

	/**
	 * Returns false on any exception, such as running past the end of the buffer; fields read
	 * before the failure keep their new values.
	 */
	public boolean createFromBuffer(ByteBuffer buffer) {
		boolean toReturn = false;
		try {
			int len = buffer.getInt();
			CharBuffer buf = CharBuffer.allocate(len);
			for (int i = 0; i < len; i++) {
				buf.append(buffer.getChar());
			}
			((Buffer) buf).position(0);
			char[] sBuf = new char[len];
			buf.get(sBuf);
			SSID = new String(sBuf);

			long macLong = buffer.getLong();
			Wifi_MacAddress macAdr = new Wifi_MacAddress(macLong);
			BSSID = macAdr.toString();
			rssi = buffer.getInt();
			frequency = buffer.getInt();
			levelPercent = buffer.getInt();

			toReturn = true;
		} catch (Exception err) {
		}
		return toReturn;
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<ap");
		sb.append(" ssid=\"");
		sb.append(SSID);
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

	/**
	 * Returns the text after the first occurrence of key up to the next space, or "" if the key is
	 * missing or no space follows. Example: key "rssi=" in "mac=aa rssi=-60 x" yields "-60".
	 */
	private static String parseValue(String key, String src) {
		String value = "";
		int startIndex = src.indexOf(key, 0);
		if (startIndex < 0) {
			return value;
		} else {
			String rest = src.substring(startIndex + key.length());
			int spaceIndex = rest.indexOf(" ");
			if (spaceIndex < 0) {
				return value;
			} else {
				value = rest.substring(0, spaceIndex);
			}
		}
		return value;
	}

	/**
	 * Keys that are absent leave the defaults (rssi 0, levelPercent -1, frequency 0). "channel="
	 * is read after "frequency=", so when both are present the channel value overwrites frequency.
	 * A non-numeric value throws NumberFormatException.
	 */
	public static Wifi_MyScanResult parse(String text) {
		Wifi_MyScanResult toReturn = new Wifi_MyScanResult();
		toReturn.BSSID = parseValue("mac=", text);
		toReturn.SSID = parseValue("ssid=", text);
		toReturn.capabilities = parseValue("cap=", text);
		String valStr = parseValue("rssi=", text);
		if (valStr.length() > 0)
			toReturn.rssi = Integer.parseInt(valStr);
		valStr = parseValue("levelpercent=", text);
		if (valStr.length() > 0)
			toReturn.levelPercent = Integer.parseInt(valStr);
		valStr = parseValue("frequency=", text);
		if (valStr.length() > 0)
			toReturn.frequency = Integer.parseInt(valStr);
		valStr = parseValue("channel=",text);
		if (valStr.length()>0)
			toReturn.frequency = Integer.parseInt(valStr);
		
		return toReturn;
	}

}
