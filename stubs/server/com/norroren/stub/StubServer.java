/*
 * Stand-in for the app's backend, which can't be had: a small working server, state in memory.
 * HTTPS on 127.0.0.1:443 and plain HTTP on 127.0.0.1:80; stubs/hosts points the app's hosts here.
 * Routes on "<Controller>/<action>" (with "/id/<x>" or "/file_id/<x>"), ignoring host and prefix.
 * Paths under /stub/ stand for what the real backend gets from outside the app (see README).
 */
package com.norroren.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One handler of a route; returns a Map (JSON), a String (HTML) or a Blob (file). */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	public static class Blob {
		final byte[] bytes;
		final String type;

		Blob(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	private static StubServer instance;
	static final ObjectMapper JSON = new ObjectMapper();

	final Map<String, Route> routes = new ConcurrentHashMap<>();
	final Map<String, Map<Integer, Map<String, Object>>> tables = new ConcurrentHashMap<>();
	final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> ids = new ConcurrentHashMap<>();
	private final AtomicInteger busy = new AtomicInteger();

	/** Starts the server once per process and gives it back. */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
			instance.listen();
		}
		return instance;
	}

	private StubServer() {
		AuthApi.register(this);
		UserApi.register(this);
		FileApi.register(this);
		MsgApi.register(this);
		AccountApi.register(this);
		CarApi.register(this);
		CarshareApi.register(this);
		MapApi.register(this);
		OrderApi.register(this);
	}

	private void listen() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("stub.storepass").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS sets up all its named groups, binary curves too, on its first engine, through
		// the first EC provider: once Robolectric has put Conscrypt first, which has no binary curves,
		// that fails every handshake. So the first engine is made now, with the JDK's own providers.
		Provider conscrypt = Security.getProvider("Conscrypt");
		int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
		if (conscrypt != null) {
			Security.removeProvider("Conscrypt");
		}
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, at);
			}
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", this::serve);
			server.start();
		}
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	/** The records of one kind, by id. */
	public Map<Integer, Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
	}

	/** Stores a new record with the next id of its kind and gives the id back. */
	public synchronized int insert(String name, Map<String, Object> record) {
		int id = ids.merge(name, 1, Integer::sum);
		record.put("id", String.valueOf(id));
		table(name).put(id, record);
		return id;
	}

	public Map<String, Object> get(String name, Object id) {
		try {
			return table(name).get(Integer.parseInt(String.valueOf(id)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String login(int userId) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, userId);
		return session;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static Map<String, Object> ok() {
		return fail(0, "ok");
	}

	public static Map<String, Object> fail(int code, String message) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", code);
		answer.put("message", message);
		return answer;
	}

	/** Whether no request is being answered, so what the answered ones stored can be read whole. */
	public boolean idle() {
		return busy.get() == 0;
	}

	private void serve(HttpExchange exchange) {
		busy.incrementAndGet();
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			Call call = new Call(this, exchange, body);
			Route route = call.route == null ? null : routes.get(call.route);
			Object answer = route == null ? null : route.handle(call);
			byte[] out;
			String type;
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			} else if (answer instanceof Blob) {
				out = ((Blob) answer).bytes;
				type = ((Blob) answer).type;
			} else if (answer instanceof String) {
				out = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				out = JSON.writeValueAsBytes(answer);
				type = "application/json; charset=utf-8";
			}
			if (call.newSession != null) {
				exchange.getResponseHeaders().add("Set-Cookie", "NSESSION=" + call.newSession + "; Path=/");
			}
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
			busy.decrementAndGet();
		}
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
