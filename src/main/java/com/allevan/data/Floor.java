/*
 * Holds one floor of a building: an id, a display name, a file prefix and its height coordinate,
 * filled in either by the full constructor or by deserialize.
 */
package com.allevan.data;

import java.util.UUID;

public class Floor {
	private Building building;
	private UUID uid;
	private String floorName;
	private String filePrefix;
	private float coordZ;

  public Floor() {
		uid = new UUID(0, 0);
		floorName = "???";
		filePrefix = "???";
		coordZ = 0;
	}
  public Floor(UUID uid, String floorName, String filePrefix, float coordZ) {
		this.uid = uid;
		this.floorName = floorName;
		this.filePrefix = filePrefix;
		this.coordZ = coordZ;
	}

  /**
   * Reads uid, name, prefix and Z in that order. On an exception it returns false, and the fields
   * read before the failure keep their new values. The building link is not part of the stream;
   * FloorList.deserialize sets it after each floor is read.
   */
  public boolean deserialize(Deserializer des) {
    boolean result = false;
    try {
			uid = des.readUUID();
			floorName = des.readString();
			filePrefix = des.readString();
			coordZ = des.readFloat();
      result = true;
    } catch (Exception e) {
    }
    return result;
  }

	public Building getBuilding() {
		return building;
	}
	public void setBuilding(Building building) {
		this.building = building;
	}

	public UUID getUid() {
		return uid;
	}
	public void setUid(UUID uid) {
		this.uid = uid;
	}

	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getFilePrefix() {
		return filePrefix;
	}
	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public float getCoordZ() {
		return coordZ;
	}
	public void setCoordZ(float coordZ) {
		this.coordZ = coordZ;
	}
}
