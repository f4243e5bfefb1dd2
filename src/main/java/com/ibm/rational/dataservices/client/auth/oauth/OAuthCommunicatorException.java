/*
 * Wraps failures of an OAuth exchange in one checked exception that carries a status code and a
 * body text. The three constructors fill these from a thrown cause, a plain message or an HTTP
 * response. For a response, the entity content is read to its end during construction, so the
 * response stream is used up once the exception exists.
 */
package com.ibm.rational.dataservices.client.auth.oauth;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class OAuthCommunicatorException extends Exception {
	
	private static final long serialVersionUID = -7787918028274453830L;
	
	/**
	 * -1 whenever the exception was not built from an HTTP response.
	 */
	private final int statusCode;
	private final String responseBody;
	
	public OAuthCommunicatorException(Throwable embeddedException) {
		super(embeddedException);
		statusCode = -1;
		// The body becomes the cause's full printed stack trace, so getResponseBody still gives
		// diagnostic text when there was no response.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		embeddedException.printStackTrace(pw);
		responseBody = sw.toString();
	}
	
	public OAuthCommunicatorException(String message) {
		super(message);
		statusCode = -1;
		responseBody = message;
	}

	public OAuthCommunicatorException(HttpResponse response) throws UnsupportedEncodingException {
		// The status line, e.g. "HTTP/1.1 401 Unauthorized", is URL-decoded as UTF-8 to form the
		// message, so a '+' in it turns into a space.
		super(URLDecoder.decode(response.getStatusLine().toString(), "UTF-8"));
		this.statusCode = response.getStatusLine().getStatusCode();
		this.responseBody = getResponseBodyAsString(response.getEntity() );
	}
	
	/**
	 * Copies the entity byte by byte until end of stream and decodes the bytes with the platform
	 * default charset. It returns null when the entity has no content stream and turns any
	 * IOException into a RuntimeException.
	 */
	private String getResponseBodyAsString(HttpEntity entity)  {
		InputStream in;
		try {
			in = entity.getContent();
		} catch (IllegalStateException e1) {
			throw new RuntimeException(e1);
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
		if(in == null){
			return null;
		}else{
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedOutputStream bout = new BufferedOutputStream(out);
			BufferedInputStream bin = new BufferedInputStream(in);
			String s;
			int c, length = 0;

			try {
				try {
					for (c = bin.read();
							c != -1;
							c = bin.read()) {
						bout.write(c);
						length++;
					}

					if( length > Integer.MAX_VALUE){
						s = "Cannot produce a byte array for a response larger than " + Integer.MAX_VALUE + " bytes";
					}
					else{
						// Flushing moves the buffered tail into the byte array; without it the
						// last bytes of the body would be lost.
						bout.flush();
						s = new String(out.toByteArray());
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				} 
			} finally {
				// A close failure is also rethrown as a RuntimeException, which replaces any
				// exception already leaving the try block.
				try {
					bin.close();
					in.close();
					out.close();
					bout.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}   
			}
			return s;
		}
	}

	public int getStatusCode() {
		return statusCode;
	}
	
	public String getResponseBody() {
		return responseBody;
	}	
}
