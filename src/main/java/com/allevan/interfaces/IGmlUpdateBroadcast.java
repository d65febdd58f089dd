package com.allevan.interfaces;

//------------------------------------------------
//File		: IGmlUpdateBroadcast.java
//Description	: Used for broadcasting variable update, used by
//		  Controller and Gml-Elements
//------------------------------------------------

public interface IGmlUpdateBroadcast {
	/**
	 * Called with the variable provider whose values have been updated.
	 */
	public void onUpdateBroadcast(final IVarProvider vp);
}
