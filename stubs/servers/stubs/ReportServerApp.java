/*
 * Stand-in part of the report server (placeholder): the app-level operations (sign-in, version
 * check, directory, favourites, covers, logout, offline import) that ReportServer passes on.
 * Returns null, i.e. "unknown operation"; the full file comes with the app part of the viewer.
 */
package stubs;

import java.util.Map;

public class ReportServerApp {
    public static String answer(String op, String cmd, Map<String, String> params) {
        return null;
    }
}
