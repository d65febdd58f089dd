/*
 * Wraps one buffered stream and decodes fixed-layout values from it. The composite reads (dates,
 * counts, versions, floats, strings, rectangles, property maps) all go through readByte, readInt,
 * readLong and readBytes, so every read advances the same stream in call order.
 */
package com.allevan.data;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.UUID;

import android.graphics.RectF;

/**
 * Reads the binary records of the .dat files: little-endian numbers, strings with a 7-bit encoded
 * byte length (UTF-8, or UTF-16LE for unicode strings), UUIDs in .NET Guid byte order. The base of
 * the Deserializers, which add readPoint for their own Pos2D; Serializer writes the same layout.
 * A file that can't be opened leaves isInitOk() false, and each read then throws an IOException.
 */
public class DataReader {
	private DataInputStream in;

	/**
	 * A null stream leaves in null, which isInitOk reports and source() turns into an IOException.
	 */
	public DataReader(InputStream stream) {
		if (stream != null)
			in = new DataInputStream(new BufferedInputStream(stream));
	}

	public DataReader(File file) {
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		} catch (IOException e) {
			in = null;
		}
	}

	public boolean isInitOk() {
		return in != null;
	}

	public void close() {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Every read goes through here, so a reader with no stream fails on each call rather than at
	 * construction.
	 */
	private DataInputStream source() throws IOException {
		if (in == null)
			throw new IOException("no input");
		return in;
	}

	public byte readByte() throws IOException {
		return source().readByte();
	}

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public short readShort() throws IOException {
		// DataInputStream reads big-endian, so the bytes are reversed to get the little-endian
		// value: bytes 01 00 give 1.
		return Short.reverseBytes(source().readShort());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(source().readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(source().readLong());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public long readDateAsLong() throws IOException {
		return readLong();
	}

	public int readCount() throws IOException {
		return readInt();
	}

	public short readVersion() throws IOException {
		return readShort();
	}

	public boolean readAndTestVersion(short version) throws IOException {
		return readVersion() == version;
	}

	public boolean readAndTestObjectHashID(int hashId) throws IOException {
		return readInt() == hashId;
	}

	/** The next int32, left unread. */
	public int peekInt() throws IOException {
		// The buffered stream supports mark, and 4 bytes is exactly what readInt consumes before
		// reset rewinds.
		source().mark(4);
		int value = readInt();
		in.reset();
		return value;
	}

	public UUID readUUID() throws IOException {
		byte[] b = new byte[16];
		readBytes(b);
		// The first three Guid fields are little-endian: bytes 0-3, 4-5 and 6-7 are reversed,
		// while bytes 8-15 are taken in order as lsb.
		long msb = ((long) Integer.reverseBytes(toInt(b, 0)) << 32)
				| ((long) (Short.reverseBytes(toShort(b, 4)) & 0xffff) << 16)
				| (Short.reverseBytes(toShort(b, 6)) & 0xffff);
		long lsb = 0;
		for (int i = 8; i < 16; i++)
			lsb = (lsb << 8) | (b[i] & 0xff);
		return new UUID(msb, lsb);
	}

	private static int toInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	private static short toShort(byte[] b, int at) {
		return (short) (((b[at] & 0xff) << 8) | (b[at + 1] & 0xff));
	}

	/** A .NET 7-bit encoded length, least significant group first. */
	private int readLength() throws IOException {
		int n = 0;
		int shift = 0;
		byte b;
		do {
			b = readByte();
			// Example: bytes 0x96 0x01 give 0x16 | (1 << 7) = 150.
			n |= (b & 0x7f) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		// A negative total can't be an array size, so it is reported as corrupt input.
		if (n < 0)
			throw new EOFException("bad length");
		return n;
	}

	public String readString() throws IOException {
		byte[] b = new byte[readLength()];
		readBytes(b);
		return new String(b, "UTF-8");
	}

	public String readUnicodeString() throws IOException {
		byte[] b = new byte[readLength()];
		readBytes(b);
		return new String(b, "UTF-16LE");
	}

	public RectF readRectF() throws IOException {
		float left = readFloat();
		float top = readFloat();
		float width = readFloat();
		float height = readFloat();
		// Values are stored as left, top, width, height, but RectF takes right and bottom, so
		// width and height are added.
		return new RectF(left, top, left + width, top + height);
	}

	public TreeMap<String, String> readProperties() throws IOException {
		TreeMap<String, String> map = new TreeMap<String, String>();
		int count = readCount();
		// The key is read before the value because Java evaluates arguments left to right; a
		// repeated key keeps the last value.
		for (int i = 0; i < count; i++)
			map.put(readUnicodeString(), readUnicodeString());
		return map;
	}

	public void readBytes(byte[] bytes) throws IOException {
		source().readFully(bytes);
	}
}
