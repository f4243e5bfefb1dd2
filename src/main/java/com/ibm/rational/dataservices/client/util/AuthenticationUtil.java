package com.ibm.rational.dataservices.client.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * The two encodings of basic credentials: "user:password" in Base 64, from its UTF-8 bytes or from
 * its ISO-8859-1 bytes.
 */
public class AuthenticationUtil {

	/**
	 * @return "user:password" in Base 64 from its UTF-8 bytes
	 */
	public static String encodeAuthentication(String user, String password) throws UnsupportedEncodingException {
		// The form AuthenticationPolicy decodes. "ann" and "pw" give "YW5uOnB3".
		return Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return "user:password" in Base 64 from its ISO-8859-1 bytes, the basic scheme's own charset
	 */
	public static String encodeAuthenticationB64(String user, String password) throws UnsupportedEncodingException {
		// Characters outside ISO-8859-1 become '?'. For ASCII both methods give the same text.
		return Base64.getEncoder().encodeToString((user + ":" + password).getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
