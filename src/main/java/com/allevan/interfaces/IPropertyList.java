/*
 * String-valued property store keyed either by name or by int hash, with lookup, presence test and
 * the set of hashes.
 */
package com.allevan.interfaces;

import java.util.Set;

public interface IPropertyList {
	public Set<Integer> 	getAllHashes();
	public void 		addProperty (String name, String value);
	public void 		addProperty (int hash, String value);
	public boolean 		hasProperty(int hash);
	public boolean 		hasProperty(String name);
        public String           getProperty (int hash);
        public String           getProperty (String name);
}
