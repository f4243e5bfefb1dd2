package com.ibm.rational.dataservices.client.auth.oauth;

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
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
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
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * OAuthCommunicator handles the OAuth protocol
 * with a Jazz-enabled server.
 */
public class OAuthCommunicator implements IOAuthCommunicator {

    private boolean isDebug = true;

    final static IRPELogger logger = AppUtils.getLogger();

    private static final String OAUTH_REDIRECT_HEADER = "X-jazz-web-oauth-url";

    private static final String LOGIN_REDIRECT_HEADER = "X-com-ibm-team-repository-web-auth-uri";

    private static final String WEB_AUTH_MESSAGE = "X-com-ibm-team-repository-web-auth-msg";

    private static final String AUTH_REQUIRED = "authrequired";

    private static final String AUTH_FAILED = "authfailed";

    private static final String LOGIN = "login";

    private static final String OAUTH_AUTHORIZE = "oauth-authorize";

    private static final String AUTH_AUTH_REQUIRED = "auth/authrequired";

    private static final String AUTHENTICATED = "authenticated";

    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    private static final String PATH_COOKIE_PARAMETER = "Path";

    private static final String J_USERNAME_FORM_PARAMETER = "j_username";

    private static final String J_PASSWORD_FORM_PARAMETER = "j_password";

    private static final String J_REDIRECT_FORM_PARAMETER = "redirectPage";

    private static final String J_SECURITY_CHECK = "j_security_check";

    private static final Header FORM_CONTENT_TYPE_HEADER = new BasicHeader(
            "Content-type", "application/x-www-form-urlencoded");

    private static final String LOCATION = "location";

    private static final String HTTPS = "https";

    private static final String HTTP = "http";

    /**
     * the Apache HttpClient implementation
     */
    private final DefaultHttpClient client;

    /**
     * mechanism for providing the user interface with information
     * (e.g., so that we can show an animation or a progress bar)
     */
    private PropertyChangeListener listener = null;

    /**
     * stores the user's login credentials
     */
    private final IUserCredentials userCredentials;

    /**
     * temporarily stores the "Location:" field as obtained from 302
     * responses -- which we intercept in order to discover
     * state that would otherwise be difficult to get at
     */
    private String interceptedUri = null;

    /**
     * used to construct an OAuth authorization request from the query
     * part of the oauth-authorization URI 
     */
    private String queryPart = null;

    /**
     * Cookies to be sent with any subsequent requests.
     */
    private String cookies = null;

    /**
     * Variable to remember whether TLS was asked for
     */
    private boolean tls = false;

     /**
     * A set of arguments required to establish a connection
     */
    private ConnectionArguments connectionArgs = null;
    
    /**
     * A configurer for connection parameters
     */
    private IConnectionConfigurator connectionConfigurator = null;

    /**
     * Request authorization from a Jazz authentication service provider,
     * accepting only the server certificates that the JVM's trust store accepts.
     * 
     * @param credentials
     *            contain the user name and password for this OAuth
     *            communicator
     * @param tls
     *            kept for callers: the connection uses TLS either way
     * @param connectionArgs
     * 			  A set of arguments required to establish a connection
     * @throws OAuthCommunicatorException
     */
    public OAuthCommunicator(
            final IUserCredentials credentials, final boolean tls, 
            ConnectionArguments connectionArgs)
            throws OAuthCommunicatorException {
        // This handler answers false for every chain it is asked about.
        this(credentials, tls, connectionArgs, new ICertificationHandler(){
						public boolean acceptCertificate(X509Certificate[] chain) {
							return false;
                 		}});

    }
    /**
     * Request authorization from a Jazz authentication service provider
     * 
     * @param credentials
     *            contain the user name and password for this OAuth
     *            communicator
     * @param tls
     *            kept for callers: the connection uses TLS either way
     * @param connectionArgs
     * 			  A set of arguments required to establish a connection
     * @param certificationHandler  client handler to manage certificate errors
     * @throws OAuthCommunicatorException
     */
    public OAuthCommunicator(
            final IUserCredentials credentials, final boolean tls, 
            ConnectionArguments connectionArgs, ICertificationHandler certificationHandler)
            throws OAuthCommunicatorException {
        
        this.tls = tls;

        this.connectionArgs = connectionArgs;

        /*
         * Remember the user credentials to be passed along with login POST
         * messages. We don't perform a login until a server asks us for it, so
         * not all instances of this class will actually need them.
         */
        userCredentials = credentials;

        /*
         * Set up an HTTP client to handle all the connections, passing in some
         * useful parameters such as maximum connections in the pool and which
         * version of HTTP to use.
         */

        final HttpParams httpParams = new BasicHttpParams();

        // Tell the default HTTP client that it can have a maximum of
        // 100 connections in its connection pool.
        ConnManagerParams.setMaxTotalConnections(httpParams, 100);

        // Set the HTTP character encoding to UTF-8 (i.e., Unicode)
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

        // Send HTTP request headers first and then, if no HTTP 401 Unauthorized
        // response is seen, send the HTTP body.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);

        // Use HTTP 1.1
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

        /*
         * Set up an HttpClient whose built-in authentication does nothing,
         * so that authentication is handled by this communicator.
         */
        client = new DefaultHttpClient(
                new ThreadSafeClientConnManager(httpParams,
                        new SchemeRegistry()), httpParams) {

            /**
             * We customize the handling of authentication to defer all
             * implicit authenticators and give the OAuth communicator a turn to
             * handle the authentication marker.
             * 
             * @see org.apache.http.impl.client.AbstractHttpClient#createProxyAuthenticationHandler()
             */
            AuthenticationHandler handler = new AuthenticationHandler() {

                // Reporting no challenges and no authentication request makes the client return
                // 401 and 407 responses unchanged. That leaves all authentication to this
                // communicator.
                public Map<String, Header> getChallenges(
                        HttpResponse response, HttpContext context)
                        throws MalformedChallengeException {
                    return Collections.emptyMap();
                }

                public boolean isAuthenticationRequested(
                        HttpResponse response, HttpContext context) {
                    return false;
                }

                public AuthScheme selectScheme(
                        Map<String, Header> challenges,
                        HttpResponse response, HttpContext context)
                        throws AuthenticationException {
                    return null;
                }

            };

            @Override
            protected AuthenticationHandler createProxyAuthenticationHandler() {
                return handler;
            }

            @Override
            protected AuthenticationHandler createTargetAuthenticationHandler() {
                return handler;
            }

        };

        /*
         * Create a scheme for the HTTP protocol and register it with the
         * connection manager belonging to "client".
         */
        final Scheme httpScheme = new Scheme(HTTP, PlainSocketFactory
                .getSocketFactory(), 80);
        // The registry starts empty, so http on 80 and https on 443 are the only schemes this
        // client can connect to.
        client.getConnectionManager().getSchemeRegistry().register(httpScheme);

        /*
         * Create a scheme for the HTTPS protocol and register it with the
         * connection manager belonging to "client".
         */
        try {
            final X509TrustManager trustManager = new JfsX509TrustManager(certificationHandler);

            // SSLv3 is broken, so TLS is used whether or not tls was asked for
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // selects the default one.
            context.init(null, new TrustManager[] { trustManager }, null);

            // The host name must match the certificate.
            final SSLSocketFactory sslSocketFactory = new SSLSocketFactory(
                    context);
            // Browser-compatible matching lets a wildcard certificate name cover any number of
            // subdomain levels.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            final Scheme httpsScheme = new Scheme(HTTPS, 443, sslSocketFactory);

            client.getConnectionManager().getSchemeRegistry().register(httpsScheme);

        } catch (final KeyManagementException e) {
            throw new OAuthCommunicatorException(e);
        } catch (final NoSuchAlgorithmException e) {
            throw new OAuthCommunicatorException(e);
        }

        /*
         * Create a redirect handler to intercept any URI in a GET, etc, and
         * save it away for further analysis so that we can learn about the
         * authentication details of the remote server.
         */
        client.setRedirectHandler(new DefaultRedirectHandler() {

            @Override
            public boolean isRedirectRequested(
                    HttpResponse response, HttpContext context) {
                // if this is 302, stop here, else let the superclass handle it
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                    final Header headers[] = response
                            .getHeaders(LOCATION);
                    if (headers != null && headers.length == 1) {
                        if (isDebug) {
                            logger.debug("=> Redirection with Location="
                                    + headers[0].getValue());
                        }
                        // save the URI away for further analysis
                        interceptedUri = headers[0].getValue();
                        // Returning false stops the client from following the 302 so that execute
                        // sees it and runs the next authentication step itself. Only a response
                        // with exactly one Location header is captured; with none or several, the
                        // superclass decides.
                        return false;
                    }
                }
                return super.isRedirectRequested(response, context);
            }
        });

    }

    /**
     * Utility method to clean up a response and release the underlying resources held by the entity.
     */
    public void cleanupConnections(final HttpResponse someResponse)
    {
    	closeConnection(someResponse);
    }

    /**
     * Sets the listener notified of authentication steps.
     * 
     * @param l
     */
    public synchronized void setPropertyChangeListener(
            final PropertyChangeListener l) {
        // Events are delivered from within execute, on the caller's thread, while the
        // communicator's lock is held.
        listener = l;
    }

    /**
     * Executes the request and dumps the status line, the headers and the
     * body of the response to System.out.
     * 
     * @throws OAuthCommunicatorException
     * 
     */
    public synchronized HttpResponse executeAndDump(
            final HttpUriRequest request)
            throws OAuthCommunicatorException {

        // The body is read to the end here, so a streamed entity can no longer be read from the
        // returned response.
        final HttpResponse response = execute(request);

        System.out.println(response.getStatusLine().toString());
        final Header[] headers = response.getAllHeaders();
        for (final Header header : headers) {
            System.out.println(header.getName() + " : " + header.getValue());
        }
        final HttpEntity entity = response.getEntity();
        if (entity != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final BufferedOutputStream bos = new BufferedOutputStream(baos);
            BufferedInputStream bufIn = null;
            try {
                bufIn = new BufferedInputStream(entity.getContent());
            } catch (final IllegalStateException e1) {
                throw new OAuthCommunicatorException(e1);
            } catch (final IOException e1) {
                throw new OAuthCommunicatorException(e1);
            }
            try {
                int c = bufIn.read();
                int length = 0;
                while (c != -1) {
                    bos.write(c);
                    length++;
                    c = bufIn.read();
                }
                // fail if the content is larger than Integer.MAX_VALUE
                if (length > Integer.MAX_VALUE) {
                    throw new OAuthCommunicatorException(Messages.getInstance()
                            .getMessage("engine.auth.exception.max_array_size",
                                    new String[] { Integer
                                            .toString(Integer.MAX_VALUE) }));
                }

                bos.flush();
                baos.flush();
                // The body is decoded as UTF-8 whatever charset the response declares.
                System.out.println(new String(baos.toByteArray(), "UTF-8"));
            } catch (final IOException e) {
                throw new OAuthCommunicatorException(e);
            } finally {
                try {
                    bos.close();
                    bufIn.close();
                }

                catch (final IOException e) {
                    throw new OAuthCommunicatorException(e);
                }
            }
        }

        return response;
    }

    /**
     * Execute a REST service that is Java-on-Jazz. If the server asks for
     * authentication, the form-based login and the OAuth authorization are
     * performed and the request is re-executed. A response with a status of
     * 400 or above is reported as an exception.
     * 
     * @param request
     *            is an HTTP request to be performed
     * @return the HttpResponse from the request, NEVER null
     * @throws OAuthCommunicatorException
     */
    public synchronized HttpResponse execute(
            final HttpUriRequest request)
            throws OAuthCommunicatorException {

        try {
            if (isDebug) {
                logger.debug("Executing user request " + request.getMethod()
                        + " to " + request.getURI());
            }

            // Add cookies to the request
            if (cookies != null && cookies.length() != 0) {
                // setHeader replaces any Cookie header the caller put on the request.
                request.setHeader("Cookie", cookies);
            }

            //transfer header information from the connection arguments to the http request
            processConnectionArgs(request, this.connectionArgs);

            // The configurator runs after the connection arguments, so it sees the headers set
            // above and may replace them.
            if(this.getConnectionConfigurator() != null)
            {
            	this.getConnectionConfigurator().configureHttpRequest(request);
            }
                            
            // Perform the user's request. If for some reason we get re-routed,
            // follow the path to an eventual and final response.
            HttpResponse response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                final URI previousUri = URI.create(interceptedUri);

                // Uses the Location saved by the redirect handler. The raw query keeps its
                // percent-encoding so it can be posted later as a form body unchanged. For
                // example, ...oauth-authorize?oauth_token=abc gives
                // "oauth_token=abc&authorize=true".
                queryPart = previousUri.getRawQuery() + "&authorize=true";
            } else {

                // look for failed authentication, etc
                reactToAuthRequest(request.getURI(), response);
            }

            // loop until we get somewhere that we never intercept (as a 302
            // operation) or something fails
            while (interceptedUri != null) {
                // save a copy of the URI
                String interceptUriAsString = interceptedUri;
                URI interceptUri = URI.create(interceptUriAsString);
                // reset the previous URI to null in order to mark the fact that
                // we have intercepted the URI.
                interceptedUri = null;

                // This test runs before the login test, and the computed URI contains
                // j_security_check, so the next pass posts the credentials. For example,
                // /jts/auth/authrequired becomes /jts/j_security_check, resolved against the same
                // scheme and host.
                if (interceptUriAsString.indexOf(AUTH_AUTH_REQUIRED) != -1) {
                    // We are going to post the user's credentials,
                    // so compute the j_security_check path:

                    final String interceptUriAsPath = interceptUri.getPath();
                    final String newPath = interceptUriAsPath.replaceFirst(
                    						AUTH_AUTH_REQUIRED, J_SECURITY_CHECK);
                    interceptedUri = interceptUri.resolve(newPath).toString();

                    if (isDebug) {
                        logger.debug("=> Calculated post uri "
                                + interceptedUri + " from uri " + interceptUri);
                    }
                    
                } else if (interceptUriAsString.indexOf(LOGIN) == -1
                        && interceptUriAsString
                                .indexOf(J_SECURITY_CHECK) == -1) {
                    if (interceptUriAsString
                            .indexOf(AUTHENTICATED) != -1) {
                        // if we've been redirected here, then we are done
                        // authentication.
                        // So we need to use our freshly-baked cookies for
                        // the redirected URI, accept and process the answer.
                        try {
                            // This redirect is fetched with GET whatever the user's method was.
                            // Its answer is then checked for further authentication markers.
                            final HttpUriRequest redirectedRequest = new HttpGet(
                                    interceptUri);
                            closeConnection(response);
                            response = client.execute(redirectedRequest);
                        } catch (final Exception e) {
                            throw new OAuthCommunicatorException(e);
                        }
                        if (isDebug) {
                            logger.debug("Check if authenticated on "
                                    + interceptUriAsString);
                        }
                        reactToAuthRequest(interceptUri, response);
                    } else if (interceptUriAsString
                            .indexOf(OAUTH_AUTHORIZE) != -1) {
                        // if we've been redirected here, then we are done
                        // authentication.
                        // So we need to use our freshly-baked cookies for
                        // the authorization messages which will get sent via
                        // POST
                        closeConnection(response);
                        // The previous response is consumed first so its pooled connection is free
                        // before the next request.
                        response = postAuthorization(interceptUri);
                    } else {

                        // We are here because we've been redirected elsewhere.
                        // Since this is the re-execution of a user request,
                        // it keeps the same type, etc. at this alternative
                        // redirection.
                        try {
                            // Entity-enclosing requests (such as POST) are
                            // wrapped so that their entity is carried over.
                            RequestWrapper executeOAuthRequest;
                            // Only an entity-enclosing wrapper carries the body to the new
                            // location. A plain wrapper would re-send a POST or PUT without its
                            // entity.
                            if (request instanceof HttpEntityEnclosingRequest)
                            {
                        		HttpEntityEnclosingRequest entityEnclosingRequest
                        				= (HttpEntityEnclosingRequest)request;
                        		EntityEnclosingRequestWrapper entityEnclosingRequestWrapper
                        				= 	new EntityEnclosingRequestWrapper(
                        						entityEnclosingRequest);
                        		entityEnclosingRequestWrapper.setEntity(
                        				entityEnclosingRequest.getEntity());
                        		executeOAuthRequest = entityEnclosingRequestWrapper;
                            } else {
                        		executeOAuthRequest = new RequestWrapper(request);
                            }

                            final String originalQueryPart =
                            		request.getURI().getQuery();
                            if(originalQueryPart !=null && originalQueryPart.length()>0){
                            	// get any new query extension to this intercept
                            	final String newQueryPart =
                            		interceptUri.getQuery();
                            	if(newQueryPart==null || newQueryPart.length()==0){
		                            // The intercepted URI has no query, so append the
		                            // user's query part, keeping any fragment at the end.
		                            final String fragment = interceptUri
		                                    .getFragment();
		                            interceptUriAsString = interceptUri.toString() + "?" + originalQueryPart;
		                            if (fragment != null) {
		                                interceptUriAsString = interceptUriAsString
		                                        + "#" + fragment;
		                            }
	                            	interceptUri = URI.create(interceptUriAsString);
	                            }
                            }
                            executeOAuthRequest.setURI(interceptUri);

                            // Reset the headers so that we do not refer to the old URL
                            executeOAuthRequest.resetHeaders();

                            //transfer header information from the connection args to the http request
                            processConnectionArgs(request, this.connectionArgs);

                            if (isDebug) {
                                logger.debug("Reexecuting user request "
                                        + executeOAuthRequest.getMethod()
                                        + " to " + interceptUriAsString);
                            }

                            // re-execute the request at the new location
                            closeConnection(response);
                            response = client.execute(executeOAuthRequest);
                        } catch (final ProtocolException e) {
                            throw new OAuthCommunicatorException(e);
                        }

                    }
                } else {
                    // Reached for URIs containing "login" or "j_security_check". The user's
                    // original URI is passed as the page to return to after login.
                    closeConnection(response);
                    response = postCredentials(interceptUri, request
                            .getURI().toString());
                }
            }

            // A failed authentication marker is reported as a 401 status.
            Header someHeader = response.getFirstHeader(WEB_AUTH_MESSAGE);
            // Turning the failure marker into a 401 lets the status check below report it as an
            // exception.
            if (someHeader != null && someHeader.getValue().equals(AUTH_FAILED)) {
                response.setStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_UNAUTHORIZED);
            }

            // any error status that persists is reported as an exception
            if (response.getStatusLine().getStatusCode() >= 400) {
                // The response is handed to the exception with its entity not yet consumed.
                throw new OAuthCommunicatorException(response);
            }

            return response;
        } catch (final ClientProtocolException e) {
            throw new OAuthCommunicatorException(e);
        } catch (final IOException e) {
            throw new OAuthCommunicatorException(e);
        } catch (final IllegalArgumentException e) {
            throw new OAuthCommunicatorException(e);
        } finally {
            // The per-call state is reset on every exit, including exceptions, so no intercept or
            // authorization body leaks into the next request. This shared state is also why the
            // public entry points are synchronized.
            interceptedUri = null;
            queryPart = null;
        }
    }

    /**
     * reactToAuthRequest does some setup work based on the headers in
     * a response to reflect details of the authentication data.
     * 
     * @param uri	  the base URI of the request
     * @param response  the HttpResponse to inspect
     * @throws OAuthCommunicatorException
     * @throws ClientProtocolException
     * @throws IOException
     */
    private void reactToAuthRequest(final URI uri, HttpResponse response)
            throws OAuthCommunicatorException, ClientProtocolException,
            IOException {
        // The server names an OAuth URL. It is fetched so the redirect handler can capture where
        // it points, and that capture then drives the loop in execute.
        Header someHeader = response.getFirstHeader(OAUTH_REDIRECT_HEADER);
        if (someHeader != null && someHeader.getValue().length() > 0) {
            final HttpGet loginRequest = new HttpGet(someHeader.getValue());
            // Before we make the OAuth request, clean up the current
            // connection
            closeConnection(response);

            if (isDebug) {
                logger.debug("=> Getting "
                        + someHeader.getValue()
                        + " to find out about form-based login");
            }

            response = client.execute(loginRequest);

            // without a redirect to follow, the answer of the OAuth URL is the failure
            if (interceptedUri == null) {
                throw new OAuthCommunicatorException(response);
            }
            // only the Location kept by the redirect handler is needed
            closeConnection(response);

            // build the authorization POST body from the query of the
            // intercepted URI
            final URI previousUri = URI.create(interceptedUri);

            // postAuthorization later posts this string verbatim. It must be set before the loop
            // reaches an oauth-authorize URI.
            queryPart = previousUri.getRawQuery()
                    + "&authorize=true";
        } else {

            // Next type of redirection to look for: this destination
            // does not give it to us through OAUTH_REDIRECT_HEADER,
            // but through LOGIN_REDIRECT_HEADER.

            someHeader = response.getFirstHeader(WEB_AUTH_MESSAGE);
            // For any other value, or a missing header, interceptedUri is left untouched, so the
            // response is returned as it is.
            if (someHeader != null
                    && someHeader.getValue().equals(AUTH_REQUIRED)) {

                someHeader = response.getFirstHeader(LOGIN_REDIRECT_HEADER);
                if (someHeader == null) {
                    // Without the login redirect header, the form post URI
                    // is computed from the Path parameter of the first
                    // cookie that has one, else from the request's folder.

                    String cookiePath = null;
                    final Header[] headers = response
                            .getHeaders(SET_COOKIE_HEADER);
                    for (final Header header : headers) {
                        final HeaderElement[] e = header.getElements();
                        for (final HeaderElement element : e) {
                            final NameValuePair pathValuePair = element
                                    .getParameterByName(PATH_COOKIE_PARAMETER);
                            if (pathValuePair != null) {
                                cookiePath = pathValuePair.getValue();
                                break;
                            }
                        }
                        if (cookiePath != null) {
                            break;
                        }
                    }

                    interceptedUri = uri.resolve(cookiePath == null ? J_SECURITY_CHECK
                    		: cookiePath + "/" + J_SECURITY_CHECK).toString();
                    if (isDebug) {
                        logger.debug("=> Calculated post uri 1"
                                + interceptedUri + " from uri " + uri);
                    }

                } else {
                    interceptedUri = someHeader.getValue();
                }
            }
        }
    }

    /**
     * Submit the credentials from the OAuth-aware client to the native Jazz
     * server.
     * 
     * @param loginUri	    the target of the request
     * @param destinationUri  the redirected URI location to be passed along to the target
     * @return the HttpResponse from the request, NEVER null
     * @throws IOException
     * @throws ClientProtocolException
     */
    private HttpResponse postCredentials(
            final URI loginUri, final String destinationUri)
            throws IOException, ClientProtocolException {

        String redirectionUri = destinationUri;
        // let upstream know we are doing this step
        sendToListener(new PropertyChangeEvent(this, "authenticating", null,
                null));

        final HttpPost oauthPost = new HttpPost(loginUri);

        oauthPost.setHeader(FORM_CONTENT_TYPE_HEADER);

        final String userName = this.userCredentials.getUserId();
        final String password = this.userCredentials.getPassword();

        // The values are URL-encoded as UTF-8 so that characters such as '&' or '=' do not split
        // the form body. For example, "a&b" is sent as "a%26b".
        String postBody = J_USERNAME_FORM_PARAMETER + "="
                + (userName != null ? URLEncoder.encode(userName, "UTF-8") : userName)
                + "&" + J_PASSWORD_FORM_PARAMETER
                + "=" + (password != null ? URLEncoder.encode(password, "UTF-8") : password);
        if (redirectionUri != null) {
            redirectionUri = URLEncoder.encode(redirectionUri,
                    "UTF-8");
            postBody += "&" + J_REDIRECT_FORM_PARAMETER
                    + "=" + redirectionUri;
        }
        // The body is URL-encoded, hence plain ASCII, so the entity's default charset does not
        // alter it.
        oauthPost.setEntity(new StringEntity(postBody));
        if (isDebug) {
            logger.debug("POST credentials to " + loginUri
                    + "redirection URI " + redirectionUri);

        }

        return client.execute(oauthPost);
    }

    /**
     * Triggers the POST that authorizes a transaction from the OAuth-aware
     * client to the native Jazz server.
     * 
     * @param authorizeUri
     *            is the URL designed to enable authorization
     * @return the HttpResponse from the request, NEVER null
     * @throws IOException
     * @throws ClientProtocolException
     * @throws UnsupportedEncodingException
     */
    private HttpResponse postAuthorization(
            final URI authorizeUri) throws UnsupportedEncodingException,
            IOException, ClientProtocolException {
        // let upstream know we are doing this step
        sendToListener(new PropertyChangeEvent(this, "authorizing", null,
                null));

        final HttpPost oauthPost = new HttpPost(authorizeUri);
        oauthPost.setHeader(FORM_CONTENT_TYPE_HEADER);

        // Depends on queryPart having been set earlier in the same execute call. It is already
        // percent-encoded.
        oauthPost.setEntity(new StringEntity(queryPart));
        if (isDebug) {
            logger.debug("POST authorization to " + authorizeUri);
        }
        return client.execute(oauthPost);
    }

    /**
     * Communicates with a registered listener so that the UI can reflect
     * authentication events.
     * 
     * @param evt
     *            is an event to be communicated
     */
    private void sendToListener(final PropertyChangeEvent evt) {
        if (listener != null) {
            listener.propertyChange(evt);
        }
    }

    /**
     * Consumes the content of a response so that the underlying connection
     * is released.
     * 
     * @param someResponse  a response to be closed
     */
    private void closeConnection(final HttpResponse someResponse) {
        // Consuming the entity returns the connection to the pool. Every step consumes the
        // previous response before executing the next, so the flow does not hold several pooled
        // connections.
        try {
            if (someResponse != null) {
                final HttpEntity entity = someResponse.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }
            }
        } catch (final IOException e) {
            // Wrapped as unchecked so callers inside execute need no extra handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * Flatten out the set of cookies from this session.
     */
    public String getCookies() {
        // The format is name=value followed by ';', with no spaces; domain and path are dropped.
        // Two cookies give "A=1;B=2;", and an empty store gives "".
        String resultCookie = "";
        for (final Cookie c : client.getCookieStore()
                .getCookies()) {
            resultCookie += c.getName() + "=" + c.getValue() + ";";
        }
        return resultCookie;
    }

    /**
     * Set the cookies to be sent with the requests of this session.
     * 
     * @param cookies
     *            is a small piece of data sent by a web server, a jar format.
     */
    public void setCookies(final String cookies) {
        // A non-empty value is sent as the Cookie header on every later execute call; null or ""
        // sends none.
        this.cookies = cookies;
    }

    private void processConnectionArgs(
            HttpUriRequest request, ConnectionArguments connectionArgs) {
        // Without connection arguments, the request headers are left as they are.
        if (connectionArgs == null) {
            return;
        }
        // Accept is always replaced from the arguments. Other headers with a null or empty value
        // are skipped and leave any existing header as it is.
        request.setHeader("Accept", connectionArgs.getAcceptHeader());
        // transfer other header fields
        if (connectionArgs.getHeadersSize() > 0)
        {
        	for (String headerName : connectionArgs.getHeadersNames())
        	{
        		String headerValue = connectionArgs.getHeaderValue(headerName);
            	if (headerValue != null && headerValue.length() > 0) {
                    request.setHeader(headerName, headerValue);
                    if (isDebug) logger.debug(
            			">>> header <" + headerName + ">:<" 
						+ headerValue + ">");
                }
        	}
        }
    }

	public void setConnectionConfigurator(
			IConnectionConfigurator connectionConfigurator)
	{
		this.connectionConfigurator = connectionConfigurator;		
	}

	public IConnectionConfigurator getConnectionConfigurator()
	{
		return connectionConfigurator;
	}
}
