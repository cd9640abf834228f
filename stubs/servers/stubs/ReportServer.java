/*
 * Stand-in for the report server that the viewer (com.fr.android.*) talks to. A plain
 * com.sun.net.httpserver server on 127.0.0.1 and a free port; it is no report renderer: it fills
 * the templates in stubs/servers/templates (JSON data files) with the request's parameters and
 * keeps sessions, written cell values, submitted records and sent mails in memory.
 * Handled: fs_main/entry_report, the link form with no op (reportlet= / formlet=
 * plus query parameters), fr_dialog/parameters_d, page_content/json, fr_write/read_by_json,
 * cal_write_cell, write_verify, submit_w_report, save_w_content, dbcommit, fr_form/load_content
 * and load_content_mobile, closesessionid, fr_email/sent_email, fr_base/evaluate_formula,
 * chartrelate and chart/writer_out_html (a template cell's "chart" drawn from its page's rows).
 * Any other op, and a session op whose session is not one of these templates' (the offline
 * drafts'), goes to ReportServerApp.answer (null there means 404).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportServer {

    /** One opened template: its request parameters and the values written into its cells ("reportIndex,col,row"). */
    public static class Session {
        public final JSONObject template;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> values = new HashMap<String, String>();
        /** chartID -> chartAttr of the chart cells on the pages sent */
        public final Map<String, JSONObject> charts = new HashMap<String, JSONObject>();
        public String id;

        Session(JSONObject template) {
            this.template = template;
        }
    }

    public static final Map<String, Session> SESSIONS = Collections.synchronizedMap(new HashMap<String, Session>());
    /** Submitted write records: template title -> cell ("reportIndex,col,row") -> value. */
    public static final Map<String, Map<String, String>> SUBMITTED = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /** Mails sent through fr_email, each the request's parameters. */
    public static final List<Map<String, String>> MAILS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static HttpServer server;
    private static String baseUrl;
    private static final List<JSONObject> TEMPLATES = new ArrayList<JSONObject>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    public static synchronized String start() {
        if (server == null) {
            try {
                loadTemplates();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", ReportServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/WebReport/ReportServer";
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return baseUrl;
    }

    /** The templates, for the app part (directory ids and titles). */
    public static List<JSONObject> templates() {
        start();
        return TEMPLATES;
    }

    private static void loadTemplates() throws Exception {
        File dir = new File(System.getProperty("reportserver.templates", "stubs/servers/templates"));
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalStateException("no templates in " + dir.getAbsolutePath());
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                TEMPLATES.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(body.toString("UTF-8"), p);
            String op = p.remove("op"), cmd = p.remove("cmd");
            String reply = answer(op == null ? "" : op, cmd == null ? "" : cmd, p);
            if (reply == null) {
                reply = ReportServerApp.answer(op, cmd, p);
            }
            byte[] out = (reply == null ? "unknown op" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply != null && (reply.startsWith("{") || reply.startsWith("["))
                    ? "application/json; charset=UTF-8" : reply != null && reply.startsWith("<html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** The reply body for op/cmd, or null if this server does not handle it. */
    static String answer(String op, String cmd, Map<String, String> p) throws JSONException {
        Session s = SESSIONS.get(p.get("sessionID"));
        if (op.isEmpty()) {
            String path = p.containsKey("reportlet") ? p.get("reportlet") : p.get("formlet");
            if (path == null) {
                return null;
            }
            JSONObject t = byName(path);
            return t == null ? error("no template " + path) : entry(t, p);
        }
        switch (op + "/" + cmd) {
            case "fs_main/entry_report": {
                JSONObject t = byId(p.get("id"));
                if (t != null && "true".equals(p.get("isWriteOfflinePage"))) {
                    // the offline write page, as the drafts page reads it: a script registering the session
                    return "<script>FR.SessionMgr.register({\"sessionID\":\"" + new JSONObject(entry(t, p)).getString("sessionid") + "\"});</script>";
                }
                return t == null ? null : entry(t, p); // entries without a template are the app part's
            }
            case "closesessionid/":
                SESSIONS.remove(p.get("sessionID"));
                return "";
            case "fr_dialog/parameters_d":
                if (s == null) {
                    return null;
                }
                String paras = p.containsKey("__parameters__") ? p.get("__parameters__") : "{}";
                JSONObject o = new JSONObject(paras);
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    s.params.put(k, o.optString(k));
                }
                return paras;
            case "page_content/json":
                return s == null ? null : page(s, s.template, pageIndex(p.get("pn"), null), false).toString();
            case "fr_write/read_by_json":
                return s == null ? null : page(s, s.template, pageIndex(p.get("pn"), p.get("reportIndex")), true).toString();
            case "fr_write/cal_write_cell": {
                if (s == null) {
                    return null;
                }
                Map<String, String> cells = readReportXML(p.get("reportXML"), p.get("editReportIndex"));
                s.values.putAll(cells);
                String key = p.get("editReportIndex") + "," + p.get("editcol") + "," + p.get("editrow");
                JSONArray arr = new JSONArray();
                if (cells.containsKey(key)) {
                    arr.put(new JSONObject().put("col", Integer.parseInt(p.get("editcol"))).put("row", Integer.parseInt(p.get("editrow")))
                            .put("cv", cells.get(key)));
                }
                return new JSONObject().put("success", true).put("array", arr).toString();
            }
            case "fr_write/write_verify":
                return s == null ? null : verify(s, p).toString();
            case "fr_write/submit_w_report": {
                if (s == null) {
                    return null;
                }
                JSONObject info = new JSONObject();
                if (s.template.optBoolean("write")) {
                    s.values.putAll(readReportXML(p.get("reportXML"), null));
                    SUBMITTED.put(s.template.optString("title"), new HashMap<String, String>(s.values));
                    info.put("success", true);
                } else {
                    info.put("success", false).put("failinfo", "");
                }
                return new JSONArray().put(new JSONObject().put("fr_submitinfo", info)).toString();
            }
            case "fr_write/save_w_content":
                if (s == null) {
                    return null;
                }
                s.values.putAll(readReportXML(p.get("reportXML"), null));
                return "success";
            // dbcommit reads nothing from the request and commits nothing: it always answers
            // success, while a real report server would write the data to its database first.
            case "dbcommit/":
                return new JSONObject().put("success", true).toString();
            case "fr_form/load_content":
                if (s == null) {
                    return null;
                }
                if (p.containsKey("__parameters__")) {
                    answer("fr_dialog", "parameters_d", p);
                }
                return new JSONObject().put("items", new JSONArray().put(new JSONObject().put("el",
                        new JSONObject(fill(s.template.getJSONObject("layout").toString(), s.params, true))))).toString();
            case "fr_form/load_content_mobile": {
                if (s == null) {
                    return null;
                }
                if (p.containsKey("__parameters__")) {
                    answer("fr_dialog", "parameters_d", p);
                }
                JSONObject widget = s.template.optJSONObject("reports") == null ? null : s.template.getJSONObject("reports").optJSONObject(p.get("widgetName"));
                return widget == null ? error("no widget " + p.get("widgetName")) : page(s, widget, pageIndex(p.get("pageIndex"), null), false).toString();
            }
            case "fr_email/sent_email":
                MAILS.add(new HashMap<String, String>(p));
                return new JSONObject().put("status", "success").toString();
            case "chart/writer_out_html": {
                JSONObject attr = s == null ? null : s.charts.get(p.get("chartID"));
                return attr == null ? error("no chart " + p.get("chartID")) : new JSONObject().put("chartAttr", attr)
                        .put("chartID", p.get("chartID")).put("autoRefreshTime", 0).put("actionModel", 1).toString();
            }
            case "fr_base/evaluate_formula":
                return new JSONObject().put("result", evaluate(p.get("expression"), s)).toString();
            default:
                if ("chartrelate".equals(op)) {
                    return new JSONObject().toString();
                }
                return null;
        }
    }

    private static String error(String msg) throws JSONException {
        return new JSONObject().put("errorMsg", msg).toString();
    }

    private static JSONObject byName(String path) {
        String name = path.replaceAll("(?i)%2F", "/");
        name = name.substring(name.lastIndexOf('/') + 1);
        for (JSONObject t : TEMPLATES) {
            JSONArray names = t.optJSONArray("names");
            for (int i = 0; names != null && i < names.length(); i++) {
                if (names.optString(i).equals(name)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JSONObject byId(String id) {
        for (JSONObject t : TEMPLATES) {
            if (t.has("id") && t.optString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Opens a session on the template and answers with the entry JSON (R1/R2). */
    private static String entry(JSONObject t, Map<String, String> p) throws JSONException {
        Session s = new Session(t);
        s.params.putAll(p);
        String id = "s" + SEQ.incrementAndGet();
        s.id = id;
        SESSIONS.put(id, s);
        JSONObject e = new JSONObject().put("sessionid", id);
        JSONArray parameter = t.optJSONArray("parameter");
        if (parameter != null) {
            e.put("parameter", new JSONArray(fill(parameter.toString(), s.params, true)));
            e.put("isShowWindow", t.optBoolean("isShowWindow", true));
            e.put("delay", t.optBoolean("delay", true));
        }
        if ("cpt".equals(t.optString("type"))) {
            e.put("reportAttr", new JSONObject().put("unloadCheck", true).put("hasSubmitButton", t.optBoolean("write"))
                    .put("listeners", t.optJSONArray("listeners") == null ? new JSONArray() : t.getJSONArray("listeners")));
            if (t.has("sheets")) {
                e.put("sheets", t.getJSONArray("sheets"));
            }
        }
        return e.toString();
    }

    /** 0-based page from a 1-based "pn" or a 0-based "reportIndex". */
    private static int pageIndex(String pn, String reportIndex) {
        if (reportIndex != null) {
            return Integer.parseInt(reportIndex);
        }
        return pn == null ? 0 : Integer.parseInt(pn) - 1;
    }

    /** The page object (P): view pages keep the sizes in pageLayoutInfo, write pages at the top. */
    private static JSONObject page(Session s, JSONObject t, int index, boolean write) throws JSONException {
        JSONArray pages = t.getJSONArray("pages");
        index = Math.max(0, Math.min(index, pages.length() - 1));
        JSONObject pg = pages.getJSONObject(index);
        JSONArray rows = new JSONArray();
        List<Object> lines = new ArrayList<Object>();
        JSONArray src = pg.getJSONArray("rows");
        for (int i = 0; i < src.length(); i++) {
            if ("@params".equals(src.opt(i))) {
                for (Map.Entry<String, String> en : s.params.entrySet()) {
                    lines.add(new JSONArray().put(en.getKey()).put(en.getValue()));
                }
            } else {
                lines.add(src.get(i));
            }
        }
        int colCount = 0;
        for (int r = 0; r < lines.size(); r++) {
            JSONArray line = (JSONArray) lines.get(r);
            JSONArray cells = new JSONArray();
            for (int c = 0; c < line.length(); c++) {
                Object v = line.get(c);
                JSONObject cell = v instanceof JSONObject ? new JSONObject(v.toString()) : new JSONObject().put("text", v.toString());
                cell.put("text", fill(cell.optString("text"), s.params, false));
                cell.put("row", r).put("col", c).put("rowSpan", cell.optInt("rowSpan", 1)).put("colSpan", cell.optInt("colSpan", 1));
                String written = s.values.get(index + "," + c + "," + r);
                if (written != null) {
                    cell.put("text", written);
                }
                if (cell.has("chart")) {
                    String chartID = index + "_" + c + "_" + r;
                    s.charts.put(chartID, chartAttr(cell.getJSONObject("chart"), lines, s.params));
                    cell.remove("chart");
                    cell.put("type", "chart").put("value", new JSONObject().put("selectedIndex", 0).put("chartpainter_id_web_change_selected", chartID)
                            .put("items", new JSONArray().put(new JSONObject().put("url", "?sessionID=" + s.id + "&chartID=" + chartID)
                                    .put("isJS", true).put("chartJSDraw", true))));
                }
                if (cell.has("widget") && write) {
                    cell.getJSONObject("widget").put("value", cell.optString("text"));
                } else {
                    cell.remove("widget");
                }
                cells.put(cell);
            }
            colCount = Math.max(colCount, line.length());
            rows.put(new JSONObject().put("row", r).put("cells", cells));
        }
        JSONObject layout = new JSONObject().put("frozenRow", pg.optInt("frozenRow")).put("frozenColumn", pg.optInt("frozenColumn"))
                .put("colWidth", pg.getJSONArray("colWidth")).put("rowHeight", pg.getJSONArray("rowHeight"))
                .put("colCount", colCount).put("rowCount", lines.size());
        JSONObject background = new JSONObject().put("color", pg.optString("background", "#FFFFFF"));
        JSONObject out = new JSONObject().put("rows", rows).put("reportTotalPage", pages.length()).put("currentPageIndex", index + 1)
                .put("nodeTitle", t.optString("title"));
        if (write) {
            for (java.util.Iterator<String> it = layout.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, layout.get(k));
            }
            out.put("content", new JSONObject().put("frozenRow", pg.optInt("frozenRow")).put("frozenColumn", pg.optInt("frozenColumn")));
            out.put("background", background);
        } else {
            out.put("pageLayoutInfo", layout).put("pageContent", new JSONObject().put("background", background));
        }
        return out;
    }

    /**
     * A chart of the page's rows: the "category" column names the categories, each "series" column
     * (its header in row 0 names it) gives the values; rows whose first series cell is no number are left out.
     */
    private static JSONObject chartAttr(JSONObject spec, List<Object> lines, Map<String, String> params) throws JSONException {
        JSONArray cols = spec.getJSONArray("series"), categories = new JSONArray(), series = new JSONArray();
        for (int k = 0; k < cols.length(); k++) {
            series.put(new JSONObject().put("seriesName", ((JSONArray) lines.get(0)).optString(cols.getInt(k))).put("dataPoints", new JSONArray()));
        }
        for (int r = 1; r < lines.size(); r++) {
            JSONArray line = (JSONArray) lines.get(r);
            if (!line.optString(cols.getInt(0)).matches("-?[0-9.]+")) {
                continue;
            }
            categories.put(fill(line.optString(spec.getInt("category")), params, false));
            for (int k = 0; k < cols.length(); k++) {
                series.getJSONObject(k).getJSONArray("dataPoints").put(new JSONObject().put("value", line.optDouble(cols.getInt(k))));
            }
        }
        return new JSONObject().put("plotType", spec.optString("plotType", "ColumnPlotGlyph"))
                .put("titleGlyph", new JSONObject().put("text", fill(spec.optString("title"), params, false)))
                .put("plotGlyph", new JSONObject().put("categories", categories).put("series", series));
    }

    /** Replaces ${name} by the parameter (any case); in JSON text the value is escaped. */
    private static String fill(String text, Map<String, String> params, boolean json) {
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = param(params, m.group(1));
            if (json) {
                v = JSONObject.quote(v);
                v = v.substring(1, v.length() - 1);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String param(Map<String, String> params, String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return "";
    }

    /**
     * Cells of a reportXML: a JSON array (or an object holding one) of {reportIndex,col,row,value},
     * or XML elements carrying col/c and row/r attributes with a value="" attribute or text content,
     * inside an element whose reportIndex/i attribute names the sheet.
     */
    static Map<String, String> readReportXML(String xml, String defaultIndex) {
        Map<String, String> cells = new LinkedHashMap<String, String>();
        if (xml == null || xml.trim().isEmpty()) {
            return cells;
        }
        String d = defaultIndex == null ? "0" : defaultIndex;
        String x = xml.trim();
        try {
            JSONArray arr = null;
            if (x.startsWith("[")) {
                arr = new JSONArray(x);
            } else if (x.startsWith("{")) {
                JSONObject o = new JSONObject(x);
                for (java.util.Iterator<String> it = o.keys(); it.hasNext() && arr == null; ) {
                    arr = o.optJSONArray(it.next());
                }
            }
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject c = arr.optJSONObject(i);
                    if (c != null) {
                        cells.put(c.optString("reportIndex", d) + "," + c.optInt("col") + "," + c.optInt("row"), c.optString("value"));
                    }
                }
                return cells;
            }
        } catch (JSONException ignored) {
        }
        Matcher m = Pattern.compile("<(\\w+)([^>]*?)(/>|>(.*?)</\\1>)", Pattern.DOTALL).matcher(x);
        while (m.find()) {
            String attrs = m.group(2);
            String col = attr(attrs, "col", "c"), row = attr(attrs, "row", "r");
            String ri = attr(attrs, "reportIndex", "i");
            if (col != null && row != null) {
                String v = attr(attrs, "value", "value");
                if (v == null) {
                    v = m.group(4) == null ? "" : unescape(m.group(4).replaceAll("^<!\\[CDATA\\[|\\]\\]>$", ""));
                }
                cells.put((ri == null ? d : ri) + "," + col + "," + row, v);
            } else if (m.group(4) != null) {
                cells.putAll(readReportXML(m.group(4), ri == null ? d : ri));
            }
        }
        return cells;
    }

    /** The attribute by its long or short name. */
    private static String attr(String attrs, String name, String shortName) {
        for (String n : new String[]{name, shortName}) {
            Matcher m = Pattern.compile("\\b" + n + "\\s*=\\s*\"([^\"]*)\"").matcher(attrs);
            if (m.find()) {
                return unescape(m.group(1));
            }
        }
        return null;
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** The template's "verify" rules ({cell:"B2", sheet:0, info}): a rule fails when its cell holds no value. */
    private static JSONArray verify(Session s, Map<String, String> p) throws JSONException {
        Map<String, String> values = new HashMap<String, String>(s.values);
        values.putAll(readReportXML(p.get("reportXML"), null));
        JSONArray info = new JSONArray(), cols = new JSONArray();
        JSONArray rules = s.template.optJSONArray("verify");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject r = rules.getJSONObject(i);
            String cell = r.getString("cell");
            int col = cell.charAt(0) - 'A', row = Integer.parseInt(cell.substring(1)) - 1;
            String v = values.get(r.optInt("sheet") + "," + col + "," + row);
            if (v == null || v.trim().isEmpty()) {
                info.put(r.optString("info", cell));
                cols.put(cell);
            }
        }
        JSONObject res = new JSONObject().put("fr_verifyinfo", new JSONObject().put("success", info.length() == 0).put("info", info));
        if (cols.length() > 0) {
            res.put("columnrows", cols);
        }
        return new JSONArray().put(res);
    }

    /** No formula engine: a quoted text or number is itself, a name is the session parameter, anything else comes back as written. */
    private static String evaluate(String expression, Session s) {
        String e = expression == null ? "" : expression.trim();
        if (e.startsWith("=")) {
            e = e.substring(1).trim();
        }
        if (e.length() > 1 && e.startsWith("\"") && e.endsWith("\"")) {
            return e.substring(1, e.length() - 1);
        }
        String name = e.startsWith("$") ? e.substring(1) : e;
        if (s != null && !param(s.params, name).isEmpty()) {
            return param(s.params, name);
        }
        return e;
    }
}
