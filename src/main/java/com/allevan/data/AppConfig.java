/*
 * Keeps settings as string keys mapped to any object in a TreeMap, with every method synchronized
 * on the instance. Typed getters return the caller's default when the key is absent or its value
 * is of another type, with no conversion: an Integer 5 stored under a key yields the default from
 * getFloat on that key.
 */
package com.allevan.data;

import java.util.TreeMap;

public class AppConfig {

    /**
     * Sorted by key, so getEntryKeys lists keys in ascending string order; TreeMap rejects null
     * keys with NullPointerException.
     */
    private TreeMap<String, Object> entryList;

    public synchronized void put(String key, Object value){
        entryList.put(key, value);
    }

    public synchronized Object getObject(String key) {
        return entryList.get(key);
    }


    public synchronized String[] getEntryKeys() {
        String[] result = new String[entryList.size()];
        entryList.keySet().toArray(result);
        return result;
    }

    public AppConfig() {
        // The map is created here, so a new instance starts empty rather than with a null map.
        reset();
    }

    public synchronized void reset() {
        entryList = new TreeMap<String, Object>();
    }

    public synchronized int entrySize() {
        return entryList==null? 0 : entryList.size();
    }

    public synchronized boolean containsKey(String key) {
        return entryList.containsKey(key);
    }

    public synchronized int getInt(String key, int defaultValue) {
        // Only an Integer value is used; a stored Long, or a String such as "5", still yields
        // defaultValue.
        int value = defaultValue;
        if (entryList.containsKey(key)) {
            Object obj =entryList.get(key);
            if (obj instanceof Integer) {
                Integer val = (Integer)obj;
                value =val;
            }
        }
        return value;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (entryList.containsKey(key)) {
            Object obj =entryList.get(key);
            if (obj instanceof Boolean) {
                Boolean val = (Boolean)obj;
                value =val;
            }
        }
        return value;
    }

    public synchronized float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        if (entryList.containsKey(key)) {
            Object obj = entryList.get(key);
            if (obj instanceof Float) {
                Float val = (Float)obj;
                value =val;
            }
        }
        return value;
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = defaultValue;
        if (entryList.containsKey(key)) {
            Object obj = entryList.get(key);
            if (obj instanceof String) {
                String val = (String)obj;
                value =val;
            }
        }
        return value;
    }
}
