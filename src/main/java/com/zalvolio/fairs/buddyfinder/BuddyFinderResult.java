/*
 * Possible outcomes of a buddy finder operation.
 */
package com.zalvolio.fairs.buddyfinder;

public enum BuddyFinderResult {
	Undef, Failed, Okay, IncorrectPassword, BuddyNotFound
}
