package com.evladex.lifeline.converge;

/**
 * Thrown when a value is added under a key that is already taken. Unchecked.
 */
public class DuplicateException extends RuntimeException {

    public DuplicateException(String message) {
        super(message);
    }
}
