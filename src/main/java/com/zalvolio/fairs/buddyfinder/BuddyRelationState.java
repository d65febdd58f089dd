/*
 * Lists the relation states a buddy entry can carry.
 */
package com.zalvolio.fairs.buddyfinder;

public enum BuddyRelationState {
	Undef, Pending, Accepted, Refused
}
