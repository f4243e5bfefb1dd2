package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.dataservices.client.auth.AuthenticationAdaptor;
import com.ibm.rational.dataservices.client.auth.AuthenticationException;
import com.ibm.rational.dataservices.client.auth.AuthenticationPolicy;
import com.ibm.rational.dataservices.client.auth.oauth.OAuthCommunicator;
import com.ibm.rational.dataservices.client.auth.oauth.OAuthCommunicator1a;
import com.ibm.rational.dataservices.client.auth.oauth.OAuthCommunicatorException;
import com.ibm.rational.dataservices.client.auth.oauth.UserCredentials;
import com.ibm.rational.dataservices.client.util.AuthenticationUtil;
import com.ibm.rational.rpe.common.auth.AuthSessionInfo;
import com.ibm.rational.rpe.common.resources.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 
 * This class acts as an interface to load data from given URL using Basic,
 * Form-based, or OAuth authentication.
 * 
 */

public class URLDataProvider {

	private static final String HTTPS = "https";	//$NON-NLS-1$

	// key used to decrypt the stored passwords
	private static final byte[] PASSWORD_KEY = "PASSWORD_KEY_PLACEHOLDER".getBytes(); //$NON-NLS-1$

	private HashMap<String, String> cache = new HashMap<String, String>();

	private int responseCode = 0;
	private String errorMessage = new String();

	private int formResponseCode = 0;
	private String formErrorMessage = new String();

	private int basicResponseCode = 0;
	private String basicErrorMessage = new String();

	private int oauthResponseCode = 0;
	private String oauthErrorMessage = new String();

	private IConnectionConfigurator connectionConfigurator = null; 
	
	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Cache a resource. <br/>
	 * The resource is loaded from a given URL with authentication if the data from
	 * the resource exist else an exception will  occur <br/>
	 * The resource is loaded only once. If this method is invoked again with the
	 * same URL then the local file name is returned without loading.
	 * 
	 * @param url
	 *            resource location
	 * @param credential
	 *            object that wraps credential information used for
	 *            authentication.
	 * @return the local filename of the resource.
	 * @throws IOException
	 * @throws RPEException
	 */
	public String cacheResource(String url, Credential credential, ConnectionArguments connectionArgs) throws IOException, RPEException {
		// The outcome fields are reset on every call, so the getters report only the latest
		// request; a cache hit leaves them at 0 and empty.
		responseCode = 0;
		errorMessage = new String();

		// The cache is keyed on the exact URL string, so the same resource written with different
		// case or spacing gets downloaded again.
		String local = cache.get(url);
		if (local != null)
			// already been cached
			return local;

		// Only this lowercased, trimmed copy is used to pick the scheme; the URL itself is passed
		// on unchanged.
		final String testURL = url.toLowerCase().trim();
		// Anything that does not start with "http" counts as a local or plain resource and skips
		// authentication, even when credentials are given.
		final boolean isFile = testURL.startsWith("file") || //$NON-NLS-1$
				( ! testURL.startsWith("http") && ! testURL.startsWith(HTTPS)); //$NON-NLS-1$
	
		// Authentication is used only when a username or cookies are present. A password alone
		// still goes through the plain download.
		if (isFile || credential == null ||
				((credential.getUsername() == null || credential.getUsername().length() == 0) &&
						(credential.getCookies() == null || credential.getCookies().length() == 0)))
		{
			try {
				local = FileUtils.getTempFileName("url_"); //$NON-NLS-1$
				FileUtils.downloadFile(new URL(url), local, connectionArgs);
				cache.put(url, local);
			}
			catch (MalformedURLException e) {
				throw new RPEException(e);
			}
			catch (IOException e) {
				throw e;
			}
		}
		else {
			// The output file is made only once the authenticated request has given a stream, so a
			// failed login leaves no file behind.
			InputStream is = this.execute(url, credential, connectionArgs);
			local = FileUtils.getTempFileName("url_"); //$NON-NLS-1$
			try (FileOutputStream fos = new FileOutputStream(local)) {
				int count = 0;
				byte[] buffer = new byte[4096];
				// The loop ends on a read of 0 or -1. Only bytes actually read are written, so a short
				// last block comes out correctly.
				while ((count = is.read(buffer)) > 0)
					fos.write(buffer, 0, count);
			}
			catch (IOException e) {
				// a copy that failed part way is not kept
				new File(local).delete();
				throw e;
			}
			finally {
				is.close();
			}
		
			// The URL goes into the cache only after the whole copy has succeeded, so a failed
			// copy is tried again on the next call.
			cache.put(url, local);
		}

		return local;
	}

	/**
	 * Cache a resource. <br/>
	 * The resource is loaded from a given URL with authentication if the data from
	 * the resource exist else an exception will  occur <br/>
	 * The resource is loaded only once. If this method is invoked again with the
	 * same URL then the local file name is returned without loading.
	 * 
	 * @param url
	 *            resource location
	 * @param credential
	 *            Credential object to be used for authentication.
	 * @return the local filename of the resource.
	 * @throws IOException
	 * @throws RPEException
	 */
	public String cacheResource(String url, Credential credential) throws IOException, RPEException {
		return cacheResource(url, credential, ConnectionArguments.DEFAULT);
	}

	/**
	 * Open a data stream for specified location with authentication. <br/>
	 * Client is responsible for closing the data stream after use.
	 * 
	 * @param url
	 *            resource location
	 * @param credential
	 *            Credential object to be used for authentication.
	 * @return the input stream to the resource
	 * @throws IOException
	 * @throws RPEException
	 */
	public InputStream openDataStream(String url, Credential credential, ConnectionArguments connectionArgs) throws IOException, RPEException {
		responseCode = 0;
		errorMessage = new String();

		// A null credential fails here with a NullPointerException; unlike cacheResource, this
		// method does not fall back to an unauthenticated download.
		final String username = credential.getUsername();
		final String cookies = credential.getCookies();
		
		if ((username != null && username.length() != 0) || (cookies != null && cookies.length() != 0))
			return execute(url, credential, connectionArgs);
	
		// With no username and no cookies, the stream is opened with no authentication at all, and
		// only the Accept header is set.
		URL resourceURL = new URL(url);
		URLConnection conn = resourceURL.openConnection();
		conn.setRequestProperty("Accept",connectionArgs.getAcceptHeader()); //$NON-NLS-1$
		return conn.getInputStream();
	}

	/**
	 * Open a data stream for specified location with authentication. <br/>
	 * Client is responsible for closing the data stream after use.
	 * 
	 * @param url
	 *            resource location
	 * @param credential
	 *            Credential object to be used for authentication.
	 * @return the input stream to the resource
	 * @throws IOException
	 * @throws RPEException
	 */
	public InputStream openDataStream(String url, Credential credential) throws IOException, RPEException {
		return openDataStream(url, credential, ConnectionArguments.DEFAULT);
		
	}
	
	/**
	 * Returns null when cookies are present or the request fails. In both cases the caller moves
	 * on to the next method, and the failure is recorded in the form fields.
	 */
	private InputStream doForm(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException, IOException {
		HttpURLConnection connection = openFormConnection(url, credential, connectionArgs);

		if (connection != null) {
			InputStream is = null;

			try {
				is = connection.getInputStream();
				responseCode = connection.getResponseCode();
			}
			catch (IOException e) {
				String message = FileUtils.getErrorDetails(connection);
				
				if (message.length() != 0)
					formErrorMessage = message;
				else
					formErrorMessage = e.getLocalizedMessage();
					
				// This records the status of the failed request so that execute can later choose
				// which error message to report.
				formResponseCode = connection.getResponseCode();
				connection = null;
			}
			return is;
		}
		return null;
	}

	private InputStream doBasic(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException, IOException {
		HttpURLConnection connection = openBasicConnection(url, credential, connectionArgs);

		if (connection != null) {
			InputStream is = null;

			try {
				is = connection.getInputStream();
				responseCode = connection.getResponseCode();
			}
			catch (IOException e) {
				String message = FileUtils.getErrorDetails(connection);

				if (message.length() != 0)
					basicErrorMessage = message;
				else
					basicErrorMessage = e.getLocalizedMessage();
				
				basicResponseCode = connection.getResponseCode();

				connection = null;
			}
			return is;
		}
		return null;
	}
	
	/**
	 * This tries twice, with the tls flag off and then on; both connect with TLS. Null means both
	 * attempts failed; the last failure is kept in the oauth fields.
	 */
	private InputStream doOAuth(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException, IOException {
		String pwd = credential.getPassword();
		// The stored password may be encrypted. A null password is passed through as is.
		if (pwd != null)
			pwd = CryptoUtils.smartDecrypt(pwd, PASSWORD_KEY);

		UserCredentials usrcred = new UserCredentials(credential.getUsername(), pwd);

		try {
			final OAuthCommunicator oauthCommunicator = new OAuthCommunicator(usrcred, false, connectionArgs);

			oauthCommunicator.setCookies(credential.getCookies());
			oauthCommunicator.setConnectionConfigurator(getConnectionConfigurator());
		
			HttpGet request = new HttpGet(url);

			final HttpResponse response = oauthCommunicator.execute(request);	
			
			final InputStream is = response.getEntity().getContent();	
			responseCode = response.getStatusLine().getStatusCode();
			
			// Session cookies are kept in AuthSessionInfo so that later requests can use them.
			if (oauthCommunicator.getCookies() != null)
				AuthSessionInfo.setCookies(oauthCommunicator.getCookies());
		
			return is;
		}
		catch (OAuthCommunicatorException e) {
			oauthResponseCode = e.getStatusCode();
			oauthErrorMessage = e.getLocalizedMessage();

			try {
				final OAuthCommunicator oauthCommunicator = new OAuthCommunicator(usrcred, true, connectionArgs);

				oauthCommunicator.setCookies(credential.getCookies());
				oauthCommunicator.setConnectionConfigurator(getConnectionConfigurator());

				HttpGet request = new HttpGet(url);

				final HttpResponse response = oauthCommunicator.execute(request);	
				final InputStream is = response.getEntity().getContent();	
			
				responseCode = response.getStatusLine().getStatusCode();
				
				if (oauthCommunicator.getCookies() != null)
					AuthSessionInfo.setCookies(oauthCommunicator.getCookies());
	
				return is;
			}
			catch (OAuthCommunicatorException e1) {
				oauthResponseCode = e1.getStatusCode();
				oauthErrorMessage = e1.getLocalizedMessage();
			}
			return null;
		}
	}
	
	/**
	 * OAuth 1.0a uses TLS only when the URL starts with lowercase "https". Unlike doOAuth, there
	 * is no second try.
	 */
	private InputStream doOAuth1a(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException, IOException {
		String pwd = credential.getPassword();
		if (pwd != null)
			pwd = CryptoUtils.smartDecrypt(pwd, PASSWORD_KEY);

		UserCredentials usrcred = new UserCredentials(credential.getUsername(), pwd);
		
		try {
			// This prefix check is case-sensitive, so a URL starting with "HTTPS" is not treated
			// as secure here.
			final OAuthCommunicator1a oauthCommunicator = new OAuthCommunicator1a(usrcred, url.startsWith(HTTPS), connectionArgs);

			oauthCommunicator.setCookies(credential.getCookies());
			oauthCommunicator.setConnectionConfigurator(getConnectionConfigurator());

			HttpGet request = new HttpGet(url);

			final HttpResponse response = oauthCommunicator.execute(request);	
			
			final InputStream is = response.getEntity().getContent();	
			responseCode = response.getStatusLine().getStatusCode();
			
			if (oauthCommunicator.getCookies() != null)
				AuthSessionInfo.setCookies(oauthCommunicator.getCookies());
		
			return is;
		}
		catch (OAuthCommunicatorException e) {
			oauthResponseCode = e.getStatusCode();
			oauthErrorMessage = e.getLocalizedMessage();
			
			return null;
		}
	}
	
	/**
	 * Open the content stream from the resource at the given URL. <br>
	 * The configured authentication method is used; if none is configured, each
	 * method is tried in turn.
	 */
	private InputStream execute(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException, IOException {
		// When a proxy is set, the proxy address is contacted first. An unreachable proxy stops
		// everything with an RPEException before any authentication is tried.
		if (Boolean.getBoolean("http.proxySet")) { //$NON-NLS-1$
			URL testProxyURL = null;
			HttpURLConnection con = null;
			String proxyURL = "http://" + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			testProxyURL = new URL(proxyURL);
			con = (HttpURLConnection) testProxyURL.openConnection();

			try {
				con.connect();
			}
			catch (IOException e) {
				throw new RPEException(e);
			}
			con.getResponseMessage();
		}
		
		InputStream is = null;
		// the outcome of each method is that of this request alone
		formResponseCode = basicResponseCode = oauthResponseCode = 0;
		formErrorMessage = basicErrorMessage = oauthErrorMessage = new String();
		
		// The method set in connectionArgs takes precedence over the one in the credential.
		String authmethod = null;
		if (connectionArgs != null)
			authmethod = connectionArgs.getAuthenticationMethod();
		if (authmethod == null)
			authmethod = credential.getAuthenticationMethod();

		if (authmethod != null && authmethod.equalsIgnoreCase("basic")) //$NON-NLS-1$
			is = doBasic(url, credential, connectionArgs);
		else if (authmethod != null && authmethod.equalsIgnoreCase("form")) //$NON-NLS-1$
			is = doForm(url, credential, connectionArgs);
		else if (authmethod != null && authmethod.equalsIgnoreCase("oauth")) //$NON-NLS-1$
			is = doOAuth(url, credential, connectionArgs);
		else if (authmethod != null && authmethod.equalsIgnoreCase("oauth1a")) //$NON-NLS-1$
			is = doOAuth1a(url, credential, connectionArgs);
		else {
			// With no method set, each method is tried in turn until one returns a stream: form,
			// then basic, then the two OAuth variants.
			if (is == null)
				is = doForm(url, credential, connectionArgs);
			if (is == null)
				is = doBasic(url, credential, connectionArgs);
			// This property only decides which OAuth variant is tried first. Both variants are
			// still tried.
			final String oAuthMethod = System.getProperty("com.ibm.rational.rpe.authentication.oauth");	//$NON-NLS-1$
			final boolean useOAuth1a = (oAuthMethod != null) && oAuthMethod.equalsIgnoreCase("oauth1a");	//$NON-NLS-1$

			if (useOAuth1a) {
				if (is == null)
					is = doOAuth1a(url, credential, connectionArgs);
				if (is == null)
					is = doOAuth(url, credential, connectionArgs);
			}
			else {
				if (is == null)
					is = doOAuth(url, credential, connectionArgs);
				if (is == null)
					is = doOAuth1a(url, credential, connectionArgs);
			}
		}
		
		if (is != null)
			return is;

		// all authentication attempts have failed, find out the suitable
		// error message to throw
		if (formResponseCode != HttpURLConnection.HTTP_UNAUTHORIZED && formResponseCode != 0) {
			responseCode = formResponseCode;
			errorMessage = formErrorMessage;
		}
		else if (basicResponseCode != HttpURLConnection.HTTP_UNAUTHORIZED && basicResponseCode != 0) {
			responseCode = basicResponseCode;
			errorMessage = basicErrorMessage;
		}
		else if (oauthResponseCode != HttpURLConnection.HTTP_UNAUTHORIZED && oauthResponseCode != 0) {
			responseCode = oauthResponseCode;
			errorMessage = oauthErrorMessage;
		}
		else {
			// every code left is 401 or 0: report the reason of the last login that recorded one
			responseCode = (formResponseCode | basicResponseCode | oauthResponseCode) == 0 ? 0 : HttpURLConnection.HTTP_UNAUTHORIZED;
			errorMessage = oauthErrorMessage.length() > 0 ? oauthErrorMessage : basicErrorMessage.length() > 0 ? basicErrorMessage : formErrorMessage;
		}

		// A 401 gets its own authentication-failure message; every other code gets the generic
		// retrieval failure.
		if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
			throw new RPEException(Messages.getInstance().getMessage("engine.utils.invalid_uri_authentification_failure", new String[] { url, errorMessage })); //$NON-NLS-1$
		throw new RPEException(Messages.getInstance().getMessage("engine.utils.retrieve_data_failure", new String[] { url, errorMessage })); //$NON-NLS-1$
	}

	/**
	 * Open a form-authenticated connection based on the given URL. <br>
	 * Returns null when the Credential object carries cookies.
	 * 
	 * @throws RPEException
	 */
	private HttpURLConnection openFormConnection(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException {
		
		// When cookies are present, returning null skips this method, because the cookies do the
		// authentication.
		final String cookies = credential.getCookies();
		if (cookies != null && cookies.length() != 0)
			// no need to obtain a connection since authentication
			// will be done through cookies
			return null;

		String pwd = credential.getPassword();
		if (pwd != null)
			pwd = CryptoUtils.smartDecrypt(pwd, PASSWORD_KEY);
		return openFormConnection(url, credential.getUsername(), pwd, connectionArgs);
	}

	private HttpURLConnection openBasicConnection(String url, Credential credential, ConnectionArguments connectionArgs) throws RPEException {
		
		final String cookies = credential.getCookies();
		if (cookies != null && cookies.length() != 0)
			// no need to obtain a connection since authentication
			// will be done through cookies
			return null;

		String pwd = credential.getPassword();
		if (pwd != null)
			pwd = CryptoUtils.smartDecrypt(pwd, PASSWORD_KEY);

		return openBasicConnection(url, credential.getUsername(), pwd, connectionArgs);
	}

	/**
	 * Open a connection based on the given URL using form authentication. <br>
	 * Returns null if authentication fails.
	 * 
	 * @throws RPEException
	 */

	private HttpURLConnection openFormConnection(String url, String user, String password, ConnectionArguments connectionArgs) throws RPEException {
		AuthenticationPolicy policy = null;
		HttpURLConnection con = null;
		String authentication = ""; //$NON-NLS-1$

		try {
			authentication = AuthenticationUtil.encodeAuthentication(user, password);
		}
		catch (UnsupportedEncodingException e) {
			throw new RPEException(e);
		}

		// con is always null at this point, so the policy is always fetched.
		if (con == null) {
			policy = AuthenticationAdaptor.getPolicy(AuthenticationAdaptor.FORM, url,
					authentication, connectionArgs);
			try {
				con = policy.getContent();
			}
			catch (AuthenticationException e) {
				// A failure is reduced to a null connection; its text is kept for error reporting.
				formErrorMessage = e.getLocalizedMessage();
				con = null;
			}
		}
		return con;
	}

	/**
	 * Open a connection based on the given URL using basic authentication. <br>
	 * Returns null if authentication fails.
	 * 
	 * @throws RPEException
	 */

	private HttpURLConnection openBasicConnection(String url, String user, String password, ConnectionArguments connectionArgs) throws RPEException {
		AuthenticationPolicy policy = null;
		HttpURLConnection con = null;
		String authentication = ""; //$NON-NLS-1$

		try {
			authentication = AuthenticationUtil.encodeAuthentication(user, password);
		}
		catch (UnsupportedEncodingException e) {
			throw new RPEException(e);
		}

		if (con == null) {
			policy = AuthenticationAdaptor.getPolicy(AuthenticationAdaptor.BASIC, url,
					authentication, connectionArgs);

		
			try {
				con = policy.getContent();
			}
			catch (AuthenticationException e) {
				// Unlike form authentication, a basic login failure keeps its status code and
				// message for error reporting.
				basicResponseCode = e.getResponseCode();

				basicErrorMessage = e.getLocalizedMessage();

				con = null;
			}
		}
		return con;
	}

	/**
	 * Deletes cached resources.
	 * 
	 */
	public void cleanup() {
		// Every cached file is deleted. Entries whose delete fails are still dropped from the
		// cache.
		for (String path: cache.values()) {
			try {
				(new File(path)).delete();
			}
			catch (SecurityException e) {
				// do nothing, continue to delete other files
			}
		}
		cache.clear();
	}

	public void setConnectionConfigurator(final IConnectionConfigurator connectionConfigurator) {
		this.connectionConfigurator = connectionConfigurator;
	}

	public IConnectionConfigurator getConnectionConfigurator() {
		return connectionConfigurator;
	}
}
