/*
 * Reads a graph edge that also carries a destination map ID. It checks a type hash, skips a
 * version value and reads the ID, then lets the base edge reader consume the remaining fields.
 */
package com.allevan.routes;

import com.allevan.data.Deserializer;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;

public class RouteMapLink extends RouteEdge {
	private static final int SER_ID  = GOinHash.GetHash("RouteMapLink");

	private int destMapID = 0;

	public RouteMapLink() {
	}

	public int getDestMapID() {
		return destMapID;
	}
	
	public void setDestMapID( final int destMapID ) {
		this.destMapID = destMapID;
	}
	
	@Override
	public boolean deserialize(Deserializer des) {
		boolean retVal = false;
		try {
			// A hash mismatch or an IOException leaves the result false and stops reading at that
			// point.
			if (!des.readAndTestObjectHashID(SER_ID)) {
				GOinLog.d("RouteMapLink",  "Invalid SER_ID");
			} else {
				des.readVersion();
				destMapID = des.readInt();
				retVal = super.deserialize(des);
			}
		} catch (IOException e) {
		}
		return retVal;
	}
}
