/*
 * STAND-IN, not part of the library: a small replacement for the team server that the library
 * logs in to, which can't be had here. It serves the files of a folder on loopback and guards them
 * by the logins the library speaks, checking the user and password it is started with:
 *   /public/<file>  no login
 *   /basic/<file>   basic login: 401 with WWW-Authenticate: Basic
 *   /form/<file>    form login answered in place: X-com-ibm-team-repository-web-auth-msg:
 *                   authrequired with the login URL in X-com-ibm-team-repository-web-auth-uri
 *   /jts/<file>     form login through a 302 to /jts/auth/authrequired; the login URL is
 *                   j_security_check under the session cookie's Path
 *   /rm/<file>      OAuth: 401 with X-jazz-web-oauth-url pointing to /jts/oauth-authorize with a
 *                   request token; the token is authorized by a user logged in to /jts (form
 *                   login), by the authorize=true POST or, for a trusted consumer, by the GET,
 *                   then the browser goes back to the resource, whose session the token opens
 *   /rmb/<file>     the same, authorized through /jtsb, whose identity step asks for a basic login
 *   /rmold/<file>   the older flow: the OAuth URL carries oauth_callback, and the tokens are
 *                   POSTed back to /jts/oauth-authorize
 * A wrong password is answered with X-com-ibm-team-repository-web-auth-msg: authfailed. The same
 * areas are served over https, with a self-signed certificate made by the JDK's keytool at start.
 * Start: java stubs/loginserver/LoginServer.java PORT FOLDER USER PASSWORD [HTTPS_PORT]
 */
package loginserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class LoginServer {

	static final String AUTH_MSG = "X-com-ibm-team-repository-web-auth-msg";
	static final String AUTH_URI = "X-com-ibm-team-repository-web-auth-uri";
	static final String SESSION_COOKIE = "JSESSIONID";
	static final String RM_SESSION_COOKIE = "RMSESSION";

	/**
	 * A session: whether its user logged in and the page asked for before the login, or, on a
	 * resource server, the OAuth token that opens it.
	 */
	static class Session {
		final String id = UUID.randomUUID().toString();
		boolean authenticated;
		String original;
		Token token;
	}

	/** A request token, the resource it was asked for, and whether a user authorized it. */
	static class Token {
		final String id = UUID.randomUUID().toString();
		String callback;
		boolean authorized;
	}

	private final File folder;
	private final String user;
	private final String password;
	private final HttpServer server;
	private final HttpsServer httpsServer;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();

	public LoginServer(int port, File folder, String user, String password) throws Exception {
		this(port, 0, folder, user, password);
	}

	public LoginServer(int port, int httpsPort, File folder, String user, String password) throws Exception {
		this.folder = folder.getCanonicalFile();
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
		httpsServer.createContext("/", this::handle);
	}

	/** A TLS context with a new self-signed certificate for 127.0.0.1 and localhost. */
	static SSLContext selfSignedContext() throws Exception {
		File store = File.createTempFile("stand-in", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes());
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed: " + output);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "stand-in".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getHttpsPort() {
		return httpsServer.getAddress().getPort();
	}

	public void start() {
		server.start();
		httpsServer.start();
	}

	public void stop() {
		server.stop(0);
		httpsServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int slash = path.indexOf('/', 1);
			String area = slash < 0 ? path.substring(1) : path.substring(1, slash);
			String rest = slash < 0 ? "" : path.substring(slash + 1);
			route(ex, area, rest);
		} catch (RuntimeException e) {
			send(ex, 500, e.toString());
		} finally {
			ex.close();
		}
	}

	void route(HttpExchange ex, String area, String rest) throws IOException {
		if (area.equals("public")) {
			serve(ex, rest);
		} else if (area.equals("basic")) {
			if (basicUser(ex))
				serve(ex, rest);
			else
				challenge(ex);
		} else if (area.equals("form") || area.equals("jts")) {
			formArea(ex, area, rest);
		} else if (area.equals("jtsb")) {
			basicIdentityArea(ex, rest);
		} else if (area.equals("rm") || area.equals("rmb") || area.equals("rmold")) {
			resourceArea(ex, area, rest);
		} else {
			send(ex, 404, "No such area: " + area);
		}
	}

	private void formArea(HttpExchange ex, String area, String rest) throws IOException {
		Session session = session(ex, "/" + area);
		if (rest.equals("j_security_check")) {
			login(ex, session);
		} else if (area.equals("jts") && (rest.equals("oauth-authorize") || rest.equals("authenticated/identity"))) {
			if (session.authenticated)
				authorize(ex, area, rest);
			else if (rest.equals("oauth-authorize"))
				redirect(ex, base(ex) + "/jts/authenticated/identity?" + ex.getRequestURI().getRawQuery());
			else {
				session.original = base(ex) + ex.getRequestURI();
				redirect(ex, base(ex) + "/jts/auth/authrequired");
			}
		} else if (rest.equals("auth/authrequired")) {
			loginPage(ex, session, "/" + area, null);
		} else if (session.authenticated) {
			serve(ex, rest);
		} else if (area.equals("form")) {
			loginPage(ex, session, "/form", base(ex) + "/form/j_security_check");
		} else {
			session.original = base(ex) + ex.getRequestURI();
			redirect(ex, base(ex) + "/" + area + "/auth/authrequired");
		}
	}

	/**
	 * /jtsb: oauth-authorize sends a user that has not logged in to the identity step with a basic
	 * challenge; the identity step logs in with basic credentials.
	 */
	private void basicIdentityArea(HttpExchange ex, String rest) throws IOException {
		Session session = session(ex, "/jtsb");
		if (session.authenticated) {
			authorize(ex, "jtsb", rest);
		} else if (rest.equals("oauth-authorize")) {
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
			redirect(ex, base(ex) + "/jtsb/authenticated/identity?" + ex.getRequestURI().getRawQuery());
		} else if (!rest.equals("authenticated/identity")) {
			send(ex, 404, "Not found: " + rest);
		} else if (ex.getRequestHeaders().getFirst("Authorization") == null) {
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
			send(ex, 200, "<html><body>Identify with basic credentials</body></html>");
		} else if (basicUser(ex)) {
			session.authenticated = true;
			authorize(ex, "jtsb", rest);
		} else {
			challenge(ex);
		}
	}

	/**
	 * For a logged in user: the identity step goes on to oauth-authorize, which authorizes the
	 * token (by the POST, or by the GET of a trusted consumer) and sends the user back to its
	 * callback.
	 */
	private void authorize(HttpExchange ex, String area, String rest) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if (rest.equals("authenticated/identity")) {
			redirect(ex, base(ex) + "/" + area + "/oauth-authorize?" + query);
			return;
		}
		Map<String, String> parameters = parse(ex.getRequestMethod().equals("POST") ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : query);
		Token token = tokens.get(String.valueOf(parameters.get("oauth_token")));
		if (token == null || (ex.getRequestMethod().equals("POST") && parameters.containsKey("authorize") && !"true".equals(parameters.get("authorize")))) {
			send(ex, 400, "Unknown or refused OAuth token");
			return;
		}
		token.authorized = true;
		redirect(ex, parameters.containsKey("oauth_callback") ? parameters.get("oauth_callback") : token.callback);
	}

	/**
	 * A resource server: its session is opened by an authorized token; without one a new request
	 * token is made and the client is sent to authorize it.
	 */
	private void resourceArea(HttpExchange ex, String area, String rest) throws IOException {
		Session session = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair[0].equals(RM_SESSION_COOKIE) && pair.length == 2 && sessions.containsKey(pair[1]))
				session = sessions.get(pair[1]);
		}
		if (session != null && session.token != null && session.token.authorized) {
			serve(ex, rest);
			return;
		}
		if (session == null) {
			session = new Session();
			sessions.put(session.id, session);
			ex.getResponseHeaders().add("Set-Cookie", RM_SESSION_COOKIE + "=" + session.id + "; Path=/" + area);
		}
		Token token = new Token();
		token.callback = base(ex) + ex.getRequestURI();
		tokens.put(token.id, token);
		session.token = token;
		String oauthUrl = base(ex) + (area.equals("rmb") ? "/jtsb" : "/jts") + "/oauth-authorize?oauth_token=" + token.id;
		if (area.equals("rmold"))
			oauthUrl += "&oauth_callback=" + URLEncoder.encode(token.callback, "UTF-8");
		ex.getResponseHeaders().add("X-jazz-web-oauth-url", oauthUrl);
		send(ex, 401, "OAuth authorization required");
	}

	/** The user that the request's basic credentials name, when they are right. */
	boolean basicUser(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return false;
		String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		return credentials.equals(user + ":" + password);
	}

	void challenge(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
		send(ex, 401, "Unauthorized");
	}

	/** The session named by the request's cookie; a new one, with its cookie, when there is none. */
	Session session(HttpExchange ex, String cookiePath) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair[0].equals(SESSION_COOKIE) && pair.length == 2 && sessions.containsKey(pair[1]))
					return sessions.get(pair[1]);
			}
		}
		Session session = new Session();
		sessions.put(session.id, session);
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=" + cookiePath);
		return session;
	}

	/** j_security_check: right credentials log the session in and redirect to the page asked for. */
	void login(HttpExchange ex, Session session) throws IOException {
		Map<String, String> form = form(ex);
		if (user.equals(form.get("j_username")) && password.equals(form.get("j_password"))) {
			session.authenticated = true;
			String target = session.original != null ? session.original : form.get("redirectPage");
			session.original = null;
			redirect(ex, target != null ? target : base(ex) + "/public/");
		} else {
			ex.getResponseHeaders().add(AUTH_MSG, "authfailed");
			send(ex, 200, "Authentication failed");
		}
	}

	/** The login page sets the session cookie, whose Path tells where j_security_check is. */
	void loginPage(HttpExchange ex, Session session, String cookiePath, String loginUri) throws IOException {
		if (!ex.getResponseHeaders().containsKey("Set-Cookie"))
			ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=" + cookiePath);
		ex.getResponseHeaders().add(AUTH_MSG, "authrequired");
		if (loginUri != null)
			ex.getResponseHeaders().add(AUTH_URI, loginUri);
		send(ex, 200, "<html><body>Log in</body></html>");
	}

	void serve(HttpExchange ex, String rest) throws IOException {
		File file = new File(folder, URLDecoder.decode(rest, "UTF-8")).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(folder.getPath())) {
			send(ex, 404, "Not found: " + rest);
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().add("Content-Type", file.getName().matches(".*\\.(xml|xsd)") ? "application/xml" : "text/plain");
		ex.sendResponseHeaders(200, content.length);
		ex.getResponseBody().write(content);
	}

	void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().add("Location", location);
		ex.sendResponseHeaders(302, -1);
	}

	void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
	}

	String base(HttpExchange ex) {
		return (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	static Map<String, String> parse(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : String.valueOf(text).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws Exception {
		LoginServer server = new LoginServer(Integer.parseInt(args[0]), args.length > 4 ? Integer.parseInt(args[4]) : 0,
				new File(args[1]), args[2], args[3]);
		server.start();
		System.out.println("Stand-in login server on http://127.0.0.1:" + server.getPort() + "/ and https://127.0.0.1:"
				+ server.getHttpsPort() + "/ serving " + args[1]);
	}
}
