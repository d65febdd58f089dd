package com.allevan.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Reads the records that Serializer writes; the byte layout is DataReader's. */
public class Deserializer extends DataReader {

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
