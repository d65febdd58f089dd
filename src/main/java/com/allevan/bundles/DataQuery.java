/*
 * Describes one data request by location, version and name, and renders it as an XML fragment.
 */
package com.allevan.bundles;

public class DataQuery {

	private int locationID;

	public int getLocationID() {
		return locationID;
	}

	public void setLocationId(int locationID) {
		this.locationID = locationID;
	}

	private int dataVersion;

	public int getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	private String dataName;

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public DataQuery(int locationID, int dataVersion, String dataName) {
		this.locationID = locationID;
		this.dataVersion = dataVersion;
		this.dataName = dataName;
	}

	/**
	 * Produces three sibling elements with no enclosing root element. A null name becomes the text
	 * "null" through string concatenation.
	 */
	public String toXml() {
		return "<locationID>" + locationID + "</locationID>" + 
			   "<dataName>" + escapeXml(dataName) + "</dataName>" +
			   "<dataVersion>" + dataVersion + "</dataVersion>";
	}

	// Escapes markup characters so the name stays element text
	private static String escapeXml(String text) {
		if (text == null)
			return null;

		// The ampersand is replaced first so that the entities added afterwards are not escaped a
		// second time; for example, "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}
}
