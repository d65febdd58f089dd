package com.allevan.interfaces;

//------------------------------------------------
//File		: IVarProviderController.java
//Description	: Controller Interface for IVarProvider 
//------------------------------------------------
public interface IVarProviderController {
	/**
	 * Write side of the variables; put marks each entry as dynamic or not.
	 */
	public void clear();
	public void put(String key, Object o, boolean dynamic);
	public void remove(String key);
}
