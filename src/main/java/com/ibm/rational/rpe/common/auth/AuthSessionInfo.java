package com.ibm.rational.rpe.common.auth;

/**
 * The session cookies of the last OAuth login, for later requests.
 */
public class AuthSessionInfo {

	/**
	 * One value for the whole JVM. Each set replaces the last, and it is null until the first set.
	 */
	private static String cookies = null;

	public static synchronized void setCookies(String sessionCookies) {
		cookies = sessionCookies;
	}

	public static synchronized String getCookies() {
		return cookies;
	}
}
