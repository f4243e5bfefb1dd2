package com.ibm.rational.rpe.common.utils;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Configures the HTTP requests of the OAuth logins; handed in by the caller.
 */
public interface IConnectionConfigurator {

	/**
	 * Changes the given request in place; nothing replaces it.
	 */
	public void configureHttpRequest(HttpUriRequest request);
}
