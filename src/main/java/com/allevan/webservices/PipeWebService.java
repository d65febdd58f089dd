/*
 * Sends text pipe lines to a remote web service and reads them back, using BaseWebService.call
 * with hand-built XML parameter fragments. Every request starts with a fixed check value in a hash
 * element, and most requests add the device identifier fixed at construction. Get responses are
 * cut apart by string search on the PipeLine tags rather than by an XML parser.
 */
package com.allevan.webservices;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zalvolio.android.locator.AppContextHolder;
import com.allevan.log.PipeLine;

public class PipeWebService extends BaseWebService {
	private static final String ServiceURL_TEST = "http://192.168.0.21/Services.asmx";
	
	private static final String NAMESPACE = "http://pipeservices.example/";
	private static final String PIPE_CHECK_UID = "PIPE_CHECK_UID_PLACEHOLDER";
	/**
	 * Replaced in the constructor by getMacAddress, so it holds "-" when the lookup fails and
	 * keeps "Unknown" only if that call is removed.
	 */
	private String deviceUID = "Unknown";
	
	public PipeWebService() {
		super(ServiceURL_TEST, NAMESPACE);
		deviceUID = getMacAddress();
	}
	
	/**
	 * Reads the Wi-Fi MAC through the application context held by AppContextHolder and upper-cases
	 * it. Any exception, such as a missing context or a null MAC, yields "-".
	 */
	public static String getMacAddress() {
		String s = "-";
		try {
			WifiManager wimanager = (WifiManager)AppContextHolder.getInstance().getAppContext().getSystemService(Context.WIFI_SERVICE);
			String mac= wimanager.getConnectionInfo().getMacAddress();
			s = mac.toUpperCase();
		}
		catch (Exception ee) {
		}
		return s;
	}
	
	/**
	 * Wraps each line in a PipeLine element holding Timestamp and Text inside a lines element,
	 * after the hash, device and pipe elements. Returns true whenever call returns without
	 * throwing.
	 */
	public boolean put(String pipe, PipeLine[] lines) {
		StringBuilder sb = new StringBuilder();
		sb.append("<hash>");
		sb.append(PIPE_CHECK_UID);
		sb.append("</hash>");
		sb.append("<deviceUID>");
		sb.append(deviceUID);
		sb.append("</deviceUID>");
		sb.append("<pipe>");
		sb.append(pipe);
		sb.append("</pipe>");
		sb.append("<lines>");
		for (PipeLine line : lines) {
			sb.append("<PipeLine>");

			sb.append("<Timestamp>");
			sb.append(line.timestamp);
			sb.append("</Timestamp>");
			
			sb.append("<Text>");
			sb.append(line.text);
			sb.append("</Text>");
			
			sb.append(line);
			sb.append("</PipeLine>");
		}
		sb.append("</lines>");
		
		String params = sb.toString();
		// the response is not parsed
		super.call("Put", params);
		return true;
	}
	
	/**
	 * Takes the text between the first "<GetResult>" and the first "</GetResult>". If either
	 * marker is missing, the result is an empty array. Both PipeLine tags become section-sign
	 * separators before splitting. Example: "<PipeLine>a</PipeLine><PipeLine>b</PipeLine>" becomes
	 * "§a§§b§", then "§a§b§", then "a§b§", and the split gives ["a","b"] because trailing empty
	 * pieces are dropped.
	 */
	private PipeLine[] parseGetResponse(String responseString) {
		PipeLine[] result;
		int iB = responseString.indexOf("</GetResult>", 0);
		if (iB < 0) {
			result = new PipeLine[0];
		}
		else {
			String help = responseString.substring(0, iB);
			iB = help.indexOf("<GetResult>", 0);
			if (iB < 0) {
				result = new PipeLine[0];
			}
			else {
				// Skips the 11 characters of the opening tag.
				help = help.substring(iB + 11); // <GetResult>
				help = help.replace("<PipeLine>", "\u00A7");
				help = help.replace("</PipeLine>", "\u00A7");
				help = help.replace("\u00A7\u00A7", "\u00A7"); // collapse adjacent separators
				if (help.startsWith("\u00A7")) {
					help = help.substring(1, help.length());
				}
				// An empty GetResult body still splits into one empty string, so one PipeLine is
				// parsed from "".
				String[] lines = help.split("\u00A7");
				result = new PipeLine[lines.length];
				for (int i = 0; i < lines.length; i++) {
					result[i] = PipeLine.parseXmlLine(lines[i]);
				}
			}
		}
		return result;
	}
	
	public PipeLine[] get(String pipe) {
		String params = "<hash>" + PIPE_CHECK_UID + "</hash>" + "<deviceUID>" + deviceUID + "</deviceUID><pipe>" + pipe + "</pipe>";
		String xmlData = super.call("Get", params);
		return parseGetResponse(xmlData);
	}
	
	/**
	 * Sends only the hash, so unlike the two calls below the request names no device or pipe.
	 */
	public void clear() {
		StringBuilder sb = new StringBuilder();
		sb.append("<hash>");
		sb.append(PIPE_CHECK_UID);
		sb.append("</hash>");
		String params = sb.toString();
		super.call("Clear", params);
	}
	
	public void clearByDeviceUID() {
		String params = "<hash>" + PIPE_CHECK_UID + "</hash>" + "<deviceUID>" + deviceUID + "</deviceUID>";
		super.call("ClearByDeviceUID", params);
	}

	/**
	 * Scopes the clear to both this device's identifier and the given pipe name.
	 */
	public void clearByDeviceUIDAndPipe(String pipe) {
		String params = "<hash>" + PIPE_CHECK_UID + "</hash>" + "<deviceUID>" + deviceUID + "</deviceUID><pipe>" + pipe + "</pipe>";
		super.call("ClearByDeviceUIDAndPipe", params);
	}

}
