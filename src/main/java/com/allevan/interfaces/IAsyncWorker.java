package com.allevan.interfaces;

import com.allevan.base.GOinEvent;

//------------------------------------------------
//File		: IAsyncWorker.java
//Description	: intended to use for observer-based async processing list of job
//------------------------------------------------

public interface IAsyncWorker {
	/**
	 * Starts the work asynchronously; the outcome is meant to be read through getResultEvent.
	 */
	public void startAsync();
	public GOinEvent getResultEvent();
}
