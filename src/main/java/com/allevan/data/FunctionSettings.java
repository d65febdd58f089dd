/*
 * Stores typed named settings in a map from key to SetEntry, where each entry fixes its type and
 * holds a boxed Boolean, Integer or Float. The typed getters fall back to false or 0 for a missing
 * key or a type mismatch. The setters change only existing keys whose type matches and report
 * whether they did. doApplyAndReturnChanged applies a setting given as text and reports whether
 * its value actually changed.
 */
package com.allevan.data;

import java.util.TreeMap;

public class FunctionSettings {
  public class SetEntry {
    public static final int UNDEF = 0;
    public static final int BOOL = 1;
    public static final int INT = 2;
    public static final int FLOAT = 3;

    public String key;
    public int type;
    public Object value;

    public SetEntry(int type, Object value) {
      this.type = type;
      this.value = value;
    }

    public SetEntry(boolean value) {
      this.type = BOOL;
      this.value = new Boolean(value);
    }

    public SetEntry(int value) {
      this.type = INT;
      this.value = new Integer(value);
    }

    public SetEntry(float value) {
      this.type = FLOAT;
      this.value = new Float(value);
    }

    /**
     * A type mismatch returns the default rather than failing; for example, getInt on a BOOL entry
     * gives 0.
     */
    public boolean getBoolean() {
      return (type == BOOL ? ((Boolean)value).booleanValue() : false);
    }
    public int getInt() {
      return (type == INT ? ((Integer)value).intValue() : 0);
    }
    public float getFloat() {
      return (type == FLOAT ? ((Float)value).floatValue() : 0);
    }

    /**
     * The type never changes: a value is stored only when the entry's type already matches,
     * otherwise false is returned and the value stays as it was.
     */
    public boolean setBoolean(boolean value) {
      boolean result = true;
      if (type == BOOL) {
        this.value = new Boolean(value);
      } else {
        result = false;
      }
      return result;
    }
    public boolean setInt(int value) {
      boolean result = false;
      if (type == INT) {
        this.value = new Integer(value);
        result = true;
      }
      return result;
    }
    public boolean setFloat(float value) {
      boolean result = false;
      if (type == FLOAT) {
        this.value = new Float(value);
        result = true;
      }
      return result;
    }
  }
  
  protected TreeMap<String, SetEntry> params = new TreeMap<String, SetEntry>();

  public FunctionSettings() {
  }

  public boolean getBoolean(String key) {
    return (params.containsKey(key) ? params.get(key).getBoolean() : false);
  }
  public int getInt(String key) {
    return (params.containsKey(key) ? params.get(key).getInt() : 0);
  }
  public float getFloat(String key) {
    return (params.containsKey(key) ? params.get(key).getFloat() : 0);
  }
  
  public boolean setBoolean(String key, boolean value) {
    boolean result = false;
    if (params.containsKey(key)) {
      SetEntry e = params.get(key);
      if (e.setBoolean(value)) {
        // Nothing here adds keys, so the call succeeds only for a key already in params; the put
        // stores the same entry object again.
        params.put(key, e);
        result = true;
      }
    }
    return result;
  }
  public boolean setInt(String key, int value) {
    boolean result = false;
    if (params.containsKey(key)) {
      SetEntry e = params.get(key);
      if (e.setInt(value)) {
        params.put(key, e);
        result = true;
      }
    }
    return result;
  }
  public boolean setFloat(String key, float value) {
    boolean result = false;
    if (params.containsKey(key)) {
      SetEntry e = params.get(key);
      if (e.setFloat(value)) {
        params.put(key, e);
        result = true;
      }
    }
    return result;
  }

  /**
   * Parses the text according to the entry's type and stores it only when it differs from the
   * current value. For a FLOAT entry holding 1.5, the text "2,5" becomes 2.5 once the comma is
   * replaced, differs, is stored, and true is returned. Unparsable text, an unknown key or an
   * UNDEF entry returns false and leaves the entry unchanged.
   */
  public boolean doApplyAndReturnChanged(String key, String value) {
    boolean result = false;
    if (params.containsKey(key)) {
      SetEntry entry = params.get(key);
      try {
        switch (entry.type) {
          case SetEntry.BOOL:
            // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
            // text counts as false.
            boolean b = Boolean.parseBoolean(value);
            if (b != entry.getBoolean()) {
              entry.value = b;
              params.put(key, entry);
              result = true;
            }
            break;
          case SetEntry.INT:
            int i = Integer.parseInt(value);
            if (i != entry.getInt()) {
              entry.value = i;
              params.put(key, entry);
              result = true;
            }
            break;
          case SetEntry.FLOAT:
             float f = Float.parseFloat(value.replace(',', '.'));
            if (f != entry.getFloat()) {
              entry.value = f;
              params.put(key, entry);
              result = true;
            }
            break;
        }
      } catch(Exception e) {
      }
    }
    return result;
  }
}
