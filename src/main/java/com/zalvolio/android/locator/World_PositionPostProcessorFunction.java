package com.zalvolio.android.locator;

// This is the base class for all functions (process steps) which further improve the raw calculated position
abstract class World_PositionPostProcessorFunction
{
	/**
	 * Receives the position object itself and may modify it in place.
	 */
	public abstract World_Position apply(World_Position actRawPos);
}
