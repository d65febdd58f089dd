/*
 * Process-wide store of keyed values that passes every read and write to one private VarProvider.
 * getInstance creates the shared instance lazily on first call, and every later call returns that
 * same object.
 */
package com.allevan.base;

import com.allevan.interfaces.IVarProvider;
import com.allevan.interfaces.IVarProviderController;

public class GlobalVarExchanger implements IVarProvider,IVarProviderController {
	private static GlobalVarExchanger instance = null;

	private VarProvider varProvider;

	/**
	 * Synchronized so that two threads calling this at once cannot each create an instance.
	 */
	public static synchronized GlobalVarExchanger getInstance() {
		if (instance == null) {
			instance = new GlobalVarExchanger();
		}
		return instance;
	}

	private GlobalVarExchanger() {
		varProvider = new VarProvider();
	}

	@Override
	public boolean containsKey(String key) {
		return varProvider.containsKey(key);
	}

	@Override
	public Object get(String key) {
		return varProvider.get(key);
	}

	@Override
	public boolean isDynamic(String key) {
		return varProvider.isDynamic(key);
	}

	@Override
	public void put(String key, Object value, boolean isStatic) {
		varProvider.put(key, value, isStatic);
		
	}

	@Override
	public void remove(String key) {
		varProvider.remove(key);
	}

	@Override
	public void clear() {
		varProvider.clear();
		
	}
}
