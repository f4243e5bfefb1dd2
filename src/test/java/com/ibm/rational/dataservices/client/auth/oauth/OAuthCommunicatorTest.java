/*
 * Runs both OAuth communicator classes against a LoginServer that is started fresh for each test
 * on free ports and serves one data file over HTTP and HTTPS. The tests cover successful logins
 * per scheme and area, a wrong password, and certificates refused by the JVM trust store, by a
 * host name mismatch or by the certificate handler.
 */
package com.ibm.rational.dataservices.client.auth.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rational.dataservices.client.Resources;
import com.ibm.rational.rpe.common.utils.ConnectionArguments;

import loginserver.LoginServer;

public class OAuthCommunicatorTest {

	static final String DATA = "<data>oauth</data>";

	LoginServer server;
	UserCredentials alice = new UserCredentials("alice", "s3cret");

	/** The user's choice to trust the stand-in's self-signed certificate. */
	static final ICertificationHandler STAND_IN = new ICertificationHandler() {
		public boolean acceptCertificate(X509Certificate[] chain) {
			return chain[0].getSubjectX500Principal().getName().equals("CN=127.0.0.1");
		}
	};

	@Before
	public void startServer() throws Exception {
		File folder = Files.createTempDirectory("site").toFile();
		Files.write(new File(folder, "data.xml").toPath(), DATA.getBytes("UTF-8"));
		// Port 0 lets the server choose free ports, which url() reads back through getPort and
		// getHttpsPort. The user and password passed here match the test user.
		server = new LoginServer(0, folder, "alice", "s3cret");
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	String url(boolean https, String path) {
		return (https ? "https://127.0.0.1:" + server.getHttpsPort() : "http://127.0.0.1:" + server.getPort()) + path;
	}

	static String content(IOAuthCommunicator communicator, String url) throws Exception {
		HttpResponse response = communicator.execute(new HttpGet(url));
		assertEquals(200, response.getStatusLine().getStatusCode());
		return EntityUtils.toString(response.getEntity());
	}

	@Test
	public void oauthLogsInThroughTheFormAndTheOAuthAuthorization() throws Exception {
		for (boolean https : new boolean[] { false, true }) {
			OAuthCommunicator communicator = new OAuthCommunicator(alice, https, new ConnectionArguments(), STAND_IN);
			assertEquals(DATA, content(communicator, url(https, "/jts/data.xml")));
			communicator = new OAuthCommunicator(alice, https, new ConnectionArguments(), STAND_IN);
			assertEquals(DATA, content(communicator, url(https, "/rm/data.xml")));
			// The cookies must hold both an RMSESSION and a JSESSIONID entry, each followed by a
			// semicolon, and the two regex branches accept either order. The cookie string is the
			// assertion message, so a failure shows it.
			assertTrue(communicator.getCookies(), communicator.getCookies().matches(".*RMSESSION=.*;.*JSESSIONID=.*;|.*JSESSIONID=.*;.*RMSESSION=.*;"));
		}
		// without the tls flag the connection uses TLS too
		assertEquals(DATA, content(new OAuthCommunicator(alice, false, new ConnectionArguments(), STAND_IN), url(true, "/rm/data.xml")));
	}

	@Test
	public void oauthRefusesAWrongPassword() throws Exception {
		// Uses plain HTTP, so no certificate is involved, and the expected exception carries the
		// server's 401 status.
		OAuthCommunicator communicator = new OAuthCommunicator(new UserCredentials("alice", "wrong"), false, new ConnectionArguments());
		try {
			communicator.execute(new HttpGet(url(false, "/rm/data.xml")));
			fail();
		} catch (OAuthCommunicatorException e) {
			assertEquals(401, e.getStatusCode());
		}
	}

	@Test
	public void oauth1aRunsItsFormBasicAndOlderPaths() throws Exception {
		for (boolean https : new boolean[] { false, true }) {
			for (String area : new String[] { "/rm/", "/rmb/", "/rmold/" }) {
				// The 1a constructor takes the handler before the https flag, unlike
				// OAuthCommunicator. The area is the assertion message, so a failure names the
				// path.
				OAuthCommunicator1a communicator = new OAuthCommunicator1a(alice, STAND_IN, https, new ConnectionArguments());
				assertEquals(area, DATA, content(communicator, url(https, area + "data.xml")));
			}
		}
	}

	@Test
	public void certificatesOutsideTheStoreAndOtherHostsAreRefused() throws Exception {
		IOAuthCommunicator[] communicators = { new OAuthCommunicator(alice, true, new ConnectionArguments()),
				new OAuthCommunicator1a(alice, true, new ConnectionArguments()),
				new OAuthCommunicator(alice, true, new ConnectionArguments(), STAND_IN),
				new OAuthCommunicator1a(alice, STAND_IN, true, new ConnectionArguments()) };
		for (int i = 0; i < communicators.length; i++) {
			// the first two trust only the JVM's store; the others are asked for a host the certificate does not name
			String url = i < 2 ? url(true, "/rm/data.xml") : "https://127.1:" + server.getHttpsPort() + "/rm/data.xml";
			try {
				communicators[i].execute(new HttpGet(url));
				fail(url);
			} catch (OAuthCommunicatorException e) {
				// The expected text depends on the index: trust failures for the first two, host
				// name mismatch for the others, so reordering the array breaks the test.
				assertTrue(e.getMessage(), e.getMessage().contains(i < 2 ? "peer not authenticated" : "hostname in certificate didn't match"));
			}
		}
	}

	@Test
	public void oauth1aFailsOnARefusedCertificateAndAWrongPassword() throws Exception {
		// A one-slot array lets the anonymous handler record the chain it was offered, because a
		// local variable captured by an inner class must be effectively final.
		final X509Certificate[][] offered = new X509Certificate[1][];
		OAuthCommunicator1a refusing = new OAuthCommunicator1a(alice, new ICertificationHandler() {
			public boolean acceptCertificate(X509Certificate[] chain) {
				offered[0] = chain;
				return false;
			}
		}, true, new ConnectionArguments());
		try {
			refusing.execute(new HttpGet(url(true, "/rm/data.xml")));
			fail();
		} catch (OAuthCommunicatorException e) {
			assertEquals("CN=127.0.0.1", offered[0][0].getSubjectX500Principal().getName());
		}
		try {
			// Over plain HTTP the wrong password is reported with the form login's invalid
			// credentials text, rather than a status code.
			new OAuthCommunicator1a(new UserCredentials("alice", "wrong"), false, new ConnectionArguments())
					.execute(new HttpGet(url(false, "/rm/data.xml")));
			fail();
		} catch (OAuthCommunicatorException e) {
			assertEquals(Resources.FormAuthentication_Invalid_User_Credentials, e.getMessage());
		}
	}
}
