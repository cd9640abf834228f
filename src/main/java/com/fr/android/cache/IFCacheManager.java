/*
 * The viewer's local store, an SQLite database "frcache" of its own: drafts of write reports
 * (tempstorage, per server URL, user and entry, named by title), pages of report widgets and
 * chart data of forms kept for offline viewing, report covers (cover_table: id, url, image as
 * Base64) and the entry ids behind the ids that offline entry records get (entryinfo). Each
 * instance opens the database; closeDB closes it. Values always go in as parameters.
 */
package com.fr.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All reads and writes go through the one writable database opened in the constructor, and every
 * key passes through keys(), so what was stored with a null key part is found again with a null
 * key part.
 */
public class IFCacheManager {
    private static final String DB_NAME = "frcache";
    private static final int DB_VERSION = 1;
    /**
     * These statements run only in onCreate, when the database file is first made; with DB_VERSION
     * fixed at 1, editing them does not change an existing database.
     */
    private static final String[] TABLES = {
            "create table tempstorage(serverurl text, username text, reportlet text, entryid text, title text, errorinfo text, tempdata text)",
            "create table formwidget(entryinfoid integer, widget text, page integer, content text)",
            "create table formchart(entryinfoid integer, widget text, content text)",
            "create table entrychart(entryinfoid integer, painter text, idx integer, content text)",
            "create table cover_table(id text primary key, url text, image text)",
            "create table entryinfo(_id integer primary key autoincrement, entryid text)"
    };
    /**
     * A draft is keyed by server url, user, entry id and draft title; the reportlet column is not
     * part of the key.
     */
    private static final String TEMP_KEY = "serverurl = ? and username = ? and entryid = ? and title = ?";

    /**
     * Opened in the constructor and used by every method until closeDB; callers must not use the
     * instance after closing.
     */
    private SQLiteDatabase db;

    public IFCacheManager(Context context) {
        // The application context keeps the helper from being tied to the calling activity.
        db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String sql : TABLES) {
                    database.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void closeDB() {
        db.close();
    }

    /**
     * Keys are stored and looked up with "" for null, as SQLite binds no null argument.
     */
    private static String[] keys(String... args) {
        // Example: keys(null, "a") gives {"", "a"}.
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? "" : args[i];
        }
        return result;
    }

    private String queryString(String sql, String... args) {
        Cursor c = db.rawQuery(sql, keys(args));
        try {
            // Only the first column of the first row is read; further rows are ignored, and no row
            // gives null.
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * {"content": the stored object}, or an empty object when nothing is stored.
     */
    private JSONObject contentOf(String text) {
        JSONObject result = new JSONObject();
        // Stored text that is not a JSON object is logged and gives the same empty object as
        // nothing stored.
        if (text != null) {
            try {
                result.put("content", new JSONObject(text));
            } catch (JSONException e) {
                IFLogger.error("error in IFCacheManager reading " + text);
            }
        }
        return result;
    }

    private void replace(String table, String where, String[] args, ContentValues values) {
        // Deleting before inserting keeps at most one row per key, since these tables have no
        // unique constraint; the two steps are not wrapped in a transaction.
        db.delete(table, where, args);
        db.insert(table, null, values);
    }

    public JSONObject getFormChartWidget(int entryinfoid, String widget) {
        return contentOf(queryString("select content from formchart where entryinfoid = ? and widget = ?",
                String.valueOf(entryinfoid), widget));
    }

    public void cacheFormChartWidget(int entryinfoid, String widget, JSONObject data) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", entryinfoid);
        cv.put("widget", widget == null ? "" : widget);
        // A null data is stored as the text "null", which contentOf cannot parse as an object, so
        // reading it back gives an empty object.
        cv.put("content", String.valueOf(data));
        replace("formchart", "entryinfoid = ? and widget = ?", keys(String.valueOf(entryinfoid), widget), cv);
    }

    public JSONObject getEntryinfoChart(int entryinfoid, String painterId, int index) {
        return contentOf(queryString("select content from entrychart where entryinfoid = ? and painter = ? and idx = ?",
                String.valueOf(entryinfoid), painterId, String.valueOf(index)));
    }

    public void cacheEntryInfoChart(int entryinfoid, String painterId, int index, JSONObject data) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", entryinfoid);
        cv.put("painter", painterId == null ? "" : painterId);
        cv.put("idx", index);
        cv.put("content", String.valueOf(data));
        replace("entrychart", "entryinfoid = ? and painter = ? and idx = ?",
                keys(String.valueOf(entryinfoid), painterId, String.valueOf(index)), cv);
    }

    /**
     * The stored page itself, or null when that page was never stored.
     */
    public JSONObject getFormWidgetReportPage(int entryinfoid, String widget, int page) {
        // On the empty object optJSONObject gives null, which is how an unstored page comes out as
        // null.
        return contentOf(queryString("select content from formwidget where entryinfoid = ? and widget = ? and page = ?",
                String.valueOf(entryinfoid), widget, String.valueOf(page))).optJSONObject("content");
    }

    public void cacheFormReportWidget(int entryinfoid, String widget, int page, JSONObject data) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", entryinfoid);
        cv.put("widget", widget == null ? "" : widget);
        cv.put("page", page);
        cv.put("content", String.valueOf(data));
        replace("formwidget", "entryinfoid = ? and widget = ? and page = ?",
                keys(String.valueOf(entryinfoid), widget, String.valueOf(page)), cv);
    }

    /**
     * {url, image} of the stored cover, or an empty object.
     */
    public JSONObject getCoverById(String id) {
        JSONObject result = new JSONObject();
        // A null id becomes "", which matches only a cover stored with the id "".
        Cursor c = db.rawQuery("select url, image from cover_table where id = ?", keys(id));
        try {
            if (c.moveToNext()) {
                result.put("url", c.getString(0));
                result.put("image", c.getString(1));
            }
        } catch (JSONException e) {
            IFLogger.error("error in IFCacheManager.getCoverById");
        } finally {
            c.close();
        }
        return result;
    }

    public void insert4Table(String table, ContentValues values) {
        // A plain insert with no replace: for cover_table, whose id is the primary key, a second
        // insert with an existing id fails inside SQLiteDatabase.insert, which returns -1 rather
        // than throwing, so an existing cover must go through update4Table.
        db.insert(table, null, values);
    }

    /**
     * Updates the row whose "id" is the one in values.
     */
    public void update4Table(String table, ContentValues values) {
        // When no row has that id, nothing is updated and nothing is inserted.
        db.update(table, values, "id = ?", keys(values.getAsString("id")));
    }

    /**
     * The entry id recorded for an offline entry record (a row of entryinfo, which the sign-in
     * adds through insert4Table); without such a row the record id is the entry id itself.
     */
    public String getEntryIdByEntryInfo(int entryinfoid) {
        String entryId = queryString("select entryid from entryinfo where _id = ?", String.valueOf(entryinfoid));
        // Example: with no entryinfo row whose _id is 7, the result is "7".
        return entryId == null ? String.valueOf(entryinfoid) : entryId;
    }

    public String getTempStorageData(Context context, String url, String user, String entryId, String title) {
        return queryString("select tempdata from tempstorage where " + TEMP_KEY, url, user, entryId, title);
    }

    /**
     * One JSON text per draft, oldest first:
     * {"reportlet": node title, "entryid": id, "data": [{"title": draft name, "errorinfo": text}]}.
     */
    public List<String> getTempStorageInfo(Context context, String url, String user) {
        List<String> list = new ArrayList<String>();
        Cursor c = db.rawQuery("select reportlet, entryid, title, errorinfo from tempstorage where serverurl = ? and username = ?",
                keys(url, user));
        try {
            while (c.moveToNext()) {
                // Each draft row becomes its own object with a one-element data array; drafts of
                // the same entry are not merged.
                JSONObject item = new JSONObject().put("title", c.getString(2)).put("errorinfo", c.getString(3));
                list.add(new JSONObject().put("reportlet", c.getString(0)).put("entryid", c.getString(1))
                        .put("data", new org.json.JSONArray().put(item)).toString());
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; the list keeps the drafts built before it.
            IFLogger.error("error in IFCacheManager.getTempStorageInfo");
        } finally {
            c.close();
        }
        return list;
    }

    public List<String> getTempStorageNames(Context context, String url, String user, String entryId) {
        // With no drafts the result is an empty list, never null.
        List<String> list = new ArrayList<String>();
        Cursor c = db.rawQuery("select title from tempstorage where serverurl = ? and username = ? and entryid = ?",
                keys(url, user, entryId));
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    public void deleteTempStorage(Context context, String url, String user, String entryId, String title) {
        // Null key parts match rows stored with "", as insertTempStorageData stores them.
        db.delete("tempstorage", TEMP_KEY, keys(url, user, entryId, title));
    }

    public void insertTempStorageData(Context context, String url, String user, String nodeTitle, String entryId,
                                      String title, String errorInfo, String data) throws JSONException {
        ContentValues cv = new ContentValues();
        // Key columns are stored with "" for null so that lookups through keys() find them;
        // reportlet, errorinfo and tempdata may be stored as null.
        cv.put("serverurl", url == null ? "" : url);
        cv.put("username", user == null ? "" : user);
        cv.put("reportlet", nodeTitle);
        cv.put("entryid", entryId == null ? "" : entryId);
        cv.put("title", title == null ? "" : title);
        cv.put("errorinfo", errorInfo);
        cv.put("tempdata", data);
        // Nothing checks for an existing draft with the same key, so a second insert adds a second
        // row, and later updates and deletes by that key act on both.
        db.insert("tempstorage", null, cv);
    }

    public void updateTempStorage(Context context, String url, String user, String entryId, String title,
                                  String errorInfo, String data) {
        ContentValues cv = new ContentValues();
        cv.put("errorinfo", errorInfo);
        cv.put("tempdata", data);
        // Only errorinfo and tempdata change; when no row matches, nothing happens and no draft is
        // created.
        db.update("tempstorage", cv, TEMP_KEY, keys(url, user, entryId, title));
    }

    public void updateTempErrorInfo(String url, String user, String entryId, String title, String errorInfo) {
        ContentValues cv = new ContentValues();
        cv.put("errorinfo", errorInfo);
        // Same key as updateTempStorage, but tempdata is kept as stored.
        db.update("tempstorage", cv, TEMP_KEY, keys(url, user, entryId, title));
    }
}
