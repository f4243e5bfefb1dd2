/*
 * Sends HTTP requests through one Apache HttpClient and, when the first answer is not 200, runs a
 * chain of GETs and POSTs that signs in to the server and then replays or returns the result.
 * executeImpl drives the chain. getOAuthRequest, setBasic and a custom redirect handler fill the
 * shared fields redirectURL, isBasic and isOld, which later steps read to pick the form or basic
 * path and the final step. Each intermediate response is drained with closeConnection before the
 * next call. Caller cookies, connection arguments and an optional configurator are applied to
 * every user request before it is sent.
 */
package com.ibm.rational.dataservices.client.auth.oauth;

import com.ibm.rational.dataservices.client.Resources;
import com.ibm.rational.dataservices.client.util.AuthenticationUtil;
import com.ibm.rational.rpe.common.log.IRPELogger;
import com.ibm.rational.rpe.common.resources.Messages;
import com.ibm.rational.rpe.common.utils.AppUtils;
import com.ibm.rational.rpe.common.utils.ConnectionArguments;
import com.ibm.rational.rpe.common.utils.IConnectionConfigurator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * {@link IOAuthCommunicator} that performs the JTS form or basic
 * authentication on demand when a request is not answered directly. Request
 * execution is synchronized, so one instance processes one user request at a
 * time.
 */
public class OAuthCommunicator1a implements IOAuthCommunicator {

	/**
	 * Guards the debug logging and the warning in passBasicCredentials; nothing in this class
	 * assigns it after construction.
	 */
	private boolean isDebug = true;
	static final IRPELogger logger = AppUtils.getLogger();
	public final static String ACCEPT_LANGUAGE = "Accept-Language"; //$NON-NLS-1$

	/**
	 * Response header whose value is the URL that starts the sign-in chain; it is read only from a
	 * non-200 answer in getOAuthRequest.
	 */
	private static final String OAUTH_REDIRECT_HEADER = "X-jazz-web-oauth-url"; //$NON-NLS-1$

	/**
	 * Header naming the URL to post form credentials to; when absent, getJTSSecurity derives that
	 * URL from a cookie path.
	 */
	private static final String LOGIN_REDIRECT_HEADER = "X-com-ibm-team-repository-web-auth-uri"; //$NON-NLS-1$
	/**
	 * Header whose value is compared with AUTH_REQUIRED in getJTSSecurity and with AUTH_FAILED in
	 * credentialsPassed.
	 */
	private static final String WEB_AUTH_MESSAGE = "X-com-ibm-team-repository-web-auth-msg"; //$NON-NLS-1$
	private static final String AUTH_REQUIRED = "authrequired"; //$NON-NLS-1$
	private static final String AUTH_FAILED = "authfailed"; //$NON-NLS-1$
	private static final String SET_COOKIE_HEADER = "Set-Cookie"; //$NON-NLS-1$
	private static final String PATH_COOKIE_PARAMETER = "Path"; //$NON-NLS-1$
	private static final String J_USERNAME_FORM_PARAMETER = "j_username"; //$NON-NLS-1$
	private static final String J_PASSWORD_FORM_PARAMETER = "j_password"; //$NON-NLS-1$
	private static final String J_REDIRECT_FORM_PARAMETER = "redirectPage"; //$NON-NLS-1$
	private static final String J_SECURITY_CHECK = "j_security_check"; //$NON-NLS-1$
	private static final String OAUTH_CALLBACK = "oauth_callback"; //$NON-NLS-1$
	/**
	 * Shared by both form POSTs, so their bodies are sent as URL-encoded name=value pairs.
	 */
	private static final Header FORM_CONTENT_TYPE_HEADER = new BasicHeader(
			"Content-type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$

	// basic
	private static final String BASIC_HEADER = "WWW-Authenticate"; //$NON-NLS-1$
	/**
	 * With AUTHEN_BASIC forms the header added by passBasicCredentials; AUTHEN_BASIC is also the
	 * prefix setBasic looks for in a WWW-Authenticate challenge.
	 */
	private static final String AUTHEN_KEY = "Authorization"; //$NON-NLS-1$
	private static final String AUTHEN_BASIC = "Basic "; //$NON-NLS-1$

	/**
	 * Looked up with getHeaders in the redirect handler.
	 */
	private static final String LOCATION = "location"; //$NON-NLS-1$
	private static final String HTTPS = "https"; //$NON-NLS-1$
	private static final String HTTP = "http"; //$NON-NLS-1$
	private static final String SSL_TLS = "SSL_TLS"; //$NON-NLS-1$
	private static final String TLS = "TLS"; //$NON-NLS-1$

	/**
	 * Single client for every request this instance sends, so its cookie store carries the session
	 * from the sign-in steps into the replayed user request and into getCookies.
	 */
	private final DefaultHttpClient client;
	private PropertyChangeListener listener = null;
	private final IUserCredentials userCredentials;

	/**
	 * Sent verbatim as the Cookie header of each user request when non-empty.
	 */
	private String cookies = null;// the cookies set by the caller
	/**
	 * Set by setBasic when a challenge starts with "Basic "; nothing in this class resets it, so
	 * it stays true for later requests on this instance.
	 */
	private boolean isBasic = false;
	/**
	 * Set by getOAuthRequest when the start URL carries an oauth_callback parameter; it is never
	 * reset, and it decides between the POST and GET forms of steps 5 to 7.
	 */
	private boolean isOld = false;
	/**
	 * Written by the redirect handler on every 302 with exactly one Location header and read by
	 * the sign-in steps, so each step reads whatever the most recent 302 carried.
	 */
	private String redirectURL = null;
	/**
	 * May be null; processConnectionArgs then adds no headers.
	 */
	private ConnectionArguments connectionArgs = null;
	private IConnectionConfigurator connectionConfigurator = null;

	/**
	 * Assigning credentials to this connection. The authentication is
	 * automatically handle by {@link #execute(HttpUriRequest)}. Only the server
	 * certificates that the JVM's trust store accepts are accepted.
	 * 
	 * @param credentials
	 *            the username and password to get access to the server
	 * @throws OAuthCommunicatorException
	 */
	public OAuthCommunicator1a(IUserCredentials credentials, boolean isHTTPS,
			ConnectionArguments connectionArgs) throws OAuthCommunicatorException {
		// Delegates with a handler whose acceptCertificate returns false for every chain.
		this(credentials, new ICertificationHandler() {
			public boolean acceptCertificate(X509Certificate[] chain) {
				return false;
			}
		}, isHTTPS, connectionArgs);
	}

	/**
	 * Assigning credentials and a certification handler to this connection. The
	 * authentication is automatically handle by {@link #execute(HttpUriRequest)}
	 * 
	 * @param credentials
	 *            the username and password to get access to the server
	 * @param certificationHandler
	 *            the handler to invoke in case the certificate chain represent
	 *            a problem while contacting the server through SSL
	 * @throws OAuthCommunicatorException 
	 * @see #execute(HttpUriRequest)
	 */
	public OAuthCommunicator1a(IUserCredentials credentials,
			ICertificationHandler certificationHandler, boolean isHTTPS, ConnectionArguments connectionArgs)
			throws OAuthCommunicatorException {
		// Stored before the client is built because the redirect handler and the sign-in helpers
		// read these fields later.
		this.userCredentials=credentials;
		this.connectionArgs=connectionArgs;
		 // Pool cap of 100 connections, UTF-8 content charset, Expect: 100-continue and HTTP/1.1
		 // for every request of this client.
		 HttpParams httpParams = new BasicHttpParams();
		  ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		  HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		  HttpProtocolParams.setUseExpectContinue(httpParams, true);
		  HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		
		
		 // Starts with an empty scheme registry; only the one scheme registered below is
		 // available, so an HTTPS instance has no http scheme and the other way round.
		 client = new DefaultHttpClient(new ThreadSafeClientConnManager(
		 httpParams, new SchemeRegistry()), httpParams) {
			//prevent the httpclient to disrupt the user custom authentication header. 
		AuthenticationHandler handler= new AuthenticationHandler(){

			// Reports no challenges, so the client never builds an Authorization header of its
			// own.
			public Map<String, Header> getChallenges(HttpResponse response,
					HttpContext context) throws MalformedChallengeException {
				return Collections.emptyMap();
			}

			// Returning false makes the client hand a 401 or 407 back to executeImpl instead of
			// retrying it.
			public boolean isAuthenticationRequested(HttpResponse response,
					HttpContext context) {
				return false;
			}

			// Never reached while isAuthenticationRequested returns false.
			public AuthScheme selectScheme(Map<String, Header> challenges,
					HttpResponse response, HttpContext context)
					throws AuthenticationException {
				return null;
			}
			
		};
		// Both target and proxy authentication use the same inert handler.
		@Override
			protected org.apache.http.client.AuthenticationHandler createProxyAuthenticationHandler() {
				return handler;
			};
			
			@Override
			protected org.apache.http.client.AuthenticationHandler createTargetAuthenticationHandler() {
				return handler;				
			};
		 };
		

		
		// The SSL socket factory is built only for HTTPS; its certificate decisions go through
		// JfsX509TrustManager with the given handler.
		if (isHTTPS) {
			try {
				// Certificates are checked through the certification handler
				X509TrustManager trustManager = new JfsX509TrustManager(
						certificationHandler);
				SSLContext context = null;
				// Asks for "SSL_TLS" first and falls back to "TLS" when the provider lacks it; a
				// second NoSuchAlgorithmException is wrapped by the outer catch.
				try {
					context = SSLContext.getInstance(SSL_TLS);
				} catch (NoSuchAlgorithmException e) {
					context = SSLContext.getInstance(TLS);
				}
				// Null key managers and a null random source leave those to the defaults, so no
				// client certificate is configured here.
				context.init(null, new TrustManager[] { trustManager }, null);
				SSLSocketFactory socketFactory = new SSLSocketFactory(context);
				socketFactory
						.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// Binds https to the default port 443.
				Scheme httpsScheme = new Scheme(HTTPS, 443, socketFactory);
				client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			} catch (KeyManagementException e) {
				throw new OAuthCommunicatorException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new OAuthCommunicatorException(e);
			}
		} else {
			// for HTTP
			Scheme httpScheme = new Scheme(HTTP, PlainSocketFactory
					.getSocketFactory(), 80);
			// Binds http to the default port 80.
			client.getConnectionManager().getSchemeRegistry().register(httpScheme);
		}
		// Replaces the redirect logic so the sign-in steps can see 302 targets that the client
		// does not follow itself.
		client.setRedirectHandler(new DefaultRedirectHandler() {

			// Set the redirect URL if available
			@Override
			public boolean isRedirectRequested(HttpResponse response,
					HttpContext context) {
				// Only a 302 with exactly one Location header is recorded; other redirect codes,
				// or several Location headers, go to the default decision without touching
				// redirectURL.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
					Header[] headers = response.getHeaders(LOCATION);
					if (headers != null && headers.length == 1) {
						redirectURL = headers[0].getValue();
						if (isDebug) {
							logger.debug("=> Redirection with Location=" + redirectURL); //$NON-NLS-1$
						}
						// Targets ending in "authrequired" are followed automatically; any other
						// 302 is returned unfollowed so executeImpl can read redirectURL and issue
						// the next step itself.
						if (redirectURL.endsWith(AUTH_REQUIRED)) {
							return super.isRedirectRequested(response, context);
						} else
							return false;
					}
				}
				return super.isRedirectRequested(response, context);
			}
		});

	}

	/**
	 * Properly release the resources held by the given response.
	 * @param someResponse
	 */

	public void cleanupConnections(HttpResponse someResponse) {
		// Drains the entity so its pooled connection can be reused; an IOException while draining
		// is dropped.
		try {
			closeConnection(someResponse);
		} catch (IOException e) {
			// Only cleaning connection, ok to throw it away
		}
	}
	
	/**
	 * Logs the status line, each header and then the whole body decoded as UTF-8; reading the body
	 * consumes the entity stream.
	 */
	public synchronized void executeAndDump(HttpResponse response) throws OAuthCommunicatorException, URISyntaxException, ClientProtocolException, IOException {
		logger.debug(response.getStatusLine().toString());
		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			logger.debug(header.getName() + " : " + header.getValue()); //$NON-NLS-1$
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// The body is copied byte by byte into memory before it is logged, so a large body
			// costs as much memory as its size.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);
			BufferedInputStream bufIn;
			try {
				bufIn = new BufferedInputStream(entity.getContent());
			} catch (IllegalStateException e1) {
				throw new OAuthCommunicatorException(e1);
			} catch (IOException e1) {
				throw new OAuthCommunicatorException(e1);
			}
			try {
				int c = bufIn.read();
				int length = 0;
				while (c != -1) {
					bos.write(c);
					c = bufIn.read();
					length++;
				}
				if (length > Integer.MAX_VALUE) {
					throw new OAuthCommunicatorException(
							"Cannot produce a byte array for a response larger than " + Integer.MAX_VALUE + " bytes" //$NON-NLS-1$ //$NON-NLS-2$
							);
				}
				bos.flush();
				baos.flush();
				logger.debug(new String(baos.toByteArray(),"UTF-8")); //$NON-NLS-1$
			} catch (IOException e) {
				throw new OAuthCommunicatorException(e);
			} finally {
				// Closing failures are wrapped as well, so they can replace an exception thrown
				// from the try block.
				try {
					bos.close();
					bufIn.close();
				} catch (IOException e) {
					throw new OAuthCommunicatorException(e);	
				}
			}
		}
	}

	/**
	 * Wraps the checked I/O, protocol and URI exceptions of executeImpl in
	 * OAuthCommunicatorException; both methods lock the same instance, so calls from several
	 * threads run one at a time.
	 */
	public synchronized HttpResponse execute(HttpUriRequest request) throws OAuthCommunicatorException {
		try {
			return executeImpl(request);
		} catch (ClientProtocolException e) {
			throw new OAuthCommunicatorException(e);	
		} catch (URISyntaxException e) {
			throw new OAuthCommunicatorException(e);	
		} catch (IOException e) {
			throw new OAuthCommunicatorException(e);	
		}
	
	}
	/**
	 * Execute the request. When the server does not answer with 200, the JTS
	 * OAuth authentication steps are run and the request is sent again.
	 * 
	 * @param request
	 *            the request to execute
	 * @return the response of the request
	 */
	public synchronized HttpResponse executeImpl(HttpUriRequest request) throws OAuthCommunicatorException, URISyntaxException, ClientProtocolException, IOException {
		if (isDebug) {
			logger.debug(
							"Executing user request " + request.getMethod() + " to " + request.getURI()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}


		// Stays null only if no branch assigns it; every shown path either assigns it or throws.
		HttpResponse result = null;
		// Apply the cookies set by the caller
		if(this.cookies!=null&& this.cookies.length()>0){
			request.setHeader("Cookie",cookies); //$NON-NLS-1$
		}
	// Runs after the cookie header is set, so a connection-argument header named Cookie replaces
	// it; the configurator runs last and can override both.
	processConnectionArgs(request, connectionArgs);
		
		if(connectionConfigurator!=null) {
			this.connectionConfigurator.configureHttpRequest(request);
		}
			HttpResponse response = client.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			// A 200 answer is returned as is and no sign-in is attempted.
			if (HttpStatus.SC_OK == statusCode) {
				result=response;
			} 
			else{
				// Step 1: the start URL comes from the OAuth header of a non-200 answer, or from
				// redirectURL when the answer was an unfollowed 302.
				String jtsOauthurl=getOAuthRequest(response);
				closeConnection(response);
				if(isDebug) {
					logger.debug("Step1: get the JTS OAuth URL through " + jtsOauthurl);  //$NON-NLS-1$
				}
				if(null==jtsOauthurl) {
					throw new OAuthCommunicatorException(Messages.getInstance().getMessage("OAuthCommunicator_Err_Get_JTS_OAUTH_URL")); //$NON-NLS-1$
				}
				// Step 2: setBasic reads this answer's challenge, and the response is drained
				// right away because only its status and redirectURL are used afterwards.
				response=executeGet(jtsOauthurl);
				setBasic(response);
				if (null != response) {
					closeConnection(response);
				}
				// A 302 means the server sent an identity URL, which is fetched next; otherwise
				// the start URL itself must have answered 200.
				if(null!=redirectURL && null!=response&& HttpStatus.SC_MOVED_TEMPORARILY==response.getStatusLine().getStatusCode() ) {
					if(isDebug) {
						logger.debug("Step2: get the JTS authentication identify URL through " + redirectURL); //$NON-NLS-1$
					}					
					response=executeGet(redirectURL);
				} else if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					throw new OAuthCommunicatorException(Messages.getInstance().getMessage("OAuthCommunicator_Err_Get_JTS_Identify_URL")); //$NON-NLS-1$
				}
				String location=null;
				// Step 3: a 200 answer with a Basic challenge is answered with a GET carrying the
				// Authorization header; every other case takes the form login path.
				if(isBasic&&HttpStatus.SC_OK==response.getStatusLine().getStatusCode()){
					if(isDebug) {
						logger.debug("Step3: attach the basic authentication to " +redirectURL); //$NON-NLS-1$
					}
					closeConnection(response);
					response=passBasicCredentials(redirectURL);
				}else{
					if(null==response||HttpStatus.SC_OK!=response.getStatusLine().getStatusCode()) {
						throw new OAuthCommunicatorException(Messages.getInstance().getMessage("OAuthCommunicator_Err_Get_JTS_security_URL")); //$NON-NLS-1$
					}
					// redirectURL is the page just fetched; getJTSSecurity resolves the login URL
					// against it when no login header is returned.
					URI securityURI = URI.create(redirectURL);
					location = getJTSSecurity(securityURI,response);
					if (null == location) {
						throw new OAuthCommunicatorException(Messages.getInstance().getMessage("OAuthCommunicator_Err_Get_JTS_security_URL")); //$NON-NLS-1$
					}
					if(isDebug) {
						logger.debug("Step3: post to the JTS security URL through " + location); //$NON-NLS-1$
					}
					closeConnection(response);
					// The same redirectURL is also sent as the redirectPage form field, so the
					// server can send the client back to it after the login.
					response = postCredentials(location, redirectURL);
					// An "authfailed" message means the server rejected the user id or password.
					if(!credentialsPassed(response)) {
						throw new OAuthCommunicatorException(Resources.FormAuthentication_Invalid_User_Credentials);
					}
					// A successful form login must answer with a 302; its target, recorded by the
					// redirect handler, is fetched next.
					if(null!=redirectURL&& HttpStatus.SC_MOVED_TEMPORARILY==response.getStatusLine().getStatusCode()){
						if(isDebug) {
							logger.debug("Step4: get to the JTS identify URL through " + redirectURL); //$NON-NLS-1$
						}
						closeConnection(response);
						response=executeGet(redirectURL);
					}else {
						throw new OAuthCommunicatorException(Resources.FormAuthentication_Invalid_User_Credentials);
					}
				}
					// Both login paths must end on a 302 with a recorded target, which begins step
					// 5.
					if (null == response
							|| HttpStatus.SC_MOVED_TEMPORARILY != response.getStatusLine().getStatusCode()
							|| null == redirectURL) {
						throw new OAuthCommunicatorException(Messages.getInstance()
								.getMessage("OAuthCommunicator_Err_Get_JTS_Identify_URL")); //$NON-NLS-1$
					}
					closeConnection(response);
					// Step 5: when the start URL had oauth_callback, the query of redirectURL is
					// posted back to it as a form body; otherwise redirectURL is fetched with a
					// GET.
					if(isOld){
						if(isDebug) {
							logger.debug("Step5: post the JTS OAuth tokens to the JTS identify URL through " + redirectURL); //$NON-NLS-1$
						}
						URI posturl = URI.create(redirectURL);
						String postcontent = posturl.getRawQuery();
						response=postJTSOAuthToken(redirectURL,postcontent);
					}else{
						if(isDebug) {
							logger.debug("Step5: get the JTS OAuth URL through " + redirectURL); //$NON-NLS-1$
						}
						response=executeGet(redirectURL);
					}
					// Step 6: a 302 is followed once more; any other answer must be 200.
					if (null != response
							&& HttpStatus.SC_MOVED_TEMPORARILY == response.getStatusLine().getStatusCode()
							&& null != redirectURL) {
						if(isDebug) {
							if(isOld){
								logger.debug("Step6: get the correct request URL through " + redirectURL); //$NON-NLS-1$
							}else{
								logger.debug("Step6: get the JTS OAuth callback URL through " + redirectURL); //$NON-NLS-1$
							}
						}
						closeConnection(response);
						response=executeGet(redirectURL);
					} else if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
						throw new OAuthCommunicatorException(Messages.getInstance()
								.getMessage("OAuthCommunicator_Err_Get_JTS_OAUTH_URL")); //$NON-NLS-1$
					}
					// Step 7: for the oauth_callback case the last answer is itself the result and
					// must be 200.
					if(isOld){
						if ( HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
							throw new OAuthCommunicatorException(Messages.getInstance()
									.getMessage("OAuthCommunicator_Err_Get_JTS_Final_URL")); //$NON-NLS-1$
						}
						result=response;
					}else{
						// For the other case, the 200 answer only finishes the sign-in; the
						// original request is then sent again with the session cookies the client
						// now holds, and its answer is returned unchecked.
						if (null == response
								|| HttpStatus.SC_OK != response.getStatusLine().getStatusCode()
								|| null == redirectURL) {
							throw new OAuthCommunicatorException(Messages.getInstance()
									.getMessage("OAuthCommunicator_Err_Get_JTS_Original_URL")); //$NON-NLS-1$
						}
						if(isDebug) {
							logger.debug("Step7: get the original URL through " + request.getURI()); //$NON-NLS-1$
						}
						closeConnection(response);
						// The request object already carries the headers set at the top of this
						// method, so they are not applied again.
						result=client.execute(request);
					
					}
			}
		return result;
	}
	
		/**
		 * Returns false only when the message header equals "authfailed"; a missing header counts
		 * as success.
		 */
		private boolean credentialsPassed(HttpResponse response) {
			boolean result = true;
			Header webAuthMessage = response
					.getFirstHeader(WEB_AUTH_MESSAGE);
			if (webAuthMessage != null
					&& webAuthMessage.getValue().equals(AUTH_FAILED)) {
				result = false;
			}
			return result;
		}

		/**
		 * Posts the given raw query string unchanged as the body, with the form content type and
		 * the connection-argument headers.
		 */
		private HttpResponse postJTSOAuthToken(String url, String postcontent)
			throws UnsupportedEncodingException, IOException,
			ClientProtocolException {
			HttpPost post = new HttpPost(url);
			post.setHeader(FORM_CONTENT_TYPE_HEADER);
			
			processConnectionArgs(post, connectionArgs);
			post.setEntity(new StringEntity(postcontent));
			if (isDebug) {
				logger.debug(
						"POST JTS OAuth tokens to " + url); //$NON-NLS-1$
			}
			return client.execute(post);
		}

	/**
	 * Sends a GET with the Basic Authorization header built from the stored user id and password.
	 */
	private HttpResponse passBasicCredentials(String loginUri)
			throws ClientProtocolException, IOException {
			HttpGet get = new HttpGet(loginUri);
			String userName = userCredentials.getUserId();
			String password = userCredentials.getPassword();
			// If encoding throws, the GET is still sent without an Authorization header and the
			// exception is only logged.
			try {
				get.addHeader(
						AUTHEN_KEY,
						AUTHEN_BASIC
								+ AuthenticationUtil.encodeAuthentication(
										userName, password));
			} catch (UnsupportedEncodingException e) {
				if (isDebug) {
					logger.warn(e.getMessage());
				}
			}
				return client.execute(get);
	}

	/**
	 * Returns a login URL only when the message header says "authrequired": the server's login
	 * header when present, else a j_security_check URL derived from a cookie path or the request
	 * folder; otherwise null.
	 */
	private String getJTSSecurity(URI uri, HttpResponse response) {
		String result = null;
		Header webAuthMessage = response
				.getFirstHeader(WEB_AUTH_MESSAGE);
		if (webAuthMessage != null
				&& webAuthMessage.getValue().equals(AUTH_REQUIRED)) {
			Header redirectHeader = response
					.getFirstHeader(LOGIN_REDIRECT_HEADER);
			if (redirectHeader == null) { // If the redirect header is not
											// returned, calculate the path
											// to post the authentication
											// credentials from the cookie path,
											// else from the request's folder
				String formPath = null;
				// The first Set-Cookie element that carries a Path parameter wins; later cookies
				// are not read.
				Header[] cookies = response.getHeaders(SET_COOKIE_HEADER);
				outer:
				for (Header cookie : cookies) {
					for (HeaderElement cookieElement : cookie.getElements()) {
						NameValuePair cookieParameter = cookieElement
								.getParameterByName(PATH_COOKIE_PARAMETER);
						if (cookieParameter != null) {
							formPath = cookieParameter.getValue();
							break outer;
						}
					}
				}
				// For a uri with path /app/auth/identity: a cookie Path of /app gives
				// /app/j_security_check, and no Path resolves "j_security_check" against the
				// folder, giving /app/auth/j_security_check.
				result = uri.resolve(formPath == null ? J_SECURITY_CHECK
						: formPath + '/' + J_SECURITY_CHECK).toString();
				if (isDebug) {
					logger.debug("=> Calculated post uri 1" + result + " from uri " + uri ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

				}
				return result;
			} else {
				// The server handed the url to post the credentials to
				result = redirectHeader.getValue();
			}
		}
		return result;

	}

	/**
	 * Marks basic authentication only when the WWW-Authenticate value begins with "Basic "; an
	 * empty or absent header leaves isBasic unchanged.
	 */
	private void setBasic(HttpResponse response) {
		Header redirectHeader = response.getFirstHeader(BASIC_HEADER);
		if (null != redirectHeader && redirectHeader.getValue().length() > 0) {
			String value = redirectHeader.getValue();
			if (null != value && value.startsWith(AUTHEN_BASIC)) {
				this.isBasic = true;
			}
		}
	}

	/**
	 * Returns the OAuth header value for a non-200 answer, else the recorded redirectURL for a
	 * 302, else null.
	 */
	private String getOAuthRequest(HttpResponse response)
			throws OAuthCommunicatorException, ClientProtocolException,
			IOException, URISyntaxException {
		String result = null;
		Header redirectHeader = response.getFirstHeader(OAUTH_REDIRECT_HEADER);
		if ((response.getStatusLine().getStatusCode() !=HttpStatus.SC_OK)&&
		( redirectHeader != null && redirectHeader.getValue().length() >0 ) ) {
			// This local shadows the redirectURL field, so the field is left untouched here.
			String redirectURL = redirectHeader.getValue();
			// URI.create throws IllegalArgumentException for a value that is not a valid URI.
			URI oauthurl = URI.create(redirectURL);
			String query = oauthurl.getRawQuery();
			Map<String, String> params = getQueryParams(query);
			// A query such as oauth_token=t&oauth_callback=c sets isOld; the value of the
			// parameter is not checked.
			if (null!=params&&params.containsKey(OAUTH_CALLBACK)) {
				isOld = true;
			}
			result = redirectURL;
		} else if (null != response && HttpStatus.SC_MOVED_TEMPORARILY == response.getStatusLine().getStatusCode()
				&& null != redirectURL) {
			result = redirectURL;

		}
		return result;
	}

	/**
	 * Returns null without sending anything when url is null; callers treat a null response as a
	 * failed step.
	 */
	private HttpResponse executeGet(String url) throws ClientProtocolException, IOException {
		HttpResponse result=null;
		if(null!=url){
			HttpGet get = new HttpGet(url);
			if (isDebug) {
				logger.debug("=> Getting " + url); //$NON-NLS-1$
			}
		
			processConnectionArgs(get, connectionArgs);
			result = client.execute(get);
		}
		return result;
	}

	/**
	 * Splits on & and then on the first =; "a=1&b&c=2=3" gives a=1 and c=2=3, and b or "=x" are
	 * skipped. Keys and values stay URL-encoded, and a repeated key keeps its last value. A null
	 * query gives null.
	 */
	private Map<String, String> getQueryParams(String queryURL) {
		Map<String, String> result=null;
		if (null != queryURL) {
			result=new HashMap<String, String>();
			String[] params = queryURL.split("&"); //$NON-NLS-1$
			if (null != params && params.length > 0) {
				for (String param : params) {
					int index = param.indexOf('=');
					if (index > 0) {
						String key = param.substring(0, index);
						String value = param.substring(index + 1, param.length());
						result.put(key, value);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Fires an "authenticating" event to any listener, then posts the URL-encoded user id,
	 * password and optional redirectPage as a form body.
	 */
	private HttpResponse postCredentials(String loginUri,
			String redirectionUri) throws IOException,
			ClientProtocolException {
		sendToListener(new PropertyChangeEvent(this, "authenticating", null, null)); //$NON-NLS-1$
		HttpPost post = new HttpPost(loginUri);
		post.setHeader(FORM_CONTENT_TYPE_HEADER);
		if (connectionArgs != null)
			post.setHeader("Accept",this.connectionArgs.getAcceptHeader()); //$NON-NLS-1$
		processConnectionArgs(post, connectionArgs);

		String userName = userCredentials.getUserId();
		String password = userCredentials.getPassword();
			// Gives j_username=u&j_password=p in UTF-8 URL encoding; a null user id or password is
			// written as the text null by string concatenation.
			String body = J_USERNAME_FORM_PARAMETER + '='
					+ (userName == null ? null : URLEncoder.encode(userName, "UTF-8")) + '&' //$NON-NLS-1$
					+ J_PASSWORD_FORM_PARAMETER + '='
					+ (password == null ? null : URLEncoder.encode(password, "UTF-8")); //$NON-NLS-1$
			if (redirectionUri != null) {
				redirectionUri = URLEncoder.encode(redirectionUri,"UTF-8"); //$NON-NLS-1$
				body = body + '&'
						+ J_REDIRECT_FORM_PARAMETER + "=" + redirectionUri; //$NON-NLS-1$
			}
			post.setEntity(new StringEntity(body));
			if (isDebug) {
				logger.debug(
						"POST credentials to " + loginUri + "redirection URI " + redirectionUri); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		return client.execute(post);
	}

	private void sendToListener(PropertyChangeEvent evt) {
		if (listener != null)
			listener.propertyChange(evt);
	}

	/**
	 * Draining the entity returns the connection to the pool; it is done before each next step so
	 * the sign-in chain does not hold several connections at once.
	 */
	private void closeConnection(HttpResponse response) throws IOException {
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		}
	}


		/**
		 * Get the current cookies of this client.
		 * 
		 * @return the cookies ;separated string
		 */
		public String getCookies() {
			// Builds name=value; pairs from the client's cookie store, so cookies a=1 and b=2 give
			// "a=1;b=2;" and an empty store gives an empty string.
			String resultCookie = ""; //$NON-NLS-1$
			for (Cookie c : client.getCookieStore().getCookies()) {
				resultCookie += c.getName() + "=" + c.getValue() + ";"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return resultCookie;
		}

		/**
		 * Apply the specify cookies to the http request
		 * 
		 * @param cookies
		 *            the cookies ;separated
		 */
		public void setCookies(String cookies) {
			// The string is sent verbatim as the Cookie header by executeImpl; null or empty turns
			// that off.
			this.cookies = cookies;
		}
		
	

		/**
		 * Set the Accept header and the additional non-empty headers of the
		 * connection arguments on the request.
		 */
		private void processConnectionArgs(HttpRequest request,
				 ConnectionArguments connectionArgs  ) {
			// Null arguments leave the request unchanged.
			if (connectionArgs == null)
				return;
			// setHeader replaces any Accept header already on the request.
			request.setHeader("Accept", connectionArgs.getAcceptHeader()); //$NON-NLS-1$
	
			int headersSize = connectionArgs.getHeadersSize();
			if (headersSize > 0) {
				for (String headerName : connectionArgs.getHeadersNames()) {
					String headerValue = connectionArgs.getHeaderValue(headerName);
					// Null or empty values are skipped, so they never clear a header already set
					// on the request.
					if ((headerValue != null ) && (headerValue.length() > 0)) {
							request.setHeader(headerName, headerValue);
							if (isDebug) {
								logger.debug(">>> header <" + headerName + ">:<" + headerValue + ">"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
							}
						
						}
					}
				}
		}

		/**
		 * When set, the configurator is applied to each user request after the cookie and
		 * connection-argument headers, but not to the requests of the sign-in chain.
		 */
		public void setConnectionConfigurator(IConnectionConfigurator connectionConfigurator) {
			this.connectionConfigurator = connectionConfigurator;
		}

		public IConnectionConfigurator getConnectionConfigurator() {
			return connectionConfigurator;
		}

	
}
