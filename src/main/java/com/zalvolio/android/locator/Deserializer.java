package com.zalvolio.android.locator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The locator's reader of the .dat records; the byte layout is com.allevan.data.DataReader's,
 * points are the locator's Pos2D.
 */
class Deserializer extends com.allevan.data.DataReader {

	public Deserializer(InputStream stream) {
		super(stream);
	}

	public Deserializer(File file) {
		super(file);
	}

	public Pos2D readPoint() throws IOException {
		float x = readFloat();
		float y = readFloat();
		return new Pos2D(x, y);
	}
}
