/*
 * Describes one bundle as a bundle query reports it: location, name, version, revision, size,
 * download URL and state, plus any number of key/value properties. The constructor sets the
 * numbers to UNDEF (size to 0) and the strings to empty.
 */
package com.allevan.bundles;

import java.util.ArrayList;

public class BundleInfo {
	public static final int UNDEF = -1;
	static final String TAG_OK = "Found";
	private ArrayList<BundleProperty> properties = new ArrayList<BundleProperty>();
	
	private int locationID;
	private String bundleName;
	private int bundleVersion;
	private int bundleRevision;
	private int bundleSize;
	private String downloadURL;
	private String bundleState;

	public BundleInfo() {
		setLocationID(UNDEF);
		setBundleName("");
		setBundleVersion(UNDEF);
		setBundleRevision(UNDEF);
		setBundleSize(0);
		setBundleState("");
		setDownloadURL("");		
	}

	/**
	 * Valid only when bundleState is exactly "Found". The comparison is case-sensitive, and the
	 * default empty state is invalid.
	 */
	public boolean isValid() {
		return bundleState.equals(TAG_OK);
	}
	
	public void addProperty(BundleProperty property) {
		properties.add(property);
	}

	/**
	 * Scans properties in insertion order and returns the value of the first key that matches
	 * ignoring case. If two properties share a key, the one added first wins. If no key matches,
	 * defaultValue is returned.
	 */
	public String getProperty(String key, String defaultValue) {
		String answer = defaultValue;
		for (final BundleProperty property : properties) {
			if (property.getKey().equalsIgnoreCase(key)) {
				answer = property.getValue();
				break;			
			}						
		}
		return answer;
	}
	
	public void clearProperties() {
		properties.clear();  
	}
	
	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public int getLocationID() {
		return locationID;
	}

	public void setBundleVersion(int bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	public int getBundleVersion() {
		return bundleVersion;
	}

	public void setBundleRevision(int bundleRevision) {
		this.bundleRevision = bundleRevision;
	}

	public int getBundleRevision() {
		return bundleRevision;
	}

	public void setBundleSize(int bundleSize) {
		this.bundleSize = bundleSize;
	}

	public int getBundleSize() {
		return bundleSize;
	}

	public void setBundleState(String bundleState) {
		this.bundleState = bundleState;
	}

	public String getBundleState() {
		return bundleState;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}	
}
