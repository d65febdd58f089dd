/*
 * Marks whether a way point goes up, down or stays on its floor.
 */
package com.allevan.ways;

public enum WayFloorChangeKind {

	None,
	Up,
	Down;
}
