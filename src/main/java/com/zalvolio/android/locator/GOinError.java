package com.zalvolio.android.locator;

/**
 * The cause string alone decides success: only CAUSE_OK, compared without case, counts as OK.
 */
class GOinError extends com.allevan.base.GOinError {

	// --------------------------------------------------------------------
	// Constants for the cause.

	static final String CAUSE_OK = "OK";

	static final String CAUSE_NO_CONNECTION = "NoConnection";

	// --------------------------------------------------------------------
	// Factory method OK

	/**
	 * Generates a new GOinError with cause OK.
	 * 
	 * @return Instance with cause OK.
	 */
	public static GOinError genOK() {
		// A new instance on every call, so a caller may change it without affecting others.
		return new GOinError(GOinError.CAUSE_OK, "");
	}

	/**
	 * Generates a new GOinError with cause NoConnection.
	 * 
	 * @return Instance with cause NoConnection.
	 */
	public static GOinError genNoConnection() {
		return new GOinError(GOinError.CAUSE_NO_CONNECTION, "");
	}

	// --------------------------------------------------------------------
	// Construction and Initialization
	public GOinError() {
		this.cause = GOinError.CAUSE_OK;
		this.context = "";
		this.exception = null;
	}

	/**
	 * Cause must not be null, or isOk throws NullPointerException. The exception stays null.
	 */
	public GOinError(String cause, String context) {
		this.cause = cause;
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return this.context;
	}

	/**
	 * @param context
	 *            the context to set - null is ignored.
	 */
	public void setContext(String context) {
		// Null is ignored, so a non-null context stays non-null.
		if (context != null) {
			this.context = context;
		}
	}

	/**
	 * @return the cause
	 */
	public String getCause() {
		return this.cause;
	}

	/**
	 * @param cause
	 *            the cause to set
	 */
	public void setCause(String cause) {
		// Null is ignored, so a non-null cause stays non-null.
		if (cause != null) {
			this.cause = cause;
		}
	}

	/**
	 * Set exception too.
	 * 
	 * @param e
	 */
	public void setException(Exception e) {
		this.exception = e;
	}

	/**
	 * Get exception.
	 */
	public Exception getException() {
		return this.exception;
	}

	/**
	 * Returns the message of the context.
	 */
	public String getMessage() {
		return this.context;
	}

	/**
	 * Returns the message of the context.
	 */
	public String getDetailMessage() {
		// Same as getMessage; there is no separate detail text.
		return this.context;
	}

	public boolean isOk() {
		return this.cause.equalsIgnoreCase(GOinError.CAUSE_OK);
	}

	// --------------------------------------------------------------------
	// Members
	public Exception exception;

	public String cause;

	public String context;

}
