package com.ibm.rational.dataservices.client;

/**
 * The texts of the data services client.
 */
public class Resources {

	/**
	 * Used both when the server answers authfailed and when the retried request still carries an
	 * auth message.
	 */
	public static String FormAuthentication_Invalid_User_Credentials = "The user name or password is not valid."; //$NON-NLS-1$
}
