/*
 * Stand-in part of the report server: the operations of the viewer's own app, which ReportServer
 * passes on. It holds two users, one entry tree (ids 101-104 and 202 are ReportServer's templates),
 * each user's favourites, updated entries and home page, and the offline drafts imported and submitted; replies
 * are computed from these and the request.
 * Handled: fs_mobile_main isokformobile, login, get_report_cover, uploadattach; fs_main
 * module_getrootreports, module_getfavorite, module_addfavorite, module_removefavorite,
 * updatedentry, entryVisited, help (a small HTML page), entry_report (when ReportServer leaves it);
 * fs_load logout;
 * fr_off_write write_offline_import; fr_write write_verify and submit_w_report (when ReportServer
 * leaves them). Anything else gives null ("unknown").
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ReportServerApp {

    public static final String VERSION = "8.0";

    /** user -> password */
    public static final Map<String, String> USERS = new LinkedHashMap<String, String>();
    /** user -> (favourite id -> entry id) */
    public static final Map<String, Map<Integer, Integer>> FAVOURITES = new HashMap<String, Map<Integer, Integer>>();
    /** user -> ids of entries changed since the user last saw them */
    public static final Map<String, Set<String>> UPDATES = new HashMap<String, Set<String>>();
    /** user -> home page url given at sign-in ("@server" stands for this stand-in's address); none by default */
    public static final Map<String, String> HOME_PAGES = new HashMap<String, String>();
    /** sessionID -> dataClip of an imported offline draft */
    public static final Map<String, String> IMPORTED = new LinkedHashMap<String, String>();
    /** "entryid:reportXML" of every draft submitted through this part */
    public static final List<String> SUBMITTED = new ArrayList<String>();
    /** name of every uploaded attachment, in order; the attachment id is its position */
    public static final List<String> ATTACHMENTS = new ArrayList<String>();

    private static final String TREE = "[{\"id\":1,\"text\":\"经营分析\",\"type\":0,\"ChildNodes\":["
            + "{\"id\":101,\"text\":\"Sales by area\",\"type\":2,\"nodeicon\":\"cpt\",\"mobileCoverId\":\"cover101\"},"
            + "{\"id\":3,\"text\":\"链接\",\"type\":0,\"ChildNodes\":["
            + "{\"id\":103,\"text\":\"Link parameters\",\"type\":2,\"nodeicon\":\"cpt\",\"mobileCoverId\":\"cover103\"},"
            + "{\"id\":104,\"text\":\"Daily\",\"type\":1,\"nodeicon\":\"cpr\"}]}]},"
            + "{\"id\":102,\"text\":\"Room orders\",\"type\":2,\"nodeicon\":\"cpt\",\"showType\":\"write\",\"mobileCoverId\":\"cover102\"},"
            + "{\"id\":5,\"text\":\"日报\",\"type\":1,\"nodeicon\":\"cpr\"},"
            + "{\"id\":202,\"text\":\"Hotel totals\",\"type\":2,\"nodeicon\":\"frm\",\"mobileCoverId\":\"cover202\"},"
            + "{\"id\":6,\"text\":\"Help\",\"type\":3,\"url\":\"@server?op=fs_main&cmd=help\"}]";

    private static String currentUser;
    private static int nextFavouriteId = 1;
    private static int nextSession = 9000;
    private static final Map<String, String> SESSION_ENTRY = new HashMap<String, String>();

    static {
        USERS.put("demo", "demo");
        USERS.put("admin", "123456");
        for (String user : USERS.keySet()) {
            FAVOURITES.put(user, new LinkedHashMap<Integer, Integer>());
            Set<String> updated = new LinkedHashSet<String>();
            updated.add("102");
            UPDATES.put(user, updated);
        }
    }

    public static synchronized String answer(String op, String cmd, Map<String, String> params) {
        try {
            return reply(op + "/" + cmd, params);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String reply(String opCmd, Map<String, String> p) throws JSONException {
        switch (opCmd) {
            case "fs_mobile_main/isokformobile":
                return new JSONObject().put("version", VERSION).toString();
            case "fs_mobile_main/login":
                return login(p.get("fr_username"), p.get("fr_password"));
            case "fs_mobile_main/get_report_cover":
                return cover(p.get("id"));
            case "fs_mobile_main/uploadattach":
                if (p.get("image") == null) {
                    return null;
                }
                ATTACHMENTS.add(p.get("name"));
                return "attach" + (ATTACHMENTS.size() - 1);
            case "fs_main/help":
                return "<html><head><title>Help</title></head><body><h1>Help</h1><p>Report server " + VERSION
                        + ": sign in, then tap an entry of the catalogue to open it.</p></body></html>";
            case "fs_load/logout":
                currentUser = null;
                return "";
            case "fs_main/entryVisited":
                if (currentUser != null) {
                    UPDATES.get(currentUser).remove(p.get("entryid"));
                }
                return "";
            default:
                break;
        }
        if (currentUser == null) {
            return opCmd.startsWith("fs_main/") || opCmd.startsWith("fr_") ? new JSONObject().put("fail", "not signed in").toString() : null;
        }
        Map<Integer, Integer> favourites = FAVOURITES.get(currentUser);
        switch (opCmd) {
            case "fs_main/module_getrootreports":
                return "-1".equals(p.get("id")) ? tree().toString() : children(tree(), p.get("id")).toString();
            case "fs_main/module_getfavorite": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Integer> f : favourites.entrySet()) {
                    list.put(new JSONObject().put("id", f.getKey()).put("entry", find(tree(), f.getValue())));
                }
                return list.toString();
            }
            case "fs_main/module_addfavorite": {
                int entryId = Integer.parseInt(p.get("id"));
                if (find(tree(), entryId) == null) {
                    return new JSONObject().put("fail", "no entry " + entryId).toString();
                }
                int id = nextFavouriteId++;
                favourites.put(id, entryId);
                return new JSONObject().put("id", id).toString();
            }
            case "fs_main/module_removefavorite": {
                boolean removed = false;
                for (String id : p.get("ids").split(",")) {
                    removed |= favourites.remove(Integer.valueOf(id.trim())) != null;
                }
                return new JSONObject().put("success", removed).toString();
            }
            case "fs_main/updatedentry":
                return new JSONArray(UPDATES.get(p.containsKey("fsusername") ? p.get("fsusername") : currentUser)).toString();
            case "fs_main/entry_report": {
                String session = String.valueOf(nextSession++);
                SESSION_ENTRY.put(session, p.get("id"));
                return "<script>FR.SessionMgr.register({\"sessionID\":\"" + session + "\"});</script>";
            }
            case "fr_off_write/write_offline_import":
                IMPORTED.put(p.get("sessionID"), p.get("dataClip"));
                return "";
            case "fr_write/write_verify":
                return result("fr_verifyinfo", p.get("reportXML") != null && p.get("reportXML").length() > 0);
            case "fr_write/submit_w_report": {
                boolean ok = p.get("reportXML") != null && p.get("reportXML").length() > 0;
                if (ok) {
                    SUBMITTED.add(SESSION_ENTRY.get(p.get("sessionID")) + ":" + p.get("reportXML"));
                }
                return result("fr_submitinfo", ok);
            }
            default:
                return null;
        }
    }

    /** The entry tree; a web entry's url "@server" is this stand-in's address. */
    private static JSONArray tree() throws JSONException {
        return new JSONArray(TREE.replace("@server", ReportServer.start()));
    }

    private static String login(String user, String password) throws JSONException {
        if (user == null || password == null || !password.equals(USERS.get(user))) {
            return new JSONObject().put("success", false).put("errorcode", 1).put("errormsg", "用户名或密码错误").toString();
        }
        currentUser = user;
        return new JSONObject().put("success", true).put("title", "报表目录").put("homepageurl", HOME_PAGES.containsKey(user) ? HOME_PAGES.get(user).replace("@server", ReportServer.start()) : "").toString();
    }

    private static String result(String key, boolean success) throws JSONException {
        return new JSONArray().put(new JSONObject().put(key, new JSONObject().put("success", success))).toString();
    }

    private static JSONObject find(JSONArray nodes, int id) throws JSONException {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            if (node.getInt("id") == id) {
                return node;
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            JSONObject found = children == null ? null : find(children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONArray children(JSONArray tree, String id) throws JSONException {
        JSONObject node = id == null ? null : find(tree, Integer.parseInt(id));
        JSONArray children = node == null ? null : node.optJSONArray("ChildNodes");
        return children == null ? new JSONArray() : children;
    }

    /**
     * A 64x48 PNG in a colour made from the cover id, Base64 encoded; null for an unknown id.
     */
    private static String cover(String id) {
        if (id == null || !id.startsWith("cover")) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Math.abs(id.hashCode()) % 0xFFFFFF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, y < 8 ? Color.WHITE.getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return null;
        }
        return Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }
}
