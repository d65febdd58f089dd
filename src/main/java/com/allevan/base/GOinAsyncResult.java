/*
 * Carries an optional message and a GOinError state from an asynchronous operation, treating a
 * null state as success and a null message as empty text.
 */
package com.allevan.base;

public class GOinAsyncResult
{
    private String    message;
    private GOinError state;

    /**
     * A null state yields a fresh OK error on each call, so callers never receive null.
     */
    public GOinError getState() { return this.state == null ? GOinError.genOK() : this.state; }

    public void setState(final GOinError value) { this.state = value; }

    /**
     * Agrees with getState: a null state counts as OK without allocating an error.
     */
    public boolean isOK() { return this.state == null ? true : this.state.isOk(); };

    public String getMessage() { return this.message == null ? "" : this.message; }

    public void setMessage(String value) {
        this.message = value;
    }

    public GOinAsyncResult () { this.state = null; }

    public GOinAsyncResult (final GOinError state) { this.state = state; };

    public GOinAsyncResult (final String msg, final GOinError state) {
        this.message = msg;
        this.state = state;
    }

    public GOinAsyncResult (final String msg) {
        this.message = msg;
        this.state = null;
    }
}
