package com.zalvolio.android.locator;

/**
 * The result structure that is returned from asynchron methods.
 * 
 */
class GOinAsyncResult {

	// ------------------------------------------------------------------------------------------
	// Members State
	// Status of the performed operation.
	private GOinError state;

	/**
	 * A null state reads as a new OK instance on every call, so changes made to the returned
	 * object are not kept.
	 */
	public GOinError getState() {
		return this.state == null ? GOinError.genOK() : this.state;
	}

	public void setState(GOinError state) {
		this.state = state;
	}

	public boolean isOK() {
		// A null state counts as OK, matching getState.
		return this.state == null ? true : this.state.isOk();
	}
	
	// ------------------------------------------------------------------------------------------
	// Members Message
	// Message, that is returned by the performed operation.
	private String message;

	public String getMessage() {
		// Never returns null; a missing message reads as an empty string.
		return this.message == null ? "" : this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
	// ------------------------------------------------------------------------------------------
	// Constructors
	
	/**
	 * Construction without initialization.
	 */
	public GOinAsyncResult() {
	}

	/**
	 * Construction with initialization of the operations result state.
	 * 
	 * @param error
	 *            The operations result state.
	 */
	public GOinAsyncResult(GOinError error) {
		this.state = error;
	}

	/**
	 * Construction with initialization of the operations result state and the
	 * message.
	 * 
	 * @param message
	 *            The message of the operation result.
	 * @param error
	 *            The operations result state.
	 */
	public GOinAsyncResult(String message, GOinError error) {
		this.message = message;
		this.state = error;
	}

	/**
	 * Construction with initialization of the message.
	 * 
	 * @param message
	 *            The message of the operation result.
	 */
	public GOinAsyncResult(String message) {
		this.message = message;
		// A result built from a message alone counts as OK.
		this.state = null;
	}
	
}
