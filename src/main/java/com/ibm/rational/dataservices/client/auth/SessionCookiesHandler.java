package com.ibm.rational.dataservices.client.auth;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is the implementation of a basic CookieHandler.
 */
public class SessionCookiesHandler extends CookieHandler 
{
    /**
     * This is a session-only store. Expires and Secure are ignored, so cookies live as long as
     * this handler instance.
     */
    private static final String COOKIE = "Cookie"; //$NON-NLS-1$
    private static final String SET_COOKIE_HEADER = "Set-Cookie"; //$NON-NLS-1$
    private static final String SET_COOKIE_HEADER2 = "Set-Cookie2"; //$NON-NLS-1$
    private static final String COOKIE_DOMAIN = "Domain"; //$NON-NLS-1$
    private static final String COOKIE_PATH = "Path"; //$NON-NLS-1$
    private static final String COOKIE_SECURE = "Secure"; //$NON-NLS-1$
    private static final String COOKIE_EXPIRES = "Expires"; //$NON-NLS-1$
        
    /**
     * Utility class to store some information in the cookies.
     */
    private class Cookie 
    {
        protected String name;
        protected String value;
        protected String domain;
        protected String path;
        
        /**
         * Parses "name=value; attr=val; ...". For example, "sid=abc; Path=/app; Secure" with host
         * Example.com gives name sid, value abc, path /app and domain example.com. Without '=' in
         * the first segment, name and value stay null.
         */
        public Cookie(
                URI uri, 
                String cookieString) 
        {
            StringTokenizer tokenizer = new StringTokenizer(cookieString, ";"); //$NON-NLS-1$
            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                int index = token.indexOf('=');
                if (index == -1) {
                    // Badly formed cookie without a name/value pair: ignore it
                    return;
                } else {
                    name = token.substring(0, index).trim();
                    // A trailing '=' yields an empty value instead of an out-of-range substring.
                    value = index == token.length()-1 ? new String() : token.substring(index+1).trim();
                }
            }
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                String tokenName = null;
                String tokenValue = null;
                int index = token.indexOf('=');
                if (index == -1) {
                    // Attributes without '=', such as Secure, get a null value.
                    tokenName = token.trim();
                } else {
                    tokenName = token.substring(0, index).trim();
                    tokenValue = index == token.length()-1 ? new String() : token.substring(index+1).trim();
                }
                if (tokenName.equalsIgnoreCase(COOKIE_DOMAIN)) {
                    domain = tokenValue;
                } else if (tokenName.equalsIgnoreCase(COOKIE_PATH)) {
                    path = tokenValue;
                } else if (tokenName.equalsIgnoreCase(COOKIE_SECURE) || 
                           tokenName.equalsIgnoreCase(COOKIE_EXPIRES)) {
                    // Nothing to do...
                    // We only use cookies during the current session.
                } else {
                    // Nothing to do...
                    // Unknown attribute
                }
            }
            // Defaulting to the lower-cased request host matches the key get() looks up. A Domain
            // attribute is stored verbatim, so it is only sent back when it equals that host
            // exactly.
            if (domain == null && uri != null) {
                domain = uri.getHost().toLowerCase();
            }
            // Without a Path attribute, the path is the folder of the request path.
            if (path == null && uri != null) {
                String uriPath = uri.getPath();
                int slash = uriPath == null ? -1 : uriPath.lastIndexOf('/');
                path = slash > 0 ? uriPath.substring(0, slash) : "/";
            }
        }
        
        /**
         * This is a plain string prefix test, so path /app matches /app/x and also /apps.
         */
        public boolean matchPath(URI uri) 
        {
            String uriPath = uri.getPath();
            // If both paths are null then it's also a match
            if (uriPath == path) {
                return true;
            // If only one of the paths is null then it's not a match
            } else if (uriPath == null || path == null) {
                return false;
            // Check that the uri path starts with cookie path
            } else {
                return uriPath.startsWith(path);
            }
        }
        
        /**
         * Identity is name plus path. Domain and value are ignored, which lets a newer value
         * replace an older one.
         */
        @Override
        public boolean equals(Object o) 
        {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (! (o instanceof Cookie)) {
                return false;
            }
            Cookie cookie = (Cookie)o;
            // Equality for cookies is based on having the same path and name.
            if (path == null && cookie.path == null) {
                // Both paths are null
                return name.equals(cookie.name);
            } else if (path != null) {
                // This path is not null
                return path.equals(cookie.path) && name.equals(cookie.name);
            }
            // This path is null, the other is not
            return false;
        }
        
        @Override
        public int hashCode() 
        {
            // Consistent with equals: a null path contributes "null". For example, a null path
            // with name a hashes "nulla".
            return (path+name).hashCode();
        }
    }

    // Map of cookies stored per domain.
    private final Map<String, Set<Cookie>> cookieMap = new HashMap<String,Set<Cookie>>();
    
    /*
     * Implementation of this method just updates the cookie Map
     */
    @Override
    public void put(
            URI uri, 
            Map<String, List<String>> responseHeaders) throws IOException 
    {
        // A null key holds the HTTP status line in HttpURLConnection header maps, not a header.
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
          String key = entry.getKey();
          if (key == null) {
              // This entry doesn't contain cookies
              continue;
          }
          // Process only Set-Cookie Headers 
          if (key.equalsIgnoreCase(SET_COOKIE_HEADER) ||
              key.equalsIgnoreCase(SET_COOKIE_HEADER2)) {
              List<String> cookieStrings = entry.getValue();
              if (cookieStrings != null) {
                  updateCookieMap(uri, cookieStrings);
              }
          } 
        }
    }

    /*
     * Implementation of this method just gets the cookie strings from the active
     * session cookies stored in the cookie Map
     */
    @Override
    public Map<String, List<String>> get(
            URI uri, 
            Map<String, List<String>> requestHeaders) throws IOException 
    {
        Map<String, List<String>> map = new HashMap<String,List<String>>();
        // A null uri or null headers give an empty map, so no Cookie header is added.
        if (uri == null || requestHeaders == null) {
            return map;
        }
        List<Cookie> matchingCookies = new ArrayList<Cookie>();
        // The same lock as updateCookieMap, so a set is not read while it changes.
        synchronized (cookieMap) {
            // Lookup is by exact lower-cased host, with no parent-domain matching.
            Set<Cookie> cookies = cookieMap.get(uri.getHost().toLowerCase());
            if (cookies == null || cookies.size() == 0) {
                // No cookies for this host
                return map;
            }
            // Get all the matching cookies
            for (Cookie cookie : cookies) {
                if (cookie.matchPath(uri)) {
                    matchingCookies.add(cookie);
                }
            }
        }
        // If no matching cookies, then that's ok
        List<String> cookieStrings = getCookieStrings(matchingCookies);
        // The Cookie entry is present even when the list is empty.
        map.put(COOKIE, cookieStrings);
        return map;
    }

    private void updateCookieMap(
            URI uri, 
            List<String> cookieStrings) 
    {
        // For each cookie from this session
        for (String cookieString : cookieStrings) {
            // Construct the cookie object for this string
            Cookie cookie = new Cookie(uri, cookieString);
            // Locking keeps concurrent responses from racing to create a domain's set or to
            // replace the same cookie.
            synchronized (cookieMap) {
                // Get the cookies of this cookie's domain
                Set<Cookie> sessionCookies = cookieMap.get(cookie.domain);
                if (sessionCookies == null) {
                    // Initialize the domain with the first one
                    sessionCookies = new HashSet<Cookie>();
                    cookieMap.put(cookie.domain, sessionCookies);
                } 
                // Remove the cookie with the same name and path previously stored
                // but add this new one
                if (sessionCookies.contains(cookie)) {
                    sessionCookies.remove(cookie);
                }
                sessionCookies.add(cookie);
            }
        }
    }

    /**
     * Sorts the given list in place.
     */
    private List<String> getCookieStrings(List<Cookie> cookies) 
    {
        // Sort the most specific path ones first.
        Collections.sort(cookies, new CookiePathComparator());
        List<String> cookieString = new ArrayList<String>();
        for (Cookie cookie : cookies) {
            // Do not send cookies with an empty name
            if (cookie.name.length() == 0) {
                continue;
            }
            cookieString.add(cookie.name + '=' + cookie.value);
        }
        return cookieString;
    }
    
    /**
     * Orders only same-name cookies, longest matching path first, so /app/x comes before /app.
     * Different names compare equal, and the stable sort leaves them in input order.
     */
    private class CookiePathComparator implements Comparator<Cookie> 
    {        
        public int compare(Cookie c1, Cookie c2) 
        {
            if (c1 == c2) {
                return 0;
            }
            if (!c1.name.equals(c2.name)) {
                // Only cookies with the same name are ordered
                return 0;
            }
            if (c1.path.startsWith(c2.path)) {
                // c1 has most specific path
                return -1;
            } 
            if (c2.path.startsWith(c1.path)) {
                // c2 has most specific path
                return 1;
            }
            // If we are here, neither path contains the other
            return 0;
        }
        
    }
}
