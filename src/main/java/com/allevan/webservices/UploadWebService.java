/*
 * Uploads a byte payload as Base64 text together with location, name and version fields, passed as
 * named string parameters to BaseWebService.call.
 */
package com.allevan.webservices;

import com.allevan.utils.Base64Encoder;

import java.util.TreeMap;

public class UploadWebService extends BaseWebService {
	
	private static final String ServiceURL = "http://bundleservices-debug.example/UploadServices.asmx";
	private static final String NAMESPACE = "http://bundleservices.example/";
	private static final String SERVICE_CHECK_UID = "SERVICE_CHECK_UID_PLACEHOLDER";
	
	public UploadWebService() {
		super(ServiceURL, NAMESPACE);
	}
	
	/**
	 * The TreeMap orders the parameters by key name. Numbers become decimal strings through
	 * concatenation, and byteData must be non-null because its length is read.
	 */
	public void uploadData(int locationID, String dataName, int version, byte[] byteData){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("hash", SERVICE_CHECK_UID);
		params.put("locationID", locationID + "");
		params.put("dataName", dataName + "");
		params.put("dataVersion", version + "");
		String data = new String(Base64Encoder.encode(byteData, 0, byteData.length));  
		params.put("data", data);
		super.call("UploadData", params);
	}
}
