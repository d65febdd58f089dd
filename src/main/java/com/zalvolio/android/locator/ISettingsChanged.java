package com.zalvolio.android.locator;

/**
 * Interface that supports settings changed method.
 *
 */
interface ISettingsChanged {
	
	/**
	 * Notifies that a setting has changed
	 * @param key
	 * @param value
	 */
	void notifySettingsChanged(String key, String value);
	
}
