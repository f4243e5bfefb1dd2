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
 * A wrong password is answered with X-com-ibm-team-repository-web-auth-msg: authfailed.
 * Start: java stubs/loginserver/LoginServer.java PORT FOLDER USER PASSWORD
 */
package loginserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LoginServer {

	static final String AUTH_MSG = "X-com-ibm-team-repository-web-auth-msg";
	static final String AUTH_URI = "X-com-ibm-team-repository-web-auth-uri";
	static final String SESSION_COOKIE = "JSESSIONID";

	/** A login session: whether its user logged in, and the page asked for before the login. */
	static class Session {
		final String id = UUID.randomUUID().toString();
		boolean authenticated;
		String original;
	}

	private final File folder;
	private final String user;
	private final String password;
	private final HttpServer server;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	public LoginServer(int port, File folder, String user, String password) throws IOException {
		this.folder = folder.getCanonicalFile();
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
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
		} else {
			send(ex, 404, "No such area: " + area);
		}
	}

	private void formArea(HttpExchange ex, String area, String rest) throws IOException {
		Session session = session(ex, "/" + area);
		if (rest.equals("j_security_check")) {
			login(ex, session);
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
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = ex.getRequestBody();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		LoginServer server = new LoginServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		server.start();
		System.out.println("Stand-in login server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[1]);
	}
}
