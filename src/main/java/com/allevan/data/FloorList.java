package com.allevan.data;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class FloorList {
  private ArrayList<Floor> floors;
	private TreeMap<UUID, Floor> floorsByUID;
	private final Building building;

  public FloorList(Building building) {
		this.building = building;
	}

  /**
   * The floor count is read as an int, and every floor read gets this list's building. A floor
   * that fails to read ends the read with false, keeping only the floors before it.
   */
  public boolean deserialize(Deserializer des) {
    boolean result = false;
    try {
      int countFloors = des.readInt();
			floors = new ArrayList<Floor>();
      for (int i=0; i<countFloors; i++) {
        Floor f = new Floor();
        if (!f.deserialize(des)) {
          return false;
        }
				f.setBuilding(building);
        floors.add(f);
      }
      result = true;
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Built once on first call; later setFloors or deserialize do not rebuild it. With duplicate
   * UUIDs the later floor wins.
   */
  public TreeMap<UUID, Floor> getFloorsByUID() {
		if (floorsByUID == null) {
			floorsByUID = new TreeMap<UUID, Floor>();
			for (Floor floor : floors) {
				floorsByUID.put(floor.getUid(), floor);
			}
		}
		return floorsByUID;
	}

	/**
	 * Exact float comparison, so z must equal the stored value; returns the first match or null.
	 */
	public Floor findFloorByCoordZ(float coordZ) {
		for (Floor floor : floors) {
			if (floor.getCoordZ() == coordZ) {
				return floor;
			}
		}
		return null;
	}

	public Building getBuilding() {
		return building;
	}

  public ArrayList<Floor> getFloors() {
    return floors;
  }
  public void setFloors(ArrayList<Floor> floors) {
    this.floors = floors;
  }
}
