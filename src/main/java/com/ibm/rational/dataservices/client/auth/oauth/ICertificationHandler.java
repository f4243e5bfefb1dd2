package com.ibm.rational.dataservices.client.auth.oauth;

import java.security.cert.X509Certificate;

/**
 * Decides on a server certificate chain that the JVM's trust store does not accept.
 */
public interface ICertificationHandler {

	/**
	 * @return true to trust the chain
	 */
	public boolean acceptCertificate(X509Certificate[] chain);
}
