/*
 * Opens the app's database (IFAppConstants.DB_NAME, version DB_VERSION): a new one gets every
 * table of IFAppConstants and the demo server row; an older one that lacks a table gets it when
 * that table's probe query fails.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.app.IFAppConstants;
import com.fr.android.stable.IFLogger;

public class IFDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each probe beside the statement that creates its table.
     */
    private static final String[][] OPTIONAL_TABLES = {
            {IFAppConstants.DB_COVER_EXISTS, IFAppConstants.DB_REPORT_IMAGE_CREATE},
            {IFAppConstants.DB_LAUNCH_IMAGE_EXISTS, IFAppConstants.DB_LAUNCH_IMAGE_CREATE},
            {IFAppConstants.DB_FS_UPDATE_EXISTS, IFAppConstants.DB_FS_UPDATE_CREATE},
            {IFAppConstants.DB_FS_UPDATE_CONFIG_EXISTS, IFAppConstants.DB_FS_UPDATE_CONFIG_CREATE},
            {IFAppConstants.DB_TEMPLATE_STORAGE_EXISTS, IFAppConstants.DB_TEMPLATE_STORAGE_CREATE}
    };

    public IFDatabaseHelper(Context context, String name) {
        super(context, name, null, IFAppConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(IFAppConstants.DB_SERVER_TABLE_CREATE);
        db.execSQL(IFAppConstants.DB_DEMO_SERVER_CREATE);
        for (String[] table : OPTIONAL_TABLES) {
            db.execSQL(table[1]);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (db.isReadOnly()) {
            return;
        }
        for (String[] table : OPTIONAL_TABLES) {
            try {
                db.rawQuery(table[0], null).close();
            } catch (SQLiteException e) {
                IFLogger.info("creating missing table: " + table[1]);
                db.execSQL(table[1]);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
