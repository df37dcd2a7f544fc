package com.evladex.lifeline.collector;

/**
 * Raised when a name is registered twice. Unchecked.
 */
public class DuplicateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DuplicateException(String message) {
		super(message);
	}
}
