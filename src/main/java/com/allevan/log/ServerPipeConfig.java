/*
 * Shared store for settings read from the server, with all methods locked on the singleton. Each
 * key has a change counter, and each namespace can have one change handler. put records the value
 * and bumps the key's version. For keys of the form "namespace:name", put then calls that
 * namespace's handler while still holding the lock.
 */
package com.allevan.log;

import com.allevan.interfaces.ISettingsChanged;

import java.util.TreeMap;

public class ServerPipeConfig {

	private static ServerPipeConfig instance;
	private TreeMap<String, String> config;
	private TreeMap<String, Integer> version;
	private TreeMap<String, ISettingsChanged> handlers;

	public static ServerPipeConfig getInstance() {
		if (instance == null) {
			instance = new ServerPipeConfig();
		}
		return instance;
	}

	private ServerPipeConfig() {
		config = new TreeMap<String, String>();
		version = new TreeMap<String, Integer>();
		handlers = new TreeMap<String, ISettingsChanged>();
	}

	/**
	 * Registering a namespace again replaces its previous handler.
	 */
	public synchronized void registerNotifySettingsChanged(String namespace, ISettingsChanged handler) {
		handlers.put(namespace, handler);
	}

	public synchronized void unregisterNotifySettingnsChanged(String namespace) {
		if (handlers.containsKey(namespace)) {
			handlers.remove(namespace);
		}
	}

	/**
	 * A missing key gives "" rather than null.
	 */
	public synchronized String get(String key) {
		return config.containsKey(key) ? config.get(key) : "";
	}

	/**
	 * A new key starts at version 0, and each later put raises it by one even when the value is
	 * unchanged, so two puts leave version 1.
	 */
	public synchronized void put(String key, String value) {
		if (config.containsKey(key)) {
			config.put(key, value);
			Integer v = version.get(key);
			v = v + 1;
			version.put(key, v);
		} else {
			config.put(key, value);
			Integer v = 0;
			version.put(key, v);
		}

		// keys of the form "namespace:name" notify the handler registered for the namespace
		String[] s = key.split(":");
		// A key with no colon or with several, such as "a:b:c", notifies no handler.
		if (s.length == 2) {
			if (this.handlers.containsKey(s[0])) {
				ISettingsChanged sc = handlers.get(s[0]);
				sc.notifySettingsChanged(s[1], value);
			}
		}
	}
}
