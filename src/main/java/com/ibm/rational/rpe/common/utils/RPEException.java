package com.ibm.rational.rpe.common.utils;

/**
 * The exception the library reports its failures with.
 */
public class RPEException extends Exception {

	/**
	 * The fixed id keeps serialized exceptions readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public RPEException(String message) {
		super(message);
	}

	public RPEException(Throwable cause) {
		// The message becomes the cause's toString.
		super(cause);
	}
}
