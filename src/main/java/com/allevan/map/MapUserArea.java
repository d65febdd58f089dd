/*
 * Writes a polygon as "(x|y|z)" vertices joined by ';', with every vertex using the polygon's
 * single z: vertices (1.5, 2) and (3, 4) at z 0 give "(1.5|2.0|0.0);(3.0|4.0|0.0)".
 */
package com.allevan.map;

import com.allevan.data.Polygon3D;
import com.allevan.data.Pos2D;

public class MapUserArea extends Polygon3D {

	protected String toString(float val) {
		return String.valueOf(val).replace(',', '.');
	}

	protected String createPos(float x, float y, float z) {
		return "(" + toString(x) + "|" + toString(y) + "|" + toString(z) + ")";
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (Pos2D p : polygon) {
			if (sb.length() != 0)
				sb.append(";");
			sb.append(createPos(p.x, p.y, z));
		}
		return sb.toString();
	}

}
