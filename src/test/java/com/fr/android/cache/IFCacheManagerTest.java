/*
 * Checks the draft store and the form and chart caches of IFCacheManager against the Robolectric
 * database. Drafts are written under a server URL, user, entry id and draft name and read back by
 * that name. IFTempStorageDataHelper then groups them per entry. The first test closes its manager
 * with closeDB before getData reads, then opens a new one for the delete.
 */
package com.fr.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.utils.IFContextManager;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drafts of write reports as the report screen stores them and the drafts page reads them back:
 * kept per server, user and entry, grouped per entry, updated and deleted by name.
 */
@RunWith(RobolectricTestRunner.class)
public class IFCacheManagerTest {

    @Test
    public void draftsAreKeptPerUserAndGroupedPerEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The current URL and user are set before any write, and url is read back from
        // IFContextManager, so every call uses the same value.
        IFContextManager.setCurrentUrl("http://127.0.0.1/WebReport/ReportServer");
        IFContextManager.setCurrentUser("demo");
        IFCacheManager cache = new IFCacheManager(context);
        String url = IFContextManager.getCurrentUrl();
        cache.insertTempStorageData(context, url, "demo", "Sales", "12", "Sales1", "[]", "{\"v\":1}");
        cache.insertTempStorageData(context, url, "demo", "Sales", "12", "Sales2", "[]", "{\"v\":2}");
        // The same draft name under user other gets its own row; the delete below must leave it in
        // place.
        cache.insertTempStorageData(context, url, "other", "Sales", "12", "Sales1", "[]", "{\"v\":3}");
        // The update replaces Sales2's data in place: two names remain, and the data read back is
        // v 4.
        cache.updateTempStorage(context, url, "demo", "12", "Sales2", "[{\"local\":true}]", "{\"v\":4}");
        assertEquals(Arrays.asList("Sales1", "Sales2"), cache.getTempStorageNames(context, url, "demo", "12"));
        assertEquals("{\"v\":4}", cache.getTempStorageData(context, url, "demo", "12", "Sales2"));
        cache.closeDB();

        JSONArray entries = IFTempStorageDataHelper.getData(context);
        // Only demo's two drafts of entry 12 appear, as one entry holding two data items.
        assertEquals(1, entries.length());
        JSONObject entry = entries.getJSONObject(0);
        assertEquals("Sales", entry.getString("reportlet"));
        assertEquals("12", entry.getString("entryid"));
        assertEquals(2, entry.getJSONArray("data").length());

        cache = new IFCacheManager(context);
        cache.deleteTempStorage(context, url, "demo", "12", "Sales1");
        assertNull(cache.getTempStorageData(context, url, "demo", "12", "Sales1"));
        // Deleting demo's Sales1 leaves other's draft of the same name and entry, with v 3.
        assertEquals("{\"v\":3}", cache.getTempStorageData(context, url, "other", "12", "Sales1"));
        cache.closeDB();
    }

    @Test
    public void chartCacheAnswersEmptyUntilStoredAndFormPagesAreKeptPerPage() throws Exception {
        IFCacheManager cache = new IFCacheManager(RuntimeEnvironment.getApplication());
        // Before anything is stored, the widget answer is an object without content, not null, so
        // optJSONObject can be called on it.
        assertNull(cache.getFormChartWidget(3, "chart0").optJSONObject("content"));
        cache.cacheFormChartWidget(3, "chart0", new JSONObject("{\"a\":1}"));
        // Caching the same widget twice keeps the last value, 2.
        cache.cacheFormChartWidget(3, "chart0", new JSONObject("{\"a\":2}"));
        assertEquals(2, cache.getFormChartWidget(3, "chart0").getJSONObject("content").getInt("a"));
        cache.cacheFormReportWidget(3, "report0", 2, new JSONObject("{\"p\":2}"));
        // Form report pages are stored per page number: only page 2 was cached, so page 1 answers
        // null.
        assertNull(cache.getFormWidgetReportPage(3, "report0", 1));
        assertEquals(2, cache.getFormWidgetReportPage(3, "report0", 2).getInt("p"));
        cache.closeDB();
    }
}
