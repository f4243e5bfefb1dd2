package com.ibm.rational.dataservices.client.auth.oauth;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * This interface is a wrapper over the org.apache.http.client.HttpClient interface
 * that can handle the OAuth encoding of the Authorization header.
 *
 */
public interface IOAuthCommunicator
{

	/**
	 * This is the authentication realm that needs to be returned by the HTTP request to generate 
	 *    the OAuth authentication reply
	 */
	public static String AUTHENTICATING = "authenticating"; //$NON-NLS-1$

	/**
	 * This is the authorization realm that needs to be returned by the HTTP request to generate 
	 *    the OAuth authentication reply
	 */
	public static String AUTHORIZING = "authorizing"; //$NON-NLS-1$

	/**
	 * Sends the request with the OAuth Authorization header applied. Pass the response to
	 * cleanupConnections once it has been consumed.
	 */
	public HttpResponse execute(HttpUriRequest request)
			throws OAuthCommunicatorException;
	
	/**
	 * Cleanup of connection & entity from response
	 * @param httpResponse
	 */
	public void cleanupConnections(HttpResponse httpResponse);

}
