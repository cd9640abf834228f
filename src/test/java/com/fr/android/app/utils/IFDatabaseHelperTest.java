package com.fr.android.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.app.IFAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server list's database: a new one holds the demo server, unselected, and a table missing
 * from an older database is made again when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class IFDatabaseHelperTest {

    @Test
    public void newDatabaseHoldsDemoServerAndMissingTablesComeBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", IFDatabaseDealer.getServerId(context, IFAppConstants.DEMO_SERVER_NAME,
                IFAppConstants.DEMO_SERVER_URL));
        assertTrue(IFDatabaseDealer.isNoServerSelected(context));

        SQLiteDatabase db = new IFDatabaseHelper(context, IFAppConstants.DB_NAME).getWritableDatabase();
        db.execSQL("drop table tempstorage");
        db.close();
        db = new IFDatabaseHelper(context, IFAppConstants.DB_NAME).getWritableDatabase();
        db.rawQuery(IFAppConstants.DB_TEMPLATE_STORAGE_EXISTS, null).close();
        db.close();
    }
}
