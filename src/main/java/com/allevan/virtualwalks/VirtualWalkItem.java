/*
 * A walk position read from a Deserializer: only X and Y are kept, and deserialize leaves the
 * timestamp untouched.
 */
package com.allevan.virtualwalks;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos3D;

import java.io.IOException;

public class VirtualWalkItem extends Pos3D {

	private double timestamp = 0d; 


	public boolean deserialize(Deserializer des) {
		boolean ok = false;

		try {
			des.readVersion();
			setX(des.readFloat());
			setY(des.readFloat());
			// These two UUIDs and two ints are read only to advance the stream past them.
			des.readUUID();
			des.readUUID();
			des.readInt();
			des.readInt();
			ok = true;
		} catch (IOException e) {
		}
		return ok;
	}

	public double getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}

}
