package com.zalvolio.android.locator;

/**
 * Interface of an asynchronous worker
 *
 */
interface IAsyncWorker {

	/**
	 * Loads the result event of the worker
	 * @return When null, there is no result event
	 */
	GOinEvent getResultEvent();

	/**
	 * Starts the work without waiting. The outcome is read later through getResultEvent.
	 */
	void startAsync();
}
