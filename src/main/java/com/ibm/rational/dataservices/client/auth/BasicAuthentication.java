package com.ibm.rational.dataservices.client.auth;

import com.ibm.rational.dataservices.client.Resources;
import com.ibm.rational.dataservices.client.util.AuthenticationUtil;
import com.ibm.rational.rpe.common.utils.ConnectionArguments;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Hashtable;

/**
 * Basic-auth policy that retries with the other credential encoding when the first attempt fails.
 * The status and error text are fields so the second attempt can decide which failure is reported.
 */
public class BasicAuthentication extends AuthenticationPolicy {
	/** form based login http response header **/
	private final static String FORM_AUTH_HEADER = "X-com-ibm-team-repository-web-auth-msg"; //$NON-NLS-1$
	
	// store the latest error code and messages returned.  Will return error to user if can't authorize.
	private int status = 0;
	private String errorMessages = new String();
		
	protected BasicAuthentication(String url, String authentication, ConnectionArguments connectionArgs) {
		super(url, authentication, connectionArgs);
	}

	/**
	 * Calls the server using basic authentication and returns the connection to the resource.
	 * The encoding declared in the connection arguments is tried first, then the other one.
	 *
	 * @return The connected HTTP connection.
	 * @throws AuthenticationException
	 */
	@Override
	public HttpURLConnection getContent() throws AuthenticationException
	{
		HttpURLConnection connection = null;
		// start with what's declared to try first
		String authmethod = null;
		if (connectionArgs != null){
			authmethod = connectionArgs.getAuthenticationMethod();
		}
		// Only the exact, case-sensitive value "basic" starts with the Base64 helper. Any other
		// value, or null connection arguments, starts with the other encoding.
		boolean normalBasicEncoding = (authmethod != null && authmethod.equals("basic"));
		
		// Only an AuthenticationException from the first attempt triggers the retry. Anything
		// thrown by the retry goes straight to the caller.
		try {
			// try using a particular basic encoding
			connection = getContentImpl(normalBasicEncoding);
		} catch (AuthenticationException ae) {
			// failed, try the other encoding
			connection = getContentImpl(!normalBasicEncoding);
		}
		return connection;
	}

	private HttpURLConnection getContentImpl(boolean normalBasicEncoding) throws AuthenticationException
	{
		HttpURLConnection connection = getHTTPConnection(null, RequestType.GET);
		try {
			// the requested encoding determines the value used with the Basic keyword in the authorization header
			if (normalBasicEncoding) {
				connection.addRequestProperty("Authorization", "Basic " +
					AuthenticationUtil.encodeAuthenticationB64(this.username, this.password));
			} else {
				connection.addRequestProperty("Authorization", "Basic " +
					AuthenticationUtil.encodeAuthentication(this.username, this.password));						
			}
			if (connectionArgs != null)
				connection.addRequestProperty("Accept", connectionArgs.getAcceptHeader());
			processConnectionArgs(connection, connectionArgs);
		} catch (UnsupportedEncodingException e1) {
			throw new AuthenticationException(e1);
		}
		try {
			connection.connect();
		} catch (IOException e) {
			throw new AuthenticationException(e);
		}
		// Any value of this header is treated as a credential failure, whatever the status code,
		// and the body is not read.
		String authResponse = connection.getHeaderField(FORM_AUTH_HEADER);
		if (authResponse != null) {
			throw new AuthenticationException(Resources.FormAuthentication_Invalid_User_Credentials);
		}
		try {
			// Opening the input stream is what turns an HTTP error status into an IOException
			// here. The stream itself is not kept.
			connection.getInputStream();
		} catch (IOException e) {
			// the server rejected the request; inspect the response code to recognize http 401
			String newErrorMessages = new String();
			int newStatus = 0;
			try {
				newStatus = connection.getResponseCode();
				if (newStatus >= 400) {
					InputStream is = connection.getErrorStream();
					if (is != null) {
						newErrorMessages = convertInputStreamToString(is);
					}
				}
				// if we had an unauthorized condition and then encounter a non-unauthorized condition, keep the new condition
				if ((this.status == HttpURLConnection.HTTP_UNAUTHORIZED) && (newStatus != HttpURLConnection.HTTP_UNAUTHORIZED)) {
					this.status = newStatus;
					// if we obtained an error stream, then use this information, otherwise fall back to generic HTTP message
					if (newErrorMessages.length() > 0) {
						// prepend the response message when the status is 401
						if (this.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
							this.errorMessages = connection.getResponseMessage() + '\n' + newErrorMessages;
						} else {
							this.errorMessages = newErrorMessages;
						}
					} else {
						this.errorMessages = "HTTP: " + this.status; //$NON-NLS-1$
					}
				// if we had a non-401 error and the current request yields 401, then preserve the previous condition/status
				} else if ((this.status != HttpURLConnection.HTTP_UNAUTHORIZED) && (this.status != 0) && (newStatus == HttpURLConnection.HTTP_UNAUTHORIZED)) {
					if (this.errorMessages.length() <= 0) {
						this.errorMessages = "HTTP: " + this.status; //$NON-NLS-1$
					}
				} else {
					// save current condition & status
					this.status = newStatus;
					// if we obtained an error stream, then use this information, otherwise fall back to generic HTTP message
					if (newErrorMessages.length() > 0) {
						this.errorMessages = newErrorMessages;
					} else {
						this.errorMessages = "HTTP: " + this.status; //$NON-NLS-1$						
					}
				}
			} catch (IOException I) {
				// intentionally squash
			}
			// If reading the status failed, the previously stored text is still used. The original
			// IOException is wrapped only when nothing was recorded.
			if (this.errorMessages.length() > 0) {
				throw new AuthenticationException(this.status, this.errorMessages);
			}
			throw new AuthenticationException(e);
		}
		
		return connection;
	}

	@Override
	void setParameters(HttpURLConnection conn,
			Hashtable<String, String> parameters, RequestType type)
			throws AuthenticationException {
		// method not used
	}
	
	// supporting method to process an inputstream as a string
	private String convertInputStreamToString(InputStream is) throws IOException {
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 int len = 0;
		 byte[] buffer = new byte[4096];
		 // The loop also stops if a read returns 0.
		 while ((len = is.read(buffer)) > 0) {
			 baos.write(buffer, 0, len);
		 }
		 // Bytes are decoded with the platform default charset.
		 return new String(baos.toByteArray());
	}
}
