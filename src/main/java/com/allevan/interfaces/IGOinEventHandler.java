package com.allevan.interfaces;

//------------------------------------------------
//File		: IGOinEventHandler.java
//Description	: eventhandler interface used for GOinEvents
//------------------------------------------------

public interface IGOinEventHandler {
	/**
	 * Both parameters are untyped; implementations must cast event and data themselves.
	 */
	public void notify(Object event, Object data);
}
