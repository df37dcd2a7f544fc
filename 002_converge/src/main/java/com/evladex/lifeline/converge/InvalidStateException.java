package com.evladex.lifeline.converge;

/**
 * Thrown when a resource is used in a state that no longer allows it. Unchecked.
 */
public class InvalidStateException extends RuntimeException {

    public InvalidStateException(String message) {
        super(message);
    }

    public InvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
