package com.zalvolio.android.locator;

import java.io.OutputStream;

/**
 * The locator's writer of the .dat records; the byte layout is com.allevan.data.Serializer's.
 */
class Serializer extends com.allevan.data.Serializer {

	public Serializer(OutputStream stream) {
		super(stream);
	}
}
