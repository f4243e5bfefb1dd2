package com.ibm.rational.dataservices.client.auth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Hashtable;

import com.ibm.rational.rpe.common.utils.ConnectionArguments;

/**
 * A way to log in to a server and open the connection to a resource.
 */
public abstract class AuthenticationPolicy {

	protected String url = null;
	protected String username = null;
	protected String password = null;
	protected ConnectionArguments connectionArgs = null;

	/**
	 * @param authentication the credentials as AuthenticationUtil.encodeAuthentication makes them
	 */
	protected AuthenticationPolicy(String url, String authentication, ConnectionArguments connectionArgs) {
		this.url = url;
		this.connectionArgs = connectionArgs;
		try {
			// Text that is not valid Base 64 throws IllegalArgumentException, which is not caught
			// here.
			String credentials = new String(Base64.getDecoder().decode(authentication), "UTF-8"); //$NON-NLS-1$
			// Splits at the first colon, so the password may hold colons but the user name cannot.
			// "ann:a:b" gives user "ann" and password "a:b". With no colon, substring(0, -1)
			// throws.
			int index = credentials.indexOf(':');
			username = credentials.substring(0, index);
			password = credentials.substring(index + 1);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
	}

	/**
	 * Logs in and opens the connection to the resource.
	 */
	public abstract HttpURLConnection getContent() throws AuthenticationException;

	/**
	 * Hands the parameters to the request.
	 */
	abstract void setParameters(HttpURLConnection conn, Hashtable<String, String> parameters, RequestType type)
			throws AuthenticationException;

	/**
	 * Opens the connection to the resource with the given method and parameters.
	 */
	protected HttpURLConnection getHTTPConnection(Hashtable<String, String> parameters, RequestType type)
			throws AuthenticationException {
		return getHTTPConnection(url, parameters, type);
	}

	/**
	 * Sets the method before setParameters, because writing a body starts the request. After that
	 * the method can no longer change. Without parameters the connection is returned unopened.
	 */
	protected HttpURLConnection getHTTPConnection(String location, Hashtable<String, String> parameters,
			RequestType type) throws AuthenticationException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
			connection.setRequestMethod(type.name());
			if (parameters != null)
				setParameters(connection, parameters, type);
			return connection;
		} catch (IOException e) {
			// A malformed location, including null, surfaces here as a MalformedURLException.
			throw new AuthenticationException(e);
		}
	}

	/**
	 * Sets the Accept header and the extra headers of the connection arguments.
	 */
	protected void processConnectionArgs(HttpURLConnection connection, ConnectionArguments connectionArgs) {
		// Without connection arguments no headers are added.
		if (connectionArgs == null)
			return;
		// Accept is set first, so an extra header of the same name replaces it.
		connection.setRequestProperty(ConnectionArguments.HEADER_ACCEPT, connectionArgs.getAcceptHeader());
		for (String name : connectionArgs.getHeadersNames())
			connection.setRequestProperty(name, connectionArgs.getHeaderValue(name));
	}
}
