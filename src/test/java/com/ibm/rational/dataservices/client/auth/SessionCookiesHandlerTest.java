/*
 * Tests that SessionCookiesHandler keeps the cookies from Set-Cookie response headers and, for a
 * request URI, returns only those whose host and path match, as the Cookie list.
 */
package com.ibm.rational.dataservices.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SessionCookiesHandlerTest {

	private static Map<String, List<String>> setCookie(String... cookies) {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		// The null key carries the status line, as in the header maps of HttpURLConnection, so the
		// handler sees the shape of a real response.
		headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
		headers.put("Set-Cookie", Arrays.asList(cookies));
		return headers;
	}

	@Test
	public void keepsCookiesByHostAndPath() throws Exception {
		SessionCookiesHandler handler = new SessionCookiesHandler();
		Map<String, List<String>> request = new HashMap<String, List<String>>();
		// The host is written with a capital letter here, yet the lookups on the lower-case host
		// still find the cookie. The second put replaces JSESSIONID for the same path, so
		// /app/data expects "two" and not "one".
		handler.put(new URI("http://Server/app/login"), setCookie("JSESSIONID=one; Path=/app; HttpOnly", "theme=dark; Path=/"));
		handler.put(new URI("http://server/app/x"), setCookie("JSESSIONID=two; Path=/app"));

		assertEquals(Arrays.asList("JSESSIONID=two", "theme=dark"),
				handler.get(new URI("http://server/app/data"), request).get("Cookie"));
		assertEquals(Arrays.asList("theme=dark"), handler.get(new URI("http://server/other"), request).get("Cookie"));
		// Another host gets no cookies, so the returned header map has no entries at all.
		assertTrue(handler.get(new URI("http://another/app"), request).isEmpty());
		// a cookie without a Path belongs to the folder of the page that set it
		handler.put(new URI("http://server/app/login"), setCookie("lang=fr"));
		assertTrue(handler.get(new URI("http://server/app/data"), request).get("Cookie").contains("lang=fr"));
		assertEquals(Arrays.asList("theme=dark"), handler.get(new URI("http://server/other"), request).get("Cookie"));
	}
}
