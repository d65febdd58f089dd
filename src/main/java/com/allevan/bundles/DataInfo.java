/*
 * Holds what the bundle web service reports for one data item: location, name, version, revision,
 * size, state and download URL. DataUpdater reads it to decide where to store the item and whether
 * to download it.
 */
package com.allevan.bundles;

public class DataInfo {

	public static final int UNDEF = -1;
	static final String TAG_OK = "Found";
	private int locationID;
	private String dataName;
	private int dataVersion;

	public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public int getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	private int dataRevision;
	private int dataSize;
	private String dataState;
	private String downloadURL;

	public int getDataRevision() {
		return dataRevision;
	}

	public void setDataRevision(int dataRevision) {
		this.dataRevision = dataRevision;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public String getDataState() {
		return dataState;
	}

	public void setDataState(String dataState) {
		this.dataState = dataState;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	/**
	 * Starts with UNDEF (-1) for location, version and revision, 0 for size and empty strings for
	 * the text fields, so a fresh instance has no null strings.
	 */
	public DataInfo() {
		setLocationID(UNDEF);
		setDataName("");
		setDataVersion(UNDEF);
		setDataRevision(UNDEF);
		setDataSize(0);
		setDataState("");
		setDownloadURL("");
	}
}
