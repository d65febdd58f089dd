package com.allevan.interfaces;

//------------------------------------------------
//File		: IGOinEvent.java
//Description	: event interface used for GOinEventType
//------------------------------------------------

public interface IGOinEvent {
	/**
	 * Register and unregister should be paired with the same handler object.
	 */
	public void registerEventHandler(IGOinEventHandler handler);
	public void unregisterEventHandler(IGOinEventHandler handler);
}
