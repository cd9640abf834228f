/*
 * Stand-in for the viewer's update server (AVServer: op=version gives the newest version as text,
 * op=download the package of a version) and its crash feedback server (a form POST per crash),
 * on 127.0.0.1 at a free port. It holds one newer version and keeps each crash report's fields.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUpdateServer {

    public static final String VERSION = "8.1.4.2";
    /** Fields of every crash report received, in order. */
    public static final List<Map<String, String>> CRASHES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static String base;

    /** Starts once; returns the base URL, e.g. http://127.0.0.1:port (paths /app/AVServer, /monitor/crash/android). */
    public static synchronized String start() throws Exception {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                Map<String, String> fields = new HashMap<String, String>();
                String query = ex.getRequestURI().getRawQuery();
                String form = new String(Stub.read(ex.getRequestBody()), StandardCharsets.UTF_8);
                for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
                String reply;
                if (ex.getRequestURI().getPath().startsWith("/monitor/crash")) {
                    CRASHES.add(fields);
                    reply = "ok";
                } else {
                    reply = "version".equals(fields.get("op")) ? VERSION : "package " + fields.get("version");
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base;
    }
}
