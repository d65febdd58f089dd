/*
 * Load states of TimetablesPage, which starts at Loading and moves to Failed or Okay in notify.
 */
package com.zalvolio.fairs.timetables;

public enum TimetablesPageState {
	Loading,
	Failed,
	Okay
	
}
