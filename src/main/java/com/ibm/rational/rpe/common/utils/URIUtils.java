package com.ibm.rational.rpe.common.utils;

import java.net.URI;
import java.net.URISyntaxException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Utility class to perform simple URI functions
 * 
 *
 */
public class URIUtils {

	/**
	 * Returns the encoded URI 
	 * 
	 * @param uri to be encoded
	 * @return encoded URI string 
	 */
	public static String encodeURI( String uri )
	{
		try{
			URI result = new URI(uri);
			// A URI constructor never returns null, so the branch below only runs when parsing
			// throws.
			if (result != null) {
				return result.toASCIIString();
			}
		}catch (Exception e ){};
		// alternate method with JS encoding
		String encodedURI=null;
		Context cx = Context.enter();
	    try {
	        Scriptable scope = cx.initStandardObjects();

	        Object wrappedOut = Context.javaToJS(uri, scope);
	        ScriptableObject.putProperty(scope, VAR_URI, wrappedOut);
	        // The input is passed as a scope variable, not spliced into the script text, so quotes
	        // inside it cannot change the script.
	        Object evalres = cx.evaluateString(scope, ENCODE_SCRIPT, SRC1, 1, null);
	    	if (evalres != null){
	    		encodedURI= Context.toString( evalres );
	    	}
	    }catch (RhinoException e) {
	    }finally {
	         Context.exit();
	    }
	    // Last fallback if the script fails: only spaces are escaped, for example "a b" becomes
	    // "a%20b".
	    if (encodedURI == null )
	    	encodedURI = uri.replace(" ", "%20");
	    return encodedURI; 
	}
	
	/**
	 * Returns a URI object representing the given string
	 * 
	 * @param path to be made as URI
	 * @return encoded URI object
	 */
	public static final URI makeURI( String path ) throws URISyntaxException
	{
		// Any string that encodeURI cannot make valid still throws URISyntaxException here.
		return new URI(encodeURI(path));
	}
	
	private static final String ENCODE_SCRIPT = "encodeURI( var_uri);";
	private static final String SRC1 = "src1";
	private static final String VAR_URI = "var_uri";
}
