package com.allevan.provider_temp;

/**
 * Defines the current state of the WayProvider.
 */
public enum WayProviderState
{
	/**
	 * No calculation.
	 */
	None,
	/**
	 * Loading ways
	 */
	LoadingWays,
	/**
	 * Calculating
	 */
	Calculating
}
