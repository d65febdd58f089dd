/*
 * A Pos3D subtype that adds no members of its own.
 */
package com.allevan.map;

import com.allevan.data.Pos3D;

public class MapPos extends Pos3D {
}
