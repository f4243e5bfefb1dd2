package com.ibm.rational.dataservices.client.auth;

/**
 * A failed login, with the HTTP status the server answered when there was one.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless the status constructor was used.
	 */
	private int responseCode = 0;

	public AuthenticationException(Throwable cause) {
		super(cause);
	}

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
