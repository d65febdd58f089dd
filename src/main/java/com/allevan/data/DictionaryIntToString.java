/*
 * Maps int codes to strings read from a Deserializer as a count followed by that many
 * int-and-string pairs. A read failure leaves the map empty and returns false, and a repeated key
 * keeps its last value.
 */
package com.allevan.data;

import java.util.TreeMap;

public class DictionaryIntToString {
    private TreeMap<Integer, String> dict;
    public DictionaryIntToString() {
        dict = new TreeMap<Integer, String>();
    }
    public boolean deserialize(Deserializer des) {
        dict.clear();
        try {
            int cnt = des.readInt();
            for(int ind = 0; ind < cnt; ind++) {
                int key = des.readInt();
                String value = des.readString();
                dict.put(key, value);
            }
        } catch (Exception err) {
            dict.clear();
            return false;
        }
        return true;
    }
    public boolean containsKey(int id) {
        return dict.containsKey(id);
    }
    public int getSize() {
        return dict.size();
    }
    public String get(int code) {
        if (dict.containsKey(code)) {
            return dict.get(code);
        } else {
            // A missing code yields an empty string, not null.
            return "";
        }
    }
}
