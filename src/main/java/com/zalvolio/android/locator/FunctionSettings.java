/*
 * Keeps typed settings (boolean, int or float) in a key-sorted map that subclasses fill. Getters
 * return false, 0 or 0.0 when a key is absent or its type differs. Setters only change existing
 * keys of the matching type and report whether they did. doApplyAndReturnChanged parses text
 * according to the stored entry's type, and dumpSettings renders every entry in key order.
 */
package com.zalvolio.android.locator;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * The base class to access function settings.
 * 
 */
class FunctionSettings {
	/**
	 * No method here adds keys, so setting or applying an unknown key returns false.
	 */
	protected TreeMap<String, SetEntry> params = new TreeMap<String, SetEntry>();

	public String[] dumpSettings() {
		// The array is sized to the map and filled in ascending key order; key "a" holding 3
		// becomes "a  3".
		String[] d = new String[params.size()];
		int i = 0;
		String key;
		SetEntry entry;
		Set<String> keySet = params.keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			key = iterator.next();
			entry = params.get(key);
			d[i] = key + "  " + entry.value;
			i++;
		}
		return d;
	}

	public boolean getBoolean(String key) {
		if (params.containsKey(key)) {
			return params.get(key).getBoolean();
		}
		return false;
	}

	public int getInt(String key) {
		if (params.containsKey(key)) {
			return params.get(key).getInt();
		}
		return 0;
	}

	public float getFloat(String key) {
		if (params.containsKey(key)) {
			return params.get(key).getFloat();
		}
		return 0.0f;
	}

	public boolean setBoolean(String key, boolean value) {
		boolean changed = false;
		if (params.containsKey(key)) {
			SetEntry e = params.get(key);
			// SetEntry.setBoolean returns true whenever the type matches, so this reports a change
			// even if the value was already equal.
			if (e.setBoolean(value)) {
				params.put(key, e);
				changed = true;
			}
		}

		return changed;
	}

	public boolean setInt(String key, int value) {
		boolean changed = false;
		if (params.containsKey(key)) {
			SetEntry e = params.get(key);
			if (e.setInt(value)) {
				params.put(key, e);
				changed = true;
			}
		}

		return changed;
	}

	public boolean setFloat(String key, float value) {
		boolean changed = false;
		if (params.containsKey(key)) {
			SetEntry e = params.get(key);
			if (e.setFloat(value)) {
				params.put(key, e);
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Returns true only when the text parses and the parsed value differs from the stored one.
	 */
	public boolean doApplyAndReturnChanged(String key, String value) {
		boolean changed = false;
		if (params.containsKey(key)) {
			SetEntry entry = params.get(key);
			// Parse failures, such as "abc" for an INT entry, are swallowed by the empty catch, so
			// the entry stays unchanged and false is returned.
			try {
				switch (entry.type) {
				case SetEntry.BOOL:
					// Any text other than "true" (in any case) parses to false, so malformed input
					// sets a boolean entry to false rather than failing.
					boolean b = Boolean.parseBoolean(value);
					if (b != entry.getBoolean()) {
						entry.value = b;
						params.put(key, entry);
						changed = true;
					}
					break;
				case SetEntry.INT:
					int i = Integer.parseInt(value);
					if (i != entry.getInt()) {
						entry.value = i;
						params.put(key, entry);
						changed = true;
					}
					break;
				case SetEntry.FLOAT:
					// Commas become dots, so "1,5" parses as 1.5.
					float f = Float.parseFloat(value.replace(',', '.'));
					if (f != entry.getFloat()) {
						entry.value = f;
						params.put(key, entry);
						changed = true;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}

		return changed;
	}

	// --------------------------------------------------
	// Helper class
	class SetEntry {
		/**
		 * UNDEF entries match none of the typed getters or setters, so they read as false, 0 or
		 * 0.0 and cannot be changed.
		 */
		public static final int UNDEF = 0;
		public static final int BOOL = 1;
		public static final int INT = 2;
		public static final int FLOAT = 3;

		public String key;
		public int type;
		public Object value;

		/**
		 * The boxed class of value must match type, or the typed getters throw ClassCastException.
		 */
		public SetEntry(int type, Object value) {
			this.type = type;
			this.value = value;
		}

		public SetEntry(boolean value) {
			type = BOOL;
			this.value = new Boolean(value);
		}

		public SetEntry(int value) {
			type = INT;
			this.value = new Integer(value);
		}

		public SetEntry(float value) {
			type = FLOAT;
			this.value = new Float(value);
		}

		public boolean getBoolean() {
			boolean b = false;
			if (type == BOOL) {
				b = (Boolean) value;
			}
			return b;
		}

		public int getInt() {
			int i = 0;
			if (type == INT) {
				i = (Integer) value;
			}
			return i;
		}

		public float getFloat() {
			float b = 0.0f;
			if (type == FLOAT) {
				b = (Float) value;
			}
			return b;
		}

		// Returns true if successful.
		public boolean setBoolean(boolean value) {
			// Success means only that the type matched, not that the value differed.
			boolean changed = false;
			if (type == BOOL) {
				this.value = new Boolean(value);
				changed = true;
			}

			return changed;
		}

		// Returns true if successful.
		public boolean setInt(int value) {
			boolean changed = false;
			if (type == INT) {
				this.value = new Integer(value);
				changed = true;
			}

			return changed;
		}

		// Returns true if successful.
		public boolean setFloat(float value) {
			boolean changed = false;
			if (type == FLOAT) {
				this.value = new Float(value);
				changed = true;
			}

			return changed;
		}
	}
}
