package com.zalvolio.android.ar;

/**
 * One entry of the tiles service's tile list: which file (URL) holds the items of a kind
 * (tile name) for a location.
 */
public class TileInfo {
	private int locationID;
	private String tilename = "";
	private int revision;
	private String url = "";

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public String getTilename() {
		return tilename;
	}

	public void setTilename(String tilename) {
		this.tilename = tilename;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
