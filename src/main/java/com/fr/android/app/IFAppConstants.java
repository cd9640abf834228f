/*
 * Collects the fixed values for the app's local database and server list: the table-creation
 * statements, the statement that seeds a demo server row, single-column probe queries, and the
 * server-type codes and demo login values.
 */
package com.fr.android.app;

public class IFAppConstants {

	//数据库相关
    public static final String DB_NAME = "fr";
    /**
     * Each server row keeps its own credentials and an isAutologin integer flag alongside the
     * name, URL and type code.
     */
    public static final String DB_SERVER_TABLE_CREATE =
            "create table server(_id INTEGER PRIMARY KEY,servername text, serverurl text, servertype integer, username text,password text, isAutologin INTEGER)";
    public static final int DB_VERSION = 1;
    public static final String DB_REPORT_IMAGE_CREATE =
            "create table cover(reportname text primary key, imgid text)";
    public static final String DB_LAUNCH_IMAGE_CREATE =
            "Create table launch(_id integer primary key autoincrement,attachid text not null);";
    public static final String DB_FS_UPDATE_CREATE =
            "create table fsupdate(serverid text,userid text, updateid text)";
    public static final String DB_FS_UPDATE_CONFIG_CREATE =
            "create table updateconfig(comp text primary key, info text)";
    public static final String DB_TEMPLATE_STORAGE_CREATE =
            "create table tempstorage(serverurl text, username text, reportlet text,title text,error integer, tempdata text)";
    /**
     * The seed row repeats DEMO_SERVER_NAME, DEMO_SERVER_URL, DEMO_SERVER_USERNAME and
     * DEMO_SERVER_PASSWORD as literals and writes servertype '0', the DEMO_SERVER code, so a
     * change on either side must be copied to the other.
     */
    public static final String DB_DEMO_SERVER_CREATE =
            "insert into server(servername, serverurl, servertype, username, password, isAutologin) values('Demo服务器', 'http://www.appserver.example:8889/app/ReportServer', '0', 'demo', 'demo', 1)";

    /**
     * Each probe selects one column of one table created above, so running it fails if that table
     * or column is absent.
     */
    public static final String DB_COVER_EXISTS = "select imgid from cover";
    public static final String DB_LAUNCH_IMAGE_EXISTS = "select attachid from launch";
    public static final String DB_FS_UPDATE_EXISTS = "select updateid from fsupdate";
    public static final String DB_FS_UPDATE_CONFIG_EXISTS = "select info from updateconfig";
    public static final String DB_TEMPLATE_STORAGE_EXISTS = "select reportlet from tempstorage";

	//服务器相关
    public static final int DEMO_SERVER = 0;
    public static final int USER_SERVER = 1;
    public static final int SELECTED_SERVER = 2;
    public static final String DEMO_SERVER_NAME = "Demo服务器";
    public static final String DEMO_SERVER_URL = "http://www.appserver.example:8889/app/ReportServer";
    public static final String DEMO_SERVER_USERNAME = "demo";
    public static final String DEMO_SERVER_PASSWORD = "demo";



}
