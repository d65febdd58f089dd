/*
 * Asynchronous worker that can also be told to cancel.
 */
package com.allevan.bundles;

import com.allevan.interfaces.IAsyncWorker;

public interface IDataUpdater extends IAsyncWorker {
	void cancel();
}
