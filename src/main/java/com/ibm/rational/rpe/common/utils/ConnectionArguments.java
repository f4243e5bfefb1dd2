package com.ibm.rational.rpe.common.utils;

import java.util.HashMap;
import java.util.Set;

/**
 * Class for holding extra arguments used when connecting to some remote host. A few of those arguments are
 * currently supported (but you can use it to pass extra headers etc.). Currently supported is setting
 * extra headers, like Accept and Authorization and setting the Accept header explicitly.
 *
 */
public class ConnectionArguments {
	
	/**
	 * The name of the Accept header used by HTTP transports
	 */
	public static final String HEADER_ACCEPT = "Accept";
	/**
	 * Value of the Accept header indicating that xml is acceptable
	 */
	public static final String HEADER_ACCEPT_XMLALL = "application/xml, */*";
	
	/**
	 * The default ConnectionArguments
	 */
	public static ConnectionArguments DEFAULT = new ConnectionArguments();
	
	private String acceptHeader = null;
	private String authentication = null;
	
	/**
	 * Header name-value pair separator, when passing multiple headers as a single string.
	 */
	public static final String HEADER_SEPARATOR = "\n";

	/**
	 * Keyed by exact, case-sensitive header name. Adding a name again replaces its earlier value.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();
	
	/**
	 * Gets the current Accept header
	 * @return The current Accept header. If not set, we return the default: {@link HEADER_ACCEPT_XMLALL}.
	 */
	public String getAcceptHeader() {
		// A blank or whitespace-only value counts as unset, so "  " yields HEADER_ACCEPT_XMLALL. A
		// non-blank value is returned as stored, without trimming.
		return acceptHeader==null || acceptHeader.trim().length()==0 ? HEADER_ACCEPT_XMLALL : acceptHeader;
	}
	/**
	 * Set the Accept header value. 
	 * @param acceptHeader Value for the accept header. Null for automatic for xml (default).
	 */
	public void setAcceptHeader(String acceptHeader) {
		this.acceptHeader = acceptHeader;
	}
	
	/**
	 * Adds an extra header name value pair
	 * @param key Header name
	 * @param value Header value
	 */
	public void addHeader(String key, String value){
		this.headers.put(key, value);
	}
	
	/**
	 * Add extra headers. This method receives a whole string with multiple headers. Each header has a name-value
	 * which must be delimited by a colon. Different pairs must be delimited by a newline character (\n).
	 * The {@link HEADER_SEPARATOR} (\n) can be used.
	 * @param extraHeaders
	 */
	public void addExtraHeaders(String extraHeaders){
		// Splits on "\n" only, so a "\r\n" line keeps a trailing "\r" in its value. Lines without
		// a colon are skipped silently.
		String tokens[] = extraHeaders.split(HEADER_SEPARATOR);
		for(String token: tokens){
			// The first colon splits name from value, so values may contain colons, e.g. "Host:
			// a:80" gives value " a:80".
			int index = token.indexOf(':');
			if(index >=0){
				String headerName = token.substring(0, index).trim();
				// Only the name is trimmed. The value keeps its leading space, e.g. "Accept:
				// text/xml" stores " text/xml".
				String headerValue = token.substring(index+1);
				addHeader(headerName, headerValue);
			}
		}
	}
	
	/**
	 * Removes the specified header
	 * @param key Header name
	 */
	public void removeHeaer(String key){
		this.headers.remove(key);
	}

	/**
	 * Gets the number of all headers
	 */
	public int getHeadersSize(){
		return headers.size();
	}
	
	/**
	 * Gets the names of all the headers.
	 */
	public Set<String> getHeadersNames(){
		// This is the map's live key view: removing a name from it removes the header, and
		// changing headers while iterating it fails.
		return this.headers.keySet();
	}
	
	/**
	 * Get the values of the specified header
	 * @param key Name of the header
	 * @return The value of the header if it is found, null otherwise.
	 */
	public String getHeaderValue(String key){
		return headers.get(key);
	}
	
	public void setAuthenticationMethod(String authentication){
		this.authentication = authentication;
	}
	public String getAuthenticationMethod(){
		return this.authentication;
	}
	

}
