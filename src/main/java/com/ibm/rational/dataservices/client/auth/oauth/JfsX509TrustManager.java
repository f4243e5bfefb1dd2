/*
 * Builds an X509 trust manager from the certificates in the running JVM's cacerts keystore, then
 * defers to a caller-supplied handler when a server chain fails that check. The constructor loads
 * the keystore and initialises a trust manager factory, preferring the IbmX509 algorithm from the
 * IBMJSSE2 provider and otherwise the platform default. It keeps the first X509TrustManager the
 * factory yields. Client checks and accepted issuers go straight to that delegate, while server
 * checks let the handler override a rejection.
 */
package com.ibm.rational.dataservices.client.auth.oauth;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class is used to implement an X509TrustManager that will use the default Java Certificate folder plus a user-supplied callback
 * to determine whether a trust relationship will be established..
 *
 */
public class JfsX509TrustManager implements X509TrustManager
{
	private final X509TrustManager ibmJSSEX509TrustManager;
	private final ICertificationHandler certificationHandler;
	@SuppressWarnings("unused")
	private final KeyStore trustStore;
		
	public JfsX509TrustManager(ICertificationHandler certificationHandler) throws OAuthCommunicatorException
	{
		try {
			this.certificationHandler = certificationHandler;
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			File vmCertificatesFiles = new File(System.getProperty("java.home") 
					+ File.separatorChar + "lib" + File.separatorChar + "security" 
					+ File.separatorChar + "cacerts");
			FileInputStream cacerts = new FileInputStream(vmCertificatesFiles);
			trustStore.load(cacerts, "changeit".toCharArray());
			cacerts.close();
			TrustManagerFactory tmf = null;
			try {
				// If either the IbmX509 algorithm or the IBMJSSE2 provider is absent, the default
				// algorithm is used instead; a failure there reaches the outer
				// NoSuchAlgorithmException handler.
				tmf = TrustManagerFactory.getInstance("IbmX509", "IBMJSSE2");    
			} catch (NoSuchAlgorithmException e) { // Create default one
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			} catch (NoSuchProviderException e) {
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			}
			tmf.init(trustStore);
			TrustManager[] tms = tmf.getTrustManagers();
	        
			// The first X509TrustManager found is kept and the constructor returns; the final
			// delegate field is assigned only here, so a factory yielding none ends at the
			// exception below.
			for (int i = 0; i < tms.length; i++) {
				if (tms[i] instanceof X509TrustManager) {
					ibmJSSEX509TrustManager = ((X509TrustManager) tms[i]);
					return;
				}
			}
		} catch (KeyStoreException e) {
			throw new OAuthCommunicatorException(e);
		} catch (CertificateException e) {
			throw new OAuthCommunicatorException(e);
		} catch (IOException e) {
			throw new OAuthCommunicatorException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new OAuthCommunicatorException(e);
		}
		throw new OAuthCommunicatorException("OAuthCommunicator could not initialize!"); //$NON-NLS-1$
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{	
		try {
			ibmJSSEX509TrustManager.checkClientTrusted(chain, authType);
		} catch (CertificateException excep) {
			throw excep;
		}
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		try {
			ibmJSSEX509TrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException excep) {
			// A chain the keystore rejects is still accepted when the handler returns true;
			// otherwise the original CertificateException propagates.
			if (certificationHandler.acceptCertificate(chain) == false) {
				throw excep;
			}
		}
	}

	public X509Certificate[] getAcceptedIssuers() 
	{
		return ibmJSSEX509TrustManager.getAcceptedIssuers();
	}

}
