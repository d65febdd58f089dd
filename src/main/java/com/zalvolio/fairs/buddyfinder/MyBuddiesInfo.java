/*
 * Holds one buddy-list reply: a status, the user's own UUID and the list of buddies. The status
 * starts as Failed and ownUID as null until set; getBuddies returns the live list, so adding to it
 * changes this object.
 */
package com.zalvolio.fairs.buddyfinder;

import java.util.ArrayList;
import java.util.UUID;

public class MyBuddiesInfo {
	
	//the result
	private BuddyFinderResult result = BuddyFinderResult.Failed;
	
	//the UUID of the user
	private UUID ownUID = null;
	
	//the associated BuddyInfo instances
	private ArrayList<BuddyInfo> buddies = new ArrayList<BuddyInfo>();

	public BuddyFinderResult getResult() {
		return result;
	}

	public void setResult(BuddyFinderResult result) {
		this.result = result;
	}

	public UUID getOwnUID() {
		return ownUID;
	}

	public void setOwnUID(UUID ownUID) {
		this.ownUID = ownUID;
	}

	public ArrayList<BuddyInfo> getBuddies() {
		return buddies;
	}

	public void setBuddies(ArrayList<BuddyInfo> buddies) {
		this.buddies = buddies;
	}
	
}
