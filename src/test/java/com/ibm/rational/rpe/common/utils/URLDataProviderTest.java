/*
 * Tests URLDataProvider against a local LoginServer that serves data.xml under plain, basic, form,
 * jts and OAuth paths. Before each test a new server starts on a free port with one user and
 * password, and after it the provider's cached files are cleaned up and the server stops.
 * cacheResource copies a resource to a local temp file and returns its path, while openDataStream
 * returns a stream. Both take a Credential whose fourth argument names the login method, or
 * ConnectionArguments that set it. The tests check content, error messages, response codes,
 * session cookies, removal of temp copies, and the order of logins tried when no method is named.
 */
package com.ibm.rational.rpe.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rational.dataservices.client.Resources;
import com.ibm.rational.dataservices.client.auth.SessionCookiesHandler;
import com.ibm.rational.rpe.common.auth.AuthSessionInfo;
import com.ibm.rational.rpe.common.config.RPEConfigConstants;
import com.ibm.rational.rpe.common.resources.Messages;

import loginserver.LoginServer;

public class URLDataProviderTest {

	static final String DATA = "<data>stand-in</data>";

	File folder;
	LoginServer server;
	String base;
	/**
	 * One provider serves a whole test, so its cached copies and last response code carry over
	 * between calls until cleanup in stopServer.
	 */
	URLDataProvider provider = new URLDataProvider();

	@Before
	public void startServer() throws Exception {
		folder = Files.createTempDirectory("site").toFile();
		Files.write(new File(folder, "data.xml").toPath(), DATA.getBytes("UTF-8"));
		// Port 0 lets the server take a free port, which getPort reads back.
		server = new LoginServer(0, folder, "alice", "p\u00e4ss");
		server.start();
		base = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() {
		provider.cleanup();
		server.stop();
	}

	/**
	 * Reads a local file path as UTF-8.
	 */
	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it in any case.
	 */
	static String read(InputStream in) throws Exception {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Caches the resource under the server base with a credential that names the login method, and
	 * returns the cached file's text.
	 */
	String load(String path, String user, String password, String method) throws Exception {
		return read(provider.cacheResource(base + path, new Credential(user, password, null, method)));
	}

	@Test
	public void cachesFileAndPlainHttpResources() throws Exception {
		String fileURL = new File(folder, "data.xml").toURI().toString();
		// A file URL with no credential is still copied to a local path.
		String local = provider.cacheResource(fileURL, null);
		assertEquals(DATA, read(local));

		String url = base + "/public/data.xml";
		String copy = provider.cacheResource(url, new Credential(null, null));
		assertEquals(DATA, read(copy));
		server.stop();
		// With the server stopped, asking again for the same URL returns the same cached path, so
		// the second call is answered from the cache.
		assertEquals(copy, provider.cacheResource(url, null));
		provider.cleanup();
		// cleanup deletes both cached copies; streaming the file URL still works afterwards
		// because it reads the source file.
		assertFalse(new File(copy).exists());
		assertFalse(new File(local).exists());
		assertEquals(DATA, read(provider.openDataStream(fileURL, new Credential("", null))));
	}

	@Test
	public void logsInWithBasicAuthentication() throws Exception {
		// the method "basic" sends ISO-8859-1 first; the stand-in reads UTF-8, so the second try passes
		assertEquals(DATA, load("/basic/data.xml", "alice", "p\u00e4ss", "basic"));
		// Here the method comes through ConnectionArguments, spelled "Basic".
		assertEquals(DATA, read(provider.openDataStream(base + "/basic/data.xml", new Credential("alice", "p\u00e4ss"),
				argsWithMethod("Basic"))));
		try {
			load("/basic/other.xml", "alice", "wrong", "basic");
			fail();
		} catch (RPEException e) {
			// The message carries the URL and the server's reason text, and the response code is
			// still readable on the provider after the failure.
			assertEquals(Messages.getInstance().getMessage("engine.utils.invalid_uri_authentification_failure",
					new String[] { base + "/basic/other.xml", "Unauthorized" }), e.getMessage());
			assertEquals(401, provider.getResponseCode());
		}
	}

	static int tempCopies() {
		// Counts temp files whose names start with "url_", the names this test checks for cached
		// copies left behind.
		return new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("url_")).length;
	}

	@Test
	public void reportsTheServersErrorBehindALogin() throws Exception {
		int copies = tempCopies();
		for (String method : new String[] { "basic", "form" }) {
			try {
				load("/" + method + "/missing.xml", "alice", "p\u00e4ss", method);
				fail();
			} catch (RPEException e) {
				// For both basic and form logins, the message gives the URL and the server's own
				// reason text for the missing file.
				assertEquals(Messages.getInstance().getMessage("engine.utils.retrieve_data_failure",
						new String[] { base + "/" + method + "/missing.xml", "Not found: missing.xml" }), e.getMessage());
			}
		}
		// the same provider reports the next request's own outcome
		try {
			load("/basic/data.xml", "alice", "wrong", "basic");
			fail();
		} catch (RPEException e) {
			assertEquals(401, provider.getResponseCode());
		}
		provider.cleanup();
		// After cleanup the temp directory holds as many url_ files as before, so failed loads
		// leave no copies.
		assertEquals(copies, tempCopies());
	}

	@Test
	public void logsInWithFormAuthentication() throws Exception {
		String encrypted = CryptoUtils.encrypt("p\u00e4ss", new byte[32]);
		// The form login succeeds when given the password in its encrypted form.
		assertEquals(DATA, load("/form/data.xml", "alice", encrypted, "form"));
		assertEquals(DATA, load("/jts/data.xml", "alice", "p\u00e4ss", "form"));
		// After a form login the default CookieHandler is a SessionCookiesHandler, and it returns
		// a JSESSIONID cookie for the server URL.
		assertTrue(CookieHandler.getDefault() instanceof SessionCookiesHandler);
		List<String> cookies = CookieHandler.getDefault()
				.get(new URI(base + "/jts/data.xml"), new HashMap<String, List<String>>()).get("Cookie");
		assertTrue(cookies.toString(), cookies.get(0).startsWith("JSESSIONID="));
	}

	@Test
	public void wrongPasswordNeverGivesTheContent() throws Exception {
		for (String path : new String[] { "/form/data.xml", "/jts/data.xml" }) {
			try {
				load(path, "alice", "wrong", "form");
				fail(path);
			} catch (RPEException e) {
				assertFalse(e.getMessage().contains(DATA));
				// For both form paths, the failure message must not contain the file's content and
				// must end with the invalid-credentials text.
				assertTrue(e.getMessage(), e.getMessage().endsWith(": " + Resources.FormAuthentication_Invalid_User_Credentials));
			}
		}
	}

	@Test
	public void logsInWithOAuth() throws Exception {
		assertEquals(DATA, read(provider.openDataStream(base + "/rm/data.xml", new Credential("alice", "p\u00e4ss"),
				argsWithMethod("oauth"))));
		// The OAuth login leaves an RMSESSION cookie in AuthSessionInfo, which the cookie-only
		// request in withoutAMethodTriesEachLogin relies on.
		assertTrue(AuthSessionInfo.getCookies(), AuthSessionInfo.getCookies().contains("RMSESSION="));
		assertEquals(DATA, read(provider.cacheResource(base + "/rmb/data.xml", new Credential("alice", "p\u00e4ss", null, "oauth1a"))));
		// the stand-in's self-signed certificate is not in the JVM's trust store
		String https = "https://127.0.0.1:" + server.getHttpsPort();
		for (String method : new String[] { "oauth", "oauth1a" }) {
			try {
				provider.openDataStream(https + "/rm/data.xml", new Credential("alice", "p\u00e4ss", null, method));
				fail(method);
			} catch (RPEException e) {
				// Each OAuth variant fails on the HTTPS port, with the handshake failure text at
				// the end of the message.
				assertTrue(e.getMessage(), e.getMessage().endsWith("peer not authenticated"));
			}
		}
	}

	@Test
	public void withoutAMethodTriesEachLogin() throws Exception {
		// With no method named in the credential, the provider tries the logins in turn until one
		// gets through.
		assertEquals(DATA, load("/rm/data.xml", "alice", "p\u00e4ss", null));
		// no connection arguments: the basic try fails, OAuth gets through
		assertEquals(DATA, read(provider.openDataStream(base + "/rm/data.xml", new Credential("alice", "p\u00e4ss"), null)));
		// the session cookies alone open the resource
		assertEquals(DATA, read(provider.openDataStream(base + "/rm/data.xml", new Credential(null, null, AuthSessionInfo.getCookies(), null))));
		// only OAuth 1.0a gets through a basic identity step; the property makes it go first
		System.setProperty(RPEConfigConstants.ENV_PREFERRED_OAUTH, "oauth1a");
		try {
			assertEquals(DATA, read(provider.cacheResource(base + "/rmb/data.xml", new Credential("alice", "p\u00e4ss"), null)));
		} finally {
			// Cleared in finally so that later tests keep the default login order.
			System.clearProperty(RPEConfigConstants.ENV_PREFERRED_OAUTH);
		}
		try {
			load("/rmold/data.xml", "alice", "wrong", null);
			fail();
		} catch (RPEException e) {
			// On /rmold a wrong password, with no method named, ends in the invalid-credentials
			// text.
			assertTrue(e.getMessage(), e.getMessage().endsWith(Resources.FormAuthentication_Invalid_User_Credentials));
		}
	}

	/**
	 * Builds connection arguments that set only the authentication method.
	 */
	static ConnectionArguments argsWithMethod(String method) {
		ConnectionArguments args = new ConnectionArguments();
		args.setAuthenticationMethod(method);
		return args;
	}
}
