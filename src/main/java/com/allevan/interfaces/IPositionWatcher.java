/*
 * Observer called with the new Position each time the watched position changes.
 */
package com.allevan.interfaces;

import com.allevan.location.position.base.Position;

//------------------------------------------------
//File		: IPositionWatcher.java
//------------------------------------------------

public interface IPositionWatcher {
	public void positionChanged (Position position);
}
