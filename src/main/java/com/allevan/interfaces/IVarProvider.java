package com.allevan.interfaces;

//------------------------------------------------
//File		: IVarProvider.java
//Description	: public interface for variable provider, is used from condition objects
//------------------------------------------------

public interface IVarProvider {
	/**
	 * Lookup side of the variables; containsKey tells whether get has a value.
	 */
	public boolean containsKey(String key);
	public Object get(String key);
	public boolean isDynamic(String string);
}
