package com.allevan.data;

import java.io.IOException;

/**
 * A 48-bit MAC address held in a long, first octet most significant, so that the numeric order is
 * the order of the text form "aa:bb:cc:dd:ee:ff". Null or malformed text gives the empty address 0.
 * Serialized as one int64.
 */
public class MacAddress implements Comparable<MacAddress> {
	private long value;

	public MacAddress() {
		value = 0;
	}

	public MacAddress(long value) {
		this.value = value & 0xffffffffffffL;
	}

	public MacAddress(String bssid) {
		value = parse(bssid);
	}

	/** A new empty address each call: callers fill it in place. */
	public static MacAddress getEmpty() {
		return new MacAddress();
	}

	private static long parse(String bssid) {
		if (bssid == null)
			return 0;
		String[] octets = bssid.trim().split("[:-]");
		if (octets.length != 6)
			return 0;
		long result = 0;
		try {
			for (String octet : octets) {
				int b = Integer.parseInt(octet, 16);
				if (octet.length() > 2 || b < 0 || b > 255)
					return 0;
				result = (result << 8) | b;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	public long getLongVal() {
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(17);
		for (int shift = 40; shift >= 0; shift -= 8) {
			if (sb.length() > 0)
				sb.append(':');
			sb.append(String.format("%02x", (value >>> shift) & 0xff));
		}
		return sb.toString();
	}

	public boolean serialize(Serializer ser) {
		return ser.writeLong(value);
	}

	public boolean deserialize(DataReader des) throws IOException {
		value = des.readLong() & 0xffffffffffffL;
		return true;
	}

	public int compareTo(MacAddress other) {
		return Long.compare(value, other.value);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MacAddress && ((MacAddress) other).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}
}
