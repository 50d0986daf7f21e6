/*
 * Unchecked wrapper: the cause goes both to RuntimeException and to the exception field, so
 * getCause() and getException() return the same object.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's exception: wraps the exception that caused it.
 */
public class TUException extends RuntimeException {

    private final Exception exception;

    public TUException(String message, Exception exception) {
        super(message, exception);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
