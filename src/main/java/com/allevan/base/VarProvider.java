/*
 * Synchronized store of values keyed by the Integer hash of a string key. Each value carries a
 * static or dynamic flag. Every String overload hashes its key with GOinHash.GetHash and calls the
 * matching Integer overload, so string keys with equal hashes share one entry.
 */
package com.allevan.base;

import com.allevan.interfaces.IVarProvider;
import com.allevan.interfaces.IVarProviderController;
import com.allevan.math.GOinHash;

import java.util.TreeMap;

public class VarProvider implements IVarProvider, IVarProviderController {
	private TreeMap<Integer, VarItem> list = new TreeMap<Integer, VarItem>();

	/**
	 * One stored value together with the flag it was put with.
	 */
	private class VarItem {
		public Object value;
		public boolean isStatic;

		private VarItem(Object value, boolean isStatic) {
			this.value = value;
			this.isStatic = isStatic;
		}
	}

	public synchronized boolean containsKey(Integer hashKey) {
		return list.containsKey(hashKey);
	}

	@Override
	public synchronized boolean containsKey(String key) {
		return containsKey(GOinHash.GetHash(key));
	}
	
	@Override
	public synchronized Object get(String key) {
		return get(GOinHash.GetHash(key));
	}

	public synchronized Object get(Integer hashKey) {
		// A missing key returns an empty string, not null.
		return list.containsKey(hashKey) ? list.get(hashKey).value : "";
	}

	@Override
	public synchronized boolean isDynamic(String key) {
		return isDynamic(GOinHash.GetHash(key));
	}

	public synchronized boolean isDynamic(Integer hashKey) {
		// isDynamic is the inverse of isStatic, and it is false for a key that is absent.
		return list.containsKey(hashKey) ? !list.get(hashKey).isStatic : false;
	}

	public synchronized void put(int hashKey, Object value, boolean isStatic) {
		VarItem vi = new VarItem(value, isStatic);
		// Replaces any earlier entry under the same hash.
		list.put(hashKey,  vi);		
	}
	
	@Override
	public synchronized void put(String key, Object value, boolean isStatic) {
		put(GOinHash.GetHash(key), value, isStatic);
	}

	public synchronized void remove(Integer hashKey) {
		if (list.containsKey(hashKey)) {
			list.remove(hashKey);
		}
	}

	@Override
	public synchronized void remove(String key) {
		remove(GOinHash.GetHash(key));
	}

	@Override
	public synchronized void clear() {
		list.clear();
	}

}
