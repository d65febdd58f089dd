/*
 * Keeps a result event and an upload type, and on request starts a worker thread named
 * "DataUploader"; the result event is handed back unchanged by getResultEvent.
 */
package com.allevan.bundles;

import com.allevan.base.GOinEvent;
import com.allevan.interfaces.IAsyncWorker;

public class WifiMapUploader implements IAsyncWorker{

	public static final int UPLOAD_CALIB = 1;
	public static final int UPLOAD_WALK = 2;
	
	private final GOinEvent resultEvent;
	private final int uploadType;
	
	// The worker thread currently does nothing and ends at once.
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	public WifiMapUploader(GOinEvent resultEvent, int uploadType){
		this.resultEvent = resultEvent;
		this.uploadType = uploadType;
	}

	/**
	 * Each call creates and starts a new thread on the same runnable, so repeated calls run it
	 * again.
	 */
	@Override
	public void startAsync() 
	{
		Thread thread = new Thread(runnable);
		thread.setName("DataUploader");
		thread.start();
	}

	@Override
	public GOinEvent getResultEvent() 
	{
		return resultEvent;
	}
}
