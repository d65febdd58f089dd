/*
 * Encodes values into the given stream in the byte order DataReader decodes. IOExceptions are
 * swallowed and show only as a false return, so callers must check or combine the results.
 */
package com.allevan.data;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Writes the binary records that DataReader reads: little-endian numbers, strings with a 7-bit
 * encoded byte length, UUIDs in .NET Guid byte order. Each write says whether it succeeded.
 */
public class Serializer {
	private final OutputStream out;

	public Serializer(OutputStream stream) {
		out = stream;
	}

	public void close() {
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	private boolean writeBytes(byte[] bytes) {
		try {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each value gets a fresh little-endian buffer; array() returns its whole backing array,
	 * exactly the size written.
	 */
	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	public boolean writeByte(byte value) {
		return writeBytes(new byte[] { value });
	}

	public boolean writeBoolean(boolean value) {
		return writeByte((byte) (value ? 1 : 0));
	}

	public boolean writeShort(short value) {
		return writeBytes(buffer(2).putShort(value).array());
	}

	public boolean writeInt(int value) {
		return writeBytes(buffer(4).putInt(value).array());
	}

	public boolean writeLong(long value) {
		return writeBytes(buffer(8).putLong(value).array());
	}

	public boolean writeFloat(float value) {
		return writeInt(Float.floatToIntBits(value));
	}

	public boolean writeDateAsLong(long value) {
		return writeLong(value);
	}

	public boolean writeCount(int count) {
		return writeInt(count);
	}

	public boolean writeVersion(short version) {
		return writeShort(version);
	}

	public boolean writeEnum(int value) {
		return writeShort((short) value);
	}

	public boolean writeObjectHashID(int hashId) {
		return writeInt(hashId);
	}

	public boolean writeUUID(UUID uid) {
		long msb = uid.getMostSignificantBits();
		long lsb = uid.getLeastSignificantBits();
		// Mirrors readUUID: the first int and the two shorts go out little-endian, the last 8
		// bytes big-endian. Using & keeps writing after a failure.
		boolean ok = writeInt((int) (msb >>> 32));
		ok &= writeShort((short) (msb >>> 16));
		ok &= writeShort((short) msb);
		for (int shift = 56; shift >= 0; shift -= 8)
			ok &= writeByte((byte) (lsb >>> shift));
		return ok;
	}

	private boolean writeLength(int n) {
		boolean ok = true;
		// Seven bits go in each byte, low group first, with the high bit set while more follow:
		// 300 becomes 0xAC 0x02.
		while (n >= 0x80) {
			ok &= writeByte((byte) (n | 0x80));
			n >>>= 7;
		}
		return ok & writeByte((byte) n);
	}

	private boolean writeBytesWithLength(byte[] bytes) {
		// && skips the bytes when writing the length fails, so no body follows a missing prefix.
		return writeLength(bytes.length) && writeBytes(bytes);
	}

	public boolean writeString(String value) {
		return writeBytesWithLength(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public boolean writeUnicodeString(String value) {
		return writeBytesWithLength(value.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
	}

	/**
	 * The non-short-circuit & means y is still written if writing x fails.
	 */
	public boolean writePoint(Pos2D pos) {
		return writeFloat(pos.x) & writeFloat(pos.y);
	}
}
