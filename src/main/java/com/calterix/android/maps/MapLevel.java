package com.calterix.android.maps;

/**
 * A floor of a building: its number and the name shown for it.
 */
class MapLevel {
	private final int level;
	private final String name;

	public MapLevel(int level, String name) {
		this.level = level;
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}
}
