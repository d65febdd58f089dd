/*
 * Set of keys stored as a TreeMap mapping each key to itself, so T needs a natural ordering or
 * inserts throw ClassCastException.
 */
package com.allevan.base;

import java.util.TreeMap;

public class GOinSet<T>
{
    private TreeMap<T,T> items = new TreeMap<T,T>();

    public boolean containsKey(final T key) {
        return this.items.containsKey(key);
    }

    public void add(final T key) {
        this.items.put(key,key);
    }
}
