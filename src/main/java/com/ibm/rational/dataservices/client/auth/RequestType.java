package com.ibm.rational.dataservices.client.auth;

/**
 * The HTTP method of a request made by an authentication policy.
 */
public enum RequestType {
	/**
	 * The names go straight to setRequestMethod, so they must stay valid HTTP method names.
	 */
	GET, POST
}
