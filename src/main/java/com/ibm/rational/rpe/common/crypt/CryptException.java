package com.ibm.rational.rpe.common.crypt;

/**
 * A failure to sign data.
 */
public class CryptException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the cause's toString, or null without a cause.
	 */
	public CryptException(Throwable cause) {
		super(cause);
	}
}
