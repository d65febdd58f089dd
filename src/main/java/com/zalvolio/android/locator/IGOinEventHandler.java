/*
 * Callback receiving an event's sender and an untyped payload.
 */
package com.zalvolio.android.locator;

interface IGOinEventHandler {

	public void notify(Object sender, Object data);

}
