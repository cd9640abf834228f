package com.fr.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.utils.http.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The report server's requests as the viewer sends them: fields from the query and the form body
 * arrive once each, the session cookie is kept, and a reply that is not JSON fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class IFNetworkHelperTest {
    /**
     * Shared by all tests: created in startEcho and stopped once after the class.
     */
    private static HttpServer server;
    private static String base;

    /** Echoes every field as name -> values joined by "|"; "reply=text" answers plain text. */
    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back after start to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/WebReport/ReportServer", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole body is read before answering; read returns -1 at end of stream, which
            // ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> fields = new HashMap<String, String>();
            // Query and body are joined with "&" so one pass splits both; an empty query or body
            // only adds empty pieces, which the "=" check skips.
            for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
                if (pair.contains("=")) {
                    // A limit of 2 keeps any further "=" inside the value.
                    String[] kv = pair.split("=", 2);
                    String k = URLDecoder.decode(kv[0], "UTF-8");
                    String v = URLDecoder.decode(kv[1], "UTF-8");
                    // A repeated name appends its value after "|", e.g. op=a in the query and op=a
                    // in the body give "a|a", so an exact match in a test proves the field was
                    // sent once.
                    fields.put(k, fields.containsKey(k) ? fields.get(k) + "|" + v : v);
                }
            }
            // Only load_content requests wait 500 ms; if the wait is interrupted the handler
            // returns without replying.
            if ("load_content".equals(fields.get("cmd"))) {
                try {
                    Thread.sleep(500); // the cancel test's reply comes after the cancel
                } catch (InterruptedException e) {
                    return;
                }
            }
            // reply=text makes the body "not json", which the JSON loaders must treat as a
            // failure.
            String reply = "text".equals(fields.get("reply")) ? "not json" : new JSONObject(fields).toString();
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
            byte[] out = reply.getBytes("UTF-8");
            // The length given is the exact byte count of the UTF-8 reply.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/WebReport/ReportServer";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Records whichever callback arrives; done is set on both the success and the failure path.
     */
    private static final class Result<T> implements Callback<T> {
        T value;
        boolean done;
        boolean failed;

        public void load(T result) {
            value = result;
            done = true;
        }

        public void loadFail() {
            failed = true;
            done = true;
        }

        /**
         * Waits up to 500 rounds of 10 ms, idling the main looper each round so callbacks posted
         * there run; fails with "no reply" if neither callback came.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply", done);
            return this;
        }
    }

    @Test
    public void offlineWriteSessionRequestCarriesOpCmdAndParametersAndKeepsCookie() throws Exception {
        IFContextManager.setCurrentUrl(base);
        Result<String> result = new Result<String>();
        // The reply is the echo of the request, so its fields are exactly what the helper sent.
        IFTempStorageDataHelper.doGetOfflineWriteSession("7", result);
        JSONObject fields = new JSONObject(result.await().value);
        assertEquals("fs_main", fields.getString("op"));
        assertEquals("entry_report", fields.getString("cmd"));
        assertEquals("7", fields.getString("id"));
        assertEquals("true", fields.getString("isWriteOfflinePage"));
        // The Set-Cookie header from the echo is expected to end up in HttpUtil's static
        // appCookie.
        assertEquals("JSESSIONID", HttpUtil.appCookie.getName());
        assertEquals("s1", HttpUtil.appCookie.getValue());
    }

    @Test
    public void opAlreadyInUrlIsNotSentTwiceAndNullOpIsLeftOut() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", "9");
        Result<JSONObject> chart = new Result<JSONObject>();
        // op is both in the URL and passed as an argument; the echo would show
        // "chartrelate|chartrelate" if it were sent twice.
        IFNetworkHelper.loadJSONDataAsync(base + "?op=chartrelate&a=1", "chartrelate", "click", params, chart);
        assertEquals("chartrelate", chart.await().value.getString("op"));
        assertEquals("click", chart.value.getString("cmd"));

        Result<JSONObject> bare = new Result<JSONObject>();
        // An empty reply object means nothing was sent at all: no op, and not even an empty cmd
        // field.
        IFNetworkHelper.loadJSONDataAsync(base, null, "", null, bare);
        assertTrue(bare.await().value.length() == 0);
    }

    @Test
    public void replyThatIsNotJsonFailsAndNullCallbackIsAllowed() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reply", "text");
        // A null callback with a non-JSON reply must complete without throwing.
        IFNetworkHelper.loadTextString(base, "closesessionid", null, params, null);
        Result<JSONObject> result = new Result<JSONObject>();
        IFNetworkHelper.loadJSONDataAsync(base, "x", null, params, result);
        assertTrue(result.await().failed);
        assertNull(result.value);
    }

    @Test
    public void cancellingTheWaitingDialogStopsTheLoadAndTellsTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous callback set flags the test reads afterwards.
        final boolean[] cancelled = {false};
        final boolean[] loaded = {false};
        // cmd load_content makes the server hold its reply 500 ms, leaving time to cancel first.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(base, "fr_form", "load_content", null,
                new CallbackWithCancel<JSONObject>() {
                    public void load(JSONObject result) {
                        loaded[0] = true;
                    }

                    public void loadFail() {
                    }

                    public void loadCancel() {
                        cancelled[0] = true;
                    }
                }, activity);
        // The wait dialog is already showing when the call returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // 800 ms outlasts the server's 500 ms delay, so the reply has arrived before the second
        // idle; load must still not have been called.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(loaded[0]);
    }
}
