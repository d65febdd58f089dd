package com.zalvolio.android.locator;

/**
 * The MAC address of an access point, as com.allevan.data.MacAddress holds it.
 */
class Wifi_MacAddress extends com.allevan.data.MacAddress {

	public Wifi_MacAddress() {
		super();
	}

	public Wifi_MacAddress(long value) {
		super(value);
	}

	public Wifi_MacAddress(String bssid) {
		super(bssid);
	}

	/** A new empty address each call: callers fill it in place. */
	public static Wifi_MacAddress getEmpty() {
		return new Wifi_MacAddress();
	}
}
