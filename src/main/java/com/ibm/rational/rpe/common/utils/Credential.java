package com.ibm.rational.rpe.common.utils;

/**
 * The user, password (plain or encrypted with CryptoUtils), session cookies and authentication
 * method (basic, form, oauth, oauth1a, or null to try each) used to load a resource.
 */
public class Credential {

	private String username = null;
	private String password = null;
	private String cookies = null;
	/**
	 * Set only by the constructors and never changed afterwards.
	 */
	private String authenticationMethod = null;

	public Credential(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public Credential(String username, String password, String cookies, String authenticationMethod) {
		// The two-argument form leaves cookies and the method null; a null method means each
		// method is tried.
		this(username, password);
		this.cookies = cookies;
		this.authenticationMethod = authenticationMethod;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getCookies() {
		return cookies;
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}
}
