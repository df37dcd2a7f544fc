package com.evladex.lifeline.converge;

/**
 * Thrown when a required value is null or empty. Unchecked.
 */
public class NullOrEmptyException extends RuntimeException {

    public NullOrEmptyException(String message) {
        super(message);
    }
}
