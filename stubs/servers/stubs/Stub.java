/*
 * Test stand-in plumbing shared by the stand-in servers (not part of the app): an HTTP server on
 * 127.0.0.1 at a free port, request bodies, replies, and small XML helpers.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class Stub {
	interface Handler { String[] answer(String path, String contentType, byte[] body) throws Exception; }

	/** Starts a server answering every POST with handler's {content type, body}; returns its base URL. */
	static String start(Handler handler) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				String[] reply = handler.answer(ex.getRequestURI().getPath(),
						ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
				send(ex, 200, reply[0], reply[1]);
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t));
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(b); }
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		return buf.toByteArray();
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** Element name without its namespace prefix. */
	static String local(Node n) {
		String s = n.getNodeName();
		return s.substring(s.indexOf(':') + 1);
	}

	static List<Element> children(Node n) {
		List<Element> list = new ArrayList<Element>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element) list.add((Element) c);
		return list;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** <name>value</name>, or nothing for a null value. */
	static String el(String name, Object value) {
		return value == null ? "" : "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	static String blank(String s) {
		return s == null ? "" : s.trim();
	}

	/** yyyy-MM-dd (longer text is read by its first ten characters), or null. */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(blank(s).substring(0, 10));
		} catch (Exception e) {
			return null;
		}
	}
}
