/*
 * Holds one building read from a Deserializer: its UUID, name, default floor UUID, file-name
 * prefix, bounding rectangle and floor list, which is created with this building as its owner.
 * getDefaultFloor resolves the stored default UUID through the floor list's UID lookup. floors
 * stays null until deserialize or setFloors runs, so getDefaultFloor needs one of them first.
 */
package com.allevan.data;

import java.util.UUID;

public class Building {
    private UUID uid;
    private Rectangle rectangle;
    private String buildingName;
    private UUID defaultFloorUID;
    private String filePrefix;
    private FloorList floors;
    public Building() {
    }
    /**
     * Fields must be read in stream order: uid, name, default floor uid, prefix, x, y, width,
     * height, then floors. Any exception or a floor list that fails to read returns false, and
     * fields read before it keep their new values.
     */
    public boolean deserialize(Deserializer des) {
        boolean ok = false;
        try {
            uid = des.readUUID();
            buildingName = des.readString();
            defaultFloorUID = des.readUUID();
            filePrefix = des.readString();
            float x = des.readFloat();
            float y = des.readFloat();
            float width = des.readFloat();
            float height = des.readFloat();
            // BuildingList.getFloorAt uses this rectangle to decide which building contains a
            // point.
            rectangle = new Rectangle(x, y, width, height);
            floors = new FloorList(this);
            // ok becomes true only here, so once all earlier reads have returned, the floor list's
            // own result decides success.
            ok = floors.deserialize(des);
        } catch (Exception ignored) {
        }
        return ok;
    }
    public Floor getDefaultFloor() {
       // Uses defaultFloorUID as read, or as overwritten by BuildingList, which sets every
       // building's default to the first building's.
       return floors.getFloorsByUID().get(defaultFloorUID);
    }
    public Rectangle getRectangle() {
        return rectangle;
    }
    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }
    public String getFilePrefix() {
        return filePrefix;
    }
    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }
    public String getBuildingName() {
        return buildingName;
    }
    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
    public FloorList getFloors() {
        return floors;
    }
    public void setFloors(FloorList floors) {
        this.floors = floors;
    }
    public UUID getDefaultFloorUID() {
        return defaultFloorUID;
    }
    public void setDefaultFloorUID(UUID defaultFloorUID) {
        this.defaultFloorUID = defaultFloorUID;
    }
    public UUID getUid() {
        return uid;
    }
    public void setUid(UUID uid) {
        this.uid = uid;
    }
}
