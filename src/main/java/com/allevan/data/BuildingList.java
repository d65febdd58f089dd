/*
 * Loads all buildings from a Deserializer, then merges their floors so every building is given one
 * shared list, one floor per whole-number height. getAllFloors and getFloorsByUID build their
 * results on first call and keep them, so they reflect the buildings only if called after
 * deserialize.
 */
package com.allevan.data;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class BuildingList {

    private ArrayList<Building> buildings =  new ArrayList<Building>();
    private ArrayList<Floor> allFloors = null;
    private TreeMap<UUID, Floor> floorsByUID = null;

    /**
     * Floors are grouped by Z truncated to int, so Z values 3.2 and 3.9 both fall into slot 3. The
     * first floor seen in a slot is kept; when another floor shares the slot and the kept floor's
     * name is longer than two characters, the kept floor takes that other floor's name. The slots,
     * in ascending order, become each building's floor list.
     */
    protected void generateEqualFloors() {
        TreeMap<Integer, Floor> floorsByCoordZ = new TreeMap<Integer, Floor>();
        for(Building b : buildings) {
            for(Floor f : b.getFloors().getFloors()) {
                int val=(int)f.getCoordZ();

                if (floorsByCoordZ.containsKey(val)) {
                    if (floorsByCoordZ.get(val).getFloorName().length()>2) {
                        floorsByCoordZ.get(val).setFloorName(f.getFloorName());

                    }
                } else {
                    floorsByCoordZ.put(val,f);
                }

            }
        }
        ArrayList<Floor> reducedList=new ArrayList<Floor>();
        reducedList.addAll(floorsByCoordZ.values());
        for(Building b : buildings) {
            b.getFloors().setFloors(reducedList);
            b.setDefaultFloorUID(buildings.get(0).getDefaultFloorUID());
        }
    }

    public boolean deserialize(Deserializer des) {
        boolean bOk;
        try {
            bOk = true;
            // leading header value, not used
            des.readInt();
            int cnt = des.readInt();
            for(int ind = 0; ind < cnt; ind++) {
                Building item = new Building();
                // With &=, a failed building still gets added and the remaining buildings are
                // still read, but the overall result stays false.
                bOk &= item.deserialize(des);
                buildings.add(item);
            }
            generateEqualFloors();

        } catch (Exception err) {
            bOk = false;
        }
        return bOk;
    }


    public Floor getFloorAt(Pos3D pos) {
        for(Building b : buildings) {
            if (b.getRectangle().contains(pos.x, pos.y)) {
                for(Floor floor : b.getFloors().getFloors()) {
                    // Z must match exactly as a float; x and y only pick the first building whose
                    // rectangle contains them.
                    if (floor.getCoordZ() == pos.z) {
                        return floor;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<Building> getBuildings() {
        return buildings;
    }
    public ArrayList<Floor> getAllFloors() {
        if (allFloors == null) {
            allFloors = new ArrayList<>();
            for (Building b : buildings) {
                ArrayList<Floor> floors = b.getFloors().getFloors();
                for (Floor f : floors) {
                    allFloors.add(f);
                }
            }
        }
        return allFloors;
    }

    public TreeMap<UUID, Floor> getFloorsByUID() {
        if (floorsByUID == null) {
            floorsByUID = new TreeMap<>();
            ArrayList<Floor> floors = getAllFloors();
            for (Floor f : floors) {
                // A repeated UID keeps the last floor that has it.
                floorsByUID.put(f.getUid(), f);
            }
        }
        return floorsByUID;
    }

}
