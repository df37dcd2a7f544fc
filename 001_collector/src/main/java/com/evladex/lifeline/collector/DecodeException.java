package com.evladex.lifeline.collector;

/**
 * Raised when received bytes cannot be decoded into a message.
 */
public class DecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
