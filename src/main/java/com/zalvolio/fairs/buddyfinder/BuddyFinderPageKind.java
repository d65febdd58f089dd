/*
 * Selects whether the page lists buddies or contacts.
 */
package com.zalvolio.fairs.buddyfinder;

public enum BuddyFinderPageKind {
	Buddies, Contacts
}
