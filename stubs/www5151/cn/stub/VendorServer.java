/*
 * Stand-in for the vendor's SMS server, which cannot be had here. It answers both of the
 * vendor's hosts (the account/SMS host and the update host) for real, over plain HTTP.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, set to 127.0.0.1 and
 * this server's port; requests therefore carry absolute URIs and host names do not matter.
 * Every text the real server would send by SMS is printed as "SMS to <phone>: <text>" and kept.
 */
package www5151.cn.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * handle passes the request path and its parsed query to answer, which keeps accounts, saved
 * message settings and feedback in memory and replies with short status strings such as "0", "1"
 * or "2". When answer gives null, handle serves a file from filesDir, with a leading
 * /guajiduanxin/ stripped, or replies 404. A RuntimeException becomes a 500 carrying the
 * exception's text. Tests seed accounts with register and read results back through lastTextTo,
 * savedTexts and feedback. start creates the server, so port and a working stop depend on it
 * running first.
 */
public class VendorServer {
	static final String HELP_TEXT = "挂机短信会在您挂断电话后自动向对方发送您设置的短信。请先在设置中填写短信内容和签名，再开启服务即可。";

	public final List<String[]> texts = Collections.synchronizedList(new ArrayList<>());

	private final int requestedPort;
	private final File filesDir;
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // name -> {pwd, imei}
	private final Map<String, Map<String, String>> saved = new ConcurrentHashMap<>();
	private final Map<String, List<String>> feedbacks = new ConcurrentHashMap<>();
	private HttpServer server;

	public VendorServer(int port, File filesDir) {
		this.requestedPort = port;
		this.filesDir = filesDir;
	}

	public int start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public String lastTextTo(String phone) {
		synchronized (texts) {
			for (int i = texts.size() - 1; i >= 0; i--)
				if (texts.get(i)[0].equals(phone)) return texts.get(i)[1];
		}
		return null;
	}

	public Map<String, String> savedTexts(String name) {
		return saved.get(name);
	}

	public List<String> feedback(String name) {
		List<String> list = feedbacks.get(name);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	public synchronized void register(String name, String pwd, String imei) {
		accounts.put(name, new String[] { pwd, imei == null ? "" : imei });
	}

	private void text(String phone, String text) {
		System.out.println("SMS to " + phone + ": " + text);
		texts.add(new String[] { phone, text });
	}

	private boolean valid(Map<String, String> q) {
		String[] acc = accounts.get(q.get("name"));
		return acc != null && acc[0].equals(q.get("pwd"));
	}

	private String answer(String path, Map<String, String> q) {
		String name = q.get("name"), pwd = q.get("pwd");
		switch (path) {
		case "/login.aspx":
			if (!valid(q)) return "0";
			return accounts.get(name)[1].equals(q.get("imei")) ? "1" : "2";
		case "/register.aspx":
			synchronized (this) {
				if (name.isEmpty() || pwd.isEmpty() || accounts.containsKey(name)) return "0";
				register(name, pwd, q.get("imei"));
				return "2";
			}
		case "/verify.aspx":
			text(q.get("phone"), q.get("code"));
			return "1";
		case "/savemsg.aspx":
			if (!valid(q)) return "0";
			Map<String, String> m = new HashMap<>();
			for (String k : new String[] { "msg", "msg_com", "msg_com_dis", "signe" }) m.put(k, q.get(k));
			saved.put(name, m);
			return "1";
		case "/help.aspx":
			return valid(q) ? HELP_TEXT : "";
		case "/feedback.aspx":
			if (!valid(q) || q.get("content").isEmpty()) return "0";
			feedbacks.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>())).add(q.get("content"));
			return "1";
		case "/send.aspx":
			if (!valid(q)) return "0";
			int count = 0;
			for (String n : q.get("numbers").split(",")) {
				if (n.trim().isEmpty()) continue;
				text(n.trim(), q.get("content"));
				count++;
			}
			return String.valueOf(count);
		default:
			return null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = answer(path, parse(ex.getRequestURI().getRawQuery()));
			if (body != null) {
				reply(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String rel = path.startsWith("/guajiduanxin/") ? path.substring("/guajiduanxin/".length()) : path.substring(1);
			File f = new File(filesDir, rel);
			boolean inside = f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator);
			if (!rel.isEmpty() && inside && f.isFile()) {
				String type = rel.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
				reply(ex, 200, type, Files.readAllBytes(f.toPath()));
			} else {
				reply(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Parses a raw query; missing parameters read as "". */
	private static Map<String, String> parse(String raw) {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File dir = new File(args.length > 1 ? args[1] : "stubs");
		VendorServer s = new VendorServer(port, dir);
		System.out.println("VendorServer listening on 127.0.0.1:" + s.start());
	}
}
