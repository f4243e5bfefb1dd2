package com.ibm.rational.dataservices.client.auth;

import java.net.CookieHandler;

import com.ibm.rational.rpe.common.utils.ConnectionArguments;

/**
 * Makes the authentication policies, and installs the SessionCookiesHandler that keeps their
 * session cookies.
 */
public class AuthenticationAdaptor {

	/**
	 * The type codes getPolicy accepts. Any other value gives null.
	 */
	public static final int BASIC = 1;
	public static final int FORM = 2;

	/**
	 * @param type 1 for basic authentication, 2 for form authentication
	 * @return the policy, or null for another type
	 */
	public static synchronized AuthenticationPolicy getPolicy(int type, String url, String authentication,
			ConnectionArguments connectionArgs) {
		// Installs the handler JVM-wide, once. Any other default handler is replaced, so the form
		// login's session cookie goes out with the request that follows.
		if (!(CookieHandler.getDefault() instanceof SessionCookiesHandler))
			CookieHandler.setDefault(new SessionCookiesHandler());
		if (type == BASIC)
			return new BasicAuthentication(url, authentication, connectionArgs);
		if (type == FORM)
			return new FormAuthentication(url, authentication, connectionArgs);
		return null;
	}
}
