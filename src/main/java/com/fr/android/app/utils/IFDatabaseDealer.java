/*
 * Static helpers over the local SQLite database "fr" that hold saved server logins, the launch
 * image, report cover images, per-user update marks and update config strings. Each call opens its
 * own database through createDataBase, runs one statement or query, closes its cursor and the
 * database, and keeps no state between calls. In the server table, servertype '2' marks the
 * selected server, '0' the constant server and '1' any other; getSelectedServer, setSelectedServer
 * and the insert methods rely on these codes.
 */
package com.fr.android.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IFDatabaseDealer {
    private static final String DEBUG_TAG = "IFAddServer4Phone";

    /**
     * A new helper is built on every call; if opening fails, the error is logged and null is
     * returned to the caller.
     */
    private static final SQLiteDatabase createDataBase(Context context) {
        IFDatabaseHelper dbHelper = new IFDatabaseHelper(context, "fr");
        SQLiteDatabase dataBase = null;
        try {
            dataBase = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            IFLogger.error("error in IFDataBaseDealer createDataBase");
        }
        return dataBase;
    }


    public final static List<IFLoginInfo> getServerList(Context context) {

        SQLiteDatabase db = createDataBase(context);
        // The columns are listed in the order initLoginInfoFromCursor reads them by index, which
        // is why every server query here selects the same seven. Ordering by _id descending puts
        // higher ids first.
        Cursor c = db
                .rawQuery(
                        "select servername, serverurl, servertype, username, password, isAutologin, _id from server order by _id desc",
                        null);

        List<IFLoginInfo> serverInfoList = new ArrayList<IFLoginInfo>();

        // Each row becomes one IFLoginInfo, and an empty table gives an empty list.
        while (c.moveToNext()) {
            IFLoginInfo loginInfo = initLoginInfoFromCursor(c);
            serverInfoList.add(loginInfo);
        }

        c.close();
        db.close();
        return serverInfoList;
    }

    public final static boolean isNoServerSelected(Context context) {
        SQLiteDatabase db = createDataBase(context);
        Cursor c = db
                .rawQuery(
                        "select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '2'",
                        null);
        // If no row has servertype '2', nothing is selected.
        boolean isNoServerSelect = !(c.moveToNext());
        c.close();
        db.close();
        return isNoServerSelect;
    }

    public final static IFLoginInfo getSelectedServer(Context context) {

        SQLiteDatabase db = createDataBase(context);
        Cursor c = db
                .rawQuery(
                        "select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '2'",
                        null);
        IFLoginInfo loginInfo;
        // The selected row is preferred; without one, the method falls back to the constant server
        // row of type '0'.
        if (c.moveToNext()) {
            loginInfo = initLoginInfoFromCursor(c);
        } else {
            c.close();
            // The first cursor is closed before the variable is reused for the fallback query.
            c = db
                    .rawQuery(
                            "select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '0'",
                            null);
            c.moveToNext();
            loginInfo = initLoginInfoFromCursor(c);
        }

        c.close();
        db.close();
        return loginInfo;
    }

    public final static void deleteServerInfo(Context context, String serverID) {
        SQLiteDatabase db = createDataBase(context);
        // String.valueOf turns a null id into the text "null", which is then bound as the
        // parameter, as in the other methods here that wrap their arguments this way.
        db.execSQL("delete from server where _id = ?", new Object[]{String.valueOf(serverID)});
        db.close();
    }

    public final static IFLoginInfo getServerInfo(Context context,
                                                  String serverID) {

        SQLiteDatabase db = createDataBase(context);
        Cursor c = db
                .rawQuery(
                        "select servername, serverurl, servertype, username, password, isAutologin, _id from server where _id = ?",
                        new String[]{String.valueOf(serverID)});

        IFLoginInfo loginInfo = null;
        // Returns null when no row has this id.
        if (c.moveToNext()) {
            loginInfo = initLoginInfoFromCursor(c);
        }
        c.close();
        db.close();
        return loginInfo;
    }

    public final static IFLoginInfo getServerInfoByServerIp(Context context,
                                                            String serverip) {

        SQLiteDatabase db = createDataBase(context);
        Cursor c = db
                .rawQuery(
                        "select servername, serverurl, servertype, username, password, isAutologin, _id from server where serverurl = ?",
                        new String[]{String.valueOf(serverip)});

        IFLoginInfo loginInfo = null;
        // Only the first row with this url is used, and null is returned when none matches.
        if (c.moveToNext()) {
            loginInfo = initLoginInfoFromCursor(c);
        }
        c.close();
        db.close();
        return loginInfo;
    }


    public final static String getServerId(Context context, String servername,
                                           String serverurl) {
        SQLiteDatabase db = createDataBase(context);
        Cursor c = db.rawQuery("select _id from server where servername = ? and serverurl = ?",
                new String[]{String.valueOf(servername), String.valueOf(serverurl)});

        String _id = null;
        if (c.moveToNext()) {
            // Returns the first matching _id as text, or null when that name and url pair is not
            // stored.
            _id = c.getString(0);
        }

        c.close();
        db.close();
        return _id;
    }

    public final static String getServerId(Context context, String serverurl) {
        SQLiteDatabase db = createDataBase(context);
        // Matches the argument against the servername column and returns the first hit's _id, or
        // null.
        Cursor c = db.rawQuery(
                "select _id from server where servername = ?",
                new String[]{String.valueOf(serverurl)});

        String _id = null;
        if (c.moveToNext()) {
            _id = c.getString(0);
        }

        c.close();
        db.close();
        return _id;
    }


    public final static void setSelectedServer(Context context, String _id) {
        SQLiteDatabase db = createDataBase(context);
        // The current selection is demoted first, so the new row is the only one this method
        // leaves marked '2'.
        db.execSQL("update server set servertype='1' where servertype = '2'");

        // Integer.valueOf throws NumberFormatException for a non-numeric id. Id 1 is never
        // promoted: "3" marks row 3, while "1" leaves no row selected, so getSelectedServer falls
        // back to the type '0' row.
        if (Integer.valueOf(_id) != 1) {
            db
                    .execSQL("update server set servertype='2' where _id = ?",
                            new Object[]{_id});
        }

        db.close();
    }

    public final static void insertUserInfo(Context context,
                                            IFLoginInfo loginInfo) {
        SQLiteDatabase db = createDataBase(context);
        // The auto-login flag is written into the SQL text as a literal 1 or 0, while name,
        // password and id are bound parameters.
        db.execSQL("update server set username = ?,password=?,isAutoLogin= "
                + (loginInfo.isAutoLogin() ? 1 : 0) + " where _id = ?",
                new Object[]{String.valueOf(loginInfo.getUsername()), String.valueOf(loginInfo.getPassword()),
                        String.valueOf(loginInfo.getServerId())});
        db.close();
    }

    public final static void insertUserInfo(Context context, String name,
                                            String userPass, String serverId) {
        SQLiteDatabase db = createDataBase(context);
        // This overload always turns auto-login on, unlike the IFLoginInfo overload, which copies
        // the flag.
        db.execSQL("update server set username = ?,password=?,isAutoLogin= 1 where _id = ?",
                new Object[]{String.valueOf(name), String.valueOf(userPass), String.valueOf(serverId)});
        db.close();
    }

    public final static void deleteUserInfo(Context context,
                                            IFLoginInfo loginInfo) {
        SQLiteDatabase db = createDataBase(context);
        // Clears the saved credentials and auto-login but keeps the server row itself.
        db.execSQL("update server set username = null,password= null,isAutoLogin= 0 where _id = ?",
                new Object[]{String.valueOf(loginInfo.getServerId())});
        db.close();

    }

    public final static void modifyServerInfo(Context context, String _id,
                                              String servername, String serverurl) {
        SQLiteDatabase db = createDataBase(context);
        db.execSQL("update server set servername =?"
                + ",serverurl = ? where _id = ?",
                new Object[]{String.valueOf(servername), String.valueOf(serverurl), String.valueOf(_id)});
        db.close();
    }


    /**
     * 添加一个新的FR地址
     *
     * @param serverName
     * @param serverUrl
     */
    public final static void insertServerInfo(Context context,
                                              String serverName, String serverUrl) {

        SQLiteDatabase db = createDataBase(context);

        // New servers start as type '1', neither selected nor constant, with auto-login set.
        db
                .execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '1','1')",
                        new Object[]{String.valueOf(serverName), String.valueOf(serverUrl)});

        db.close();

    }

    public final static void insertConstantServerInfo(Context context,
                                                      String serverName, String serverUrl) {
        SQLiteDatabase db = createDataBase(context);
        // Type '0' marks the constant server that getSelectedServer falls back to.
        db
                .execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '0','1')",
                        new Object[]{String.valueOf(serverName), String.valueOf(serverUrl)});
        db.close();
    }

    public static boolean isServerExists(Context context, String serverName) {
        SQLiteDatabase db = createDataBase(context);
        Cursor c = db.rawQuery("select servername from server where servername = ?",
                new String[]{String.valueOf(serverName)});
        boolean isExists = false;
        // Any matching row sets the flag; the loop only walks through the rest of the cursor.
        while (c.moveToNext()) {
            isExists = true;
        }

        c.close();
        db.close();
        return isExists;
    }

    /**
     * 获取启动画面的id
     *
     * @param context
     */
    public static String getLaunchImageId(Context context) {
        String attachid = null;
        SQLiteDatabase db = createDataBase(context);
        Cursor cursor = null;
        try {
            // Only the first row is read, and any exception from the query is swallowed so the
            // method returns null.
            cursor = db.rawQuery("select attachid from launch", null);
            if (cursor.moveToNext()) {
                attachid = cursor.getString(0);
                return attachid;
            }
        } catch (Exception e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return attachid;
    }


    public static void clearLaunchImage(Context context) {
        SQLiteDatabase db = createDataBase(context);
        try {
            // With an empty where clause, SQLiteDatabase.delete removes every row of launch.
            db.delete("launch", "", new String[0]);
        } catch (Exception e) {
            IFLogger.error("error in IFDataBaseDealer clearLaunchImage");
        } finally {
            db.close();
        }
    }


    /**
     * 添加一张新的启动图片
     *
     * @param context
     */
    public static void inserOrUpdateLaunchImage(Context context, String id) {
        SQLiteDatabase db = createDataBase(context);
        try {
            ContentValues values = new ContentValues();
            //先清空数据库中原有的启动图片，再加入新的
            db.delete("launch", "", new String[0]);
            values.put("attachid", id);
            db.insert("launch", null, values);
        } catch (Exception e) {
            IFLogger.error("error in IFDataBaseDealer inserOrUpdateLaunchImage");
        } finally {
            db.close();
        }

    }

    /**
     * 从指定度游标指定中初始化loginInfo
     *
     * @param cursor
     */
    private final static IFLoginInfo initLoginInfoFromCursor(Cursor cursor) {

        IFLoginInfo loginInfo = new IFLoginInfo();
        // With no columns the object stays blank; otherwise indices 0 to 6 must follow the select
        // order: servername, serverurl, servertype, username, password, isAutologin, _id.
        int c = cursor.getColumnCount();
        if (c > 0) {
            loginInfo.setServerName(cursor.getString(0));
            loginInfo.setServerUrl(cursor.getString(1));
            loginInfo.setServerType(cursor.getString(2));
            loginInfo.setUsername(cursor.getString(3));
            loginInfo.setPassword(cursor.getString(4));
            // Only the stored integer 1 means auto-login; any other value gives false.
            loginInfo.setAutoLogin(cursor.getInt(5) == 1 ? true : false);
            loginInfo.setServerId(cursor.getString(6));
        }
        return loginInfo;
    }


    public static void insertOrUpdateReportImage(Context context, String name,
                                                 String imgID) {
        SQLiteDatabase db = createDataBase(context);
        ContentValues values = new ContentValues();
        values.put("reportname", name);
        values.put("imgid", imgID);
        // Each call adds a new cover row, even for a name already present, and getReportImageId
        // returns the first row its query yields.
        db.insert("cover", null, values);
        db.close();
    }

    public static String getReportImageId(Context context, String name) {

        String imgId = null;
        SQLiteDatabase db = createDataBase(context);
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "select imgid from cover where reportname = ?",
                    new String[]{String.valueOf(name)});
            // Returning early from inside try still runs the finally block, which closes the
            // cursor and the database.
            if (c.moveToNext()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return imgId;
    }

    public static void insertUpdateInfo(Context context, String serverID, String userID, String entryID) {
        // If any argument is empty, the insert is skipped without notice.
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(userID) || IFStringUtils.isEmpty(entryID)) {
            return;
        }

        SQLiteDatabase db = createDataBase(context);

        db
                .execSQL("insert into fsupdate(serverid, userid, updateid) values (?, ?, ?)",
                        new Object[]{serverID, userID, entryID});

        db.close();
    }

    public static void deleteUpdateInfo(Context context, String serverID, String userID, String entryID) {
        // The early return happens only when all three values are empty; with one or two empty,
        // the delete still runs and binds them.
        if(IFStringUtils.isEmpty(serverID) && IFStringUtils.isEmpty(userID) && IFStringUtils.isEmpty(entryID)) {
            return;
        }

        SQLiteDatabase db = createDataBase(context);

        db
                .execSQL("delete from fsupdate where serverid = ? and userid = ? and updateid = ?",
                        new Object[]{String.valueOf(serverID), String.valueOf(userID), String.valueOf(entryID)});

        db.close();
    }

    public static ArrayList<String> getUpdateInfo(Context context, String serverID, String userID) {
        ArrayList<String> entryIDList = new ArrayList<String>();
        // A missing server or user gives an empty list without opening the database.
        if(IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(userID)) {
            return entryIDList;
        }
        SQLiteDatabase db = createDataBase(context);
        Cursor c = db.rawQuery("select updateid from fsupdate where serverid = ? and userid = ?",
                new String[]{serverID, userID});

        while (c.moveToNext()) {
            // Ids come back exactly as stored, so entries saved by IFPushReceiver still carry
            // their '1' prefix.
            entryIDList.add(c.getString(0));
        }

        c.close();
        db.close();
        return entryIDList;
    }

    public static void insertUpdateConfig(Context context, String comp, String info) {
        // An empty component or info skips the insert, and nothing here prevents several rows for
        // one comp.
        if (IFStringUtils.isEmpty(comp) || IFStringUtils.isEmpty(info)) {
            return;
        }
        SQLiteDatabase db = createDataBase(context);
        db
                .execSQL("insert into updateconfig(comp, info) values (?, ?)",
                        new Object[]{comp, info});

        db.close();
    }


    public static void deleteUpdateconfig(Context context, String comp) {
        if (IFStringUtils.isEmpty(comp)) {
            return;
        }
        SQLiteDatabase db = createDataBase(context);
        // Removes every config row stored for this component.
        db
                .execSQL("delete from updateconfig where comp = ?",
                        new Object[]{comp});

        db.close();
    }

    public static String getUpdateConfig(Context context, String comp) {
        if (IFStringUtils.isEmpty(comp)) {
            return "";
        }
        SQLiteDatabase db = createDataBase(context);
        Cursor c = null;
        try {
            c = db.rawQuery("select info from updateconfig where comp = ?", new String[]{comp});
            // The loop returns on the first row; "" is returned for an empty comp, when no row
            // matches, or when the query fails.
            while (c.moveToNext()) {
                String config = c.getString(0);
                return config;
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return "";
    }

}
