package com.ibm.rational.dataservices.client.auth.oauth;

/** This interface is the interface used to grab the credentials for a given authentication error
 */
public interface IUserCredentials
{
	/**
	 * A plain user id and password pair, with no way to change them.
	 */
	public String getUserId();
	public String getPassword();
}
