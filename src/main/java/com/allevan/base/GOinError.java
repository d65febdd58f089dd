/*
 * Describes an outcome as a cause string plus context text and an optional exception. isOk
 * compares the cause against "OK" ignoring case, and the two static factories build OK and
 * no-connection errors with empty context.
 */
package com.allevan.base;

public class GOinError
{
    public static GOinError genOK() { return new GOinError(GOinError.CAUSE_OK,""); }
    public static GOinError genNoConnection() { return new GOinError(GOinError.CAUSE_NO_CONNECTION,""); }

    static final String CAUSE_NO_CONNECTION = "NoConnection";
    static final String CAUSE_OK = "OK";

    public String cause;
    public String context;
    public Exception exception;

    /**
     * A default instance is OK with empty context.
     */
    public GOinError() {
        this.cause = "OK";
        this.context = "";
        this.exception = null;
    }

    public String getContext() {
        return this.context;
    }

    public void setContext(final String value) {

        // Null is ignored here and in setCause, so the previous value stays.
        if(value != null)
            this.context = value;
    }

    public String getCause() {
        return this.cause;
    }

    public void setCause(final String value) {

        if(value != null)
            this.cause = value;
    }

    public void setException(final Exception ex) {
        this.exception = ex;
    }

    public Exception getException() { return this.exception; }

    /**
     * Stores both values as given; exception keeps its default of null.
     */
    public GOinError(final String cause,final String context) {
        this.cause = cause;
        this.context = context;
    }

    /**
     * getMessage and getDetailMessage both return the context text.
     */
    public String getMessage() {
        return this.context;
    }

    public String getDetailMessage() {
        return this.context;
    }

    /**
     * Case-insensitive, so a cause of "ok" also counts as success.
     */
    public boolean isOk() {
        return this.cause.equalsIgnoreCase(GOinError.CAUSE_OK);
    }
}
