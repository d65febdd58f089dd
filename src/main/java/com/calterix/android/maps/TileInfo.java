package com.calterix.android.maps;

/**
 * A tile of geo items as the tiles service lists it.
 */
class TileInfo {
	private int locationID;
	private String tilename;
	private int revision;
	private String url;

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public void setTilename(String tilename) {
		this.tilename = tilename;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
