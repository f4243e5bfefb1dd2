/*
 * Holds a user id and password, both fixed at construction and returned unchanged, null included,
 * by the two getters.
 */
package com.ibm.rational.dataservices.client.auth.oauth;

/**
 * A user id and password.
 */
public class UserCredentials implements IUserCredentials {

	private final String userId;
	private final String password;

	public UserCredentials(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
