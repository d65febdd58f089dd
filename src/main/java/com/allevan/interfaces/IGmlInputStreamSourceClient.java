package com.allevan.interfaces;

//------------------------------------------------
//File		: IGmlInputStreamSourceClient.java
//Description	: interface with 2 methods for registering/ unregistering as inputstream source observer 
//------------------------------------------------
public interface IGmlInputStreamSourceClient {
	/**
	 * Providers registered here supply input streams; unregister a provider to stop using it.
	 */
	public void registerStreamProvider (IGmlInputStreamSourceProvider provider);
	public void unregisterStreamProvider (IGmlInputStreamSourceProvider provider);
}
