/*
 * Requests the resource with GET and returns that connection unless the web-auth header says
 * "authrequired". Otherwise it finds the login address, drains the first answer, posts j_username
 * and j_password as a form, and gives up on "authfailed". It then opens the resource a second time
 * and treats any web-auth header on that answer as a failed login. The second request depends on
 * the session cookie kept by the default CookieHandler, which AuthenticationAdaptor installs.
 */
package com.ibm.rational.dataservices.client.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.ibm.rational.dataservices.client.Resources;
import com.ibm.rational.rpe.common.utils.ConnectionArguments;

/**
 * Form login: when the server answers that authentication is required, the user and password are
 * posted to its j_security_check, and the resource is requested again with the session cookie that
 * the default CookieHandler keeps.
 */
public class FormAuthentication extends AuthenticationPolicy {

	private final static String WEB_AUTH_MESSAGE = "X-com-ibm-team-repository-web-auth-msg"; //$NON-NLS-1$
	private final static String LOGIN_REDIRECT_HEADER = "X-com-ibm-team-repository-web-auth-uri"; //$NON-NLS-1$
	private final static String AUTH_REQUIRED = "authrequired"; //$NON-NLS-1$
	private final static String AUTH_FAILED = "authfailed"; //$NON-NLS-1$
	private final static String J_SECURITY_CHECK = "j_security_check"; //$NON-NLS-1$

	protected FormAuthentication(String url, String authentication, ConnectionArguments connectionArgs) {
		super(url, authentication, connectionArgs);
	}

	@Override
	public HttpURLConnection getContent() throws AuthenticationException {
		try {
			HttpURLConnection connection = openResource();
			connection.connect();
			// Reading a header performs the request; a missing header, or any value other than
			// "authrequired", means no login is needed.
			if (!AUTH_REQUIRED.equals(connection.getHeaderField(WEB_AUTH_MESSAGE)))
				return connection;

			String login = connection.getHeaderField(LOGIN_REDIRECT_HEADER);
			if (login == null) {
				// under the session cookie's Path, else beside the page asked for
				String path = getCookiePath(connection);
				login = URI.create(connection.getURL().toString()).resolve(path == null ? J_SECURITY_CHECK : path + '/' + J_SECURITY_CHECK).toString();
			}
			// Reads the first answer's body to its end and closes it before the login post is
			// made.
			drain(connection);

			Hashtable<String, String> parameters = new Hashtable<String, String>();
			parameters.put("j_username", username); //$NON-NLS-1$
			parameters.put("j_password", password); //$NON-NLS-1$
			// Passing parameters makes getHTTPConnection call setParameters, which writes the form
			// body; reading the header on the next line sends the post.
			HttpURLConnection post = getHTTPConnection(login, parameters, RequestType.POST);
			String answer = post.getHeaderField(WEB_AUTH_MESSAGE);
			drain(post);
			if (AUTH_FAILED.equals(answer))
				throw new AuthenticationException(Resources.FormAuthentication_Invalid_User_Credentials);

			connection = openResource();
			// Any web-auth header at all on the repeated request counts as failure, not only
			// "authfailed".
			if (connection.getHeaderField(WEB_AUTH_MESSAGE) != null)
				throw new AuthenticationException(Resources.FormAuthentication_Invalid_User_Credentials);
			return connection;
		} catch (IOException e) {
			throw new AuthenticationException(e);
		}
	}

	private HttpURLConnection openResource() throws AuthenticationException {
		// With null parameters, setParameters is skipped, so this is a plain GET to the policy's
		// url.
		HttpURLConnection connection = getHTTPConnection(null, RequestType.GET);
		processConnectionArgs(connection, connectionArgs);
		return connection;
	}

	/**
	 * @return the Path of the first cookie the server set that has one
	 */
	private String getCookiePath(HttpURLConnection connection) {
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) //$NON-NLS-1$
				continue;
			for (String cookie : header.getValue()) {
				// For "sid=1; Path=/jts; HttpOnly", "sid=1" has the wrong name and "HttpOnly" has
				// no '=', so "/jts" is returned.
				for (String attribute : cookie.split(";")) { //$NON-NLS-1$
					String[] pair = attribute.trim().split("=", 2); //$NON-NLS-1$
					if (pair.length == 2 && pair[0].equalsIgnoreCase("Path")) //$NON-NLS-1$
						return pair[1];
				}
			}
		}
		return null;
	}

	private void drain(HttpURLConnection connection) throws IOException {
		// For codes of 400 or more, the body comes from the error stream, which may be null; hence
		// the check below.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in != null) {
			while (in.read() != -1) {
			}
			in.close();
		}
	}

	@Override
	void setParameters(HttpURLConnection conn, Hashtable<String, String> parameters, RequestType type)
			throws AuthenticationException {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				// Only values are URL-encoded: the password "a&b" is sent as "a%26b". The
				// Hashtable sets no fixed order for the pairs.
				body.append(parameter.getKey()).append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8")); //$NON-NLS-1$
			}
			// Redirects are not followed, so the post's own web-auth header is read rather than
			// that of the page it redirects to.
			conn.setInstanceFollowRedirects(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8")); //$NON-NLS-1$
			out.close();
		} catch (UnsupportedEncodingException e) {
			throw new AuthenticationException(e);
		} catch (IOException e) {
			throw new AuthenticationException(e);
		}
	}
}
