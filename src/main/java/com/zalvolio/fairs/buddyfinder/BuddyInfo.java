package com.zalvolio.fairs.buddyfinder;

import java.util.UUID;

public class BuddyInfo {
	
	//the uid of this buddy
	private UUID userUID = UUID.randomUUID();
	
	//the userid of this buddy
	private int userID;
	
	//the relationship state between this buddy and the own user
	private BuddyRelationState relationState = BuddyRelationState.Undef;
	
	//true, if the user has been accepted as a buddy by this buddy
	private boolean acceptedByBuddy = false;
	
	//central location data
	private float coordX;
	private float coordY;
	private float coordZ;
	private int locationID;
	
	//last update information
	private String lastUpdateDT;
	private int secondsPastSinceUpdate;
	private String area = "";
	
	//the phone number of this buddy
	private String phoneNumber = "";

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public boolean isAcceptedByBuddy() {
		return acceptedByBuddy;
	}

	public void setAcceptedByBuddy(boolean acceptedByBuddy) {
		this.acceptedByBuddy = acceptedByBuddy;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getSecondsPastSinceUpdate() {
		return secondsPastSinceUpdate;
	}

	public void setSecondsPastSinceUpdate(int secondsPastSinceUpdate) {
		this.secondsPastSinceUpdate = secondsPastSinceUpdate;
	}

	public UUID getUserUID() {
		return userUID;
	}

	public void setUserUID(UUID userUID) {
		this.userUID = userUID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public BuddyRelationState getRelationState() {
		return relationState;
	}

	public void setRelationState(BuddyRelationState relationState) {
		this.relationState = relationState;
	}

	public float getCoordX() {
		return coordX;
	}

	public void setCoordX(float coordX) {
		this.coordX = coordX;
	}

	public float getCoordY() {
		return coordY;
	}

	public void setCoordY(float coordY) {
		this.coordY = coordY;
	}

	public float getCoordZ() {
		return coordZ;
	}

	public void setCoordZ(float coordZ) {
		this.coordZ = coordZ;
	}

	public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public String getLastUpdateDT() {
		return lastUpdateDT;
	}

	public void setLastUpdateDT(String lastUpdateDT) {
		this.lastUpdateDT = lastUpdateDT;
	}
	
}
