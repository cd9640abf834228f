/*
 * Sends the viewer's requests to the report server: url plus the op and cmd fields and the
 * other parameters, as a form post (getStringData sends a GET). A null or empty op or cmd is left
 * out, and so is a field that the URL's own query already holds (a link such as "...?op=x" keeps
 * its op). The reply reaches the callback on the calling thread as text, a JSON object or a JSON
 * array; a failed request, an error status or a reply that does not parse gives loadFail. A null
 * callback means the reply is not wanted. The loaders with a Context show a waiting dialog until
 * the reply comes; cancelling it stops the request and tells a CallbackWithCancel through
 * loadCancel, any other callback through loadFail.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.http.HttpUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

public class IFNetworkHelper {
    /**
     * SERVER_ENCODE is used twice per request: as the content encoding of the sent parameters, and
     * as the charset the response handler decodes the reply text with.
     */
    public static final String SERVER_ENCODE = "UTF-8";

    private IFNetworkHelper() {
    }

    /**
     * What a reply becomes before it reaches a callback.
     */
    private abstract static class Reply {
        /**
         * May be null, and then success, fail and cancel all return without doing anything, so a
         * fire-and-forget request needs no callback object.
         */
        final Callback callback;

        Reply(Callback callback) {
            this.callback = callback;
        }

        abstract Object parse(String text) throws JSONException;

        /**
         * The reply is parsed before load is called, so a JSON callback only ever receives a built
         * JSONObject or JSONArray. Text that does not parse is logged and handed to fail as the
         * status instead, and load is then never called.
         */
        void success(String text) {
            if (callback == null) {
                return;
            }
            Object result;
            try {
                result = parse(text);
            } catch (JSONException e) {
                IFLogger.error("reply is not JSON: " + text);
                fail(text, e);
                return;
            }
            callback.load(result);
        }

        /**
         * A FinishCallBack gets the status text and the throwable. The status is the reply body,
         * "no url", "error", or the text that did not parse, and the throwable may be null. Any
         * other callback just gets loadFail with no detail.
         */
        void fail(String status, Throwable throwable) {
            if (callback instanceof FinishCallBack) {
                ((FinishCallBack) callback).loadFail(status, throwable);
            } else if (callback != null) {
                callback.loadFail();
            }
        }

        /**
         * Called from the waiting dialog's cancel listener, after the request handle has been
         * cancelled and the flag in send has been set.
         */
        void cancel() {
            if (callback instanceof CallbackWithCancel) {
                ((CallbackWithCancel) callback).loadCancel();
            } else if (callback != null) {
                callback.loadFail();
            }
        }
    }

    /**
     * The three factories differ only in parse. text passes the body through unchanged, while
     * object and array build org.json values and throw JSONException when the text is not an
     * object or an array respectively.
     */
    private static Reply text(Callback<String> callback) {
        return new Reply(callback) {
            Object parse(String text) {
                return text;
            }
        };
    }

    private static Reply object(Callback<JSONObject> callback) {
        return new Reply(callback) {
            Object parse(String text) throws JSONException {
                return new JSONObject(text);
            }
        };
    }

    private static Reply array(Callback<JSONArray> callback) {
        return new Reply(callback) {
            Object parse(String text) throws JSONException {
                return new JSONArray(text);
            }
        };
    }

    /**
     * The query is prefixed with '&' so that the first field matches like the others and one name
     * cannot match the end of another. For "h/view?op=form&cmd=x" and "op" the test string is
     * "&op=form&cmd=x", which contains "&op=". A field named "top" would give "&top=", which does
     * not contain "&op=".
     */
    private static boolean inQuery(String url, String name) {
        int q = url.indexOf('?');
        return q >= 0 && ("&" + url.substring(q + 1)).contains("&" + name + "=");
    }

    /**
     * post picks POST or GET. waitContext tags the request in the shared client, so
     * HttpUtil.cancelRequests(context) can stop it, and it hosts the waiting dialog; with null
     * there is neither.
     */
    private static void send(boolean post, String url, String op, String cmd, Map params,
                             final Reply reply, Context waitContext) {
        // An empty url fails at once: nothing is sent and no dialog is created.
        if (IFStringUtils.isEmpty(url)) {
            reply.fail("no url", null);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding(SERVER_ENCODE);
        if (IFStringUtils.isNotEmpty(op) && !inQuery(url, "op")) {
            requestParams.put("op", op);
        }
        if (IFStringUtils.isNotEmpty(cmd) && !inQuery(url, "cmd")) {
            requestParams.put("cmd", cmd);
        }
        // Entries with a null key or value are skipped. The others are sent as their toString
        // text, so an Integer 5 goes out as "5", and a key already in the URL's query is left out.
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null && entry.getValue() != null && !inQuery(url, entry.getKey().toString())) {
                    requestParams.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        // Null when waitContext is not an Activity or is finishing; every later use checks for
        // that.
        final Dialog dialog = createWaitingDialog(waitContext);
        // A reply that was already on its way when the user cancelled is dropped.
        final boolean[] cancelled = {false};
        TextHttpResponseHandler handler = new TextHttpResponseHandler(SERVER_ENCODE) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The session cookie is copied before the callback runs, so code in the callback
                // that reads HttpUtil.appCookie sees the cookie from this reply. A failed request
                // leaves appCookie unchanged.
                HttpUtil.keepSessionCookie();
                // The dialog is dismissed before the callback, even when the reply is being
                // dropped; dismiss does nothing if it is already gone.
                dismiss(dialog);
                if (!cancelled[0]) {
                    reply.success(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismiss(dialog);
                // After a cancel the callback has already been told through reply.cancel, so a
                // failure raised by stopping the request is not reported a second time.
                if (cancelled[0]) {
                    return;
                }
                IFLogger.error("request failed: " + statusCode + " " + throwable);
                // A failure with no body reaches the callback with the status "error".
                reply.fail(responseString == null ? "error" : responseString, throwable);
            }
        };
        try {
            // show comes only after send returns, so if building or sending the request throws,
            // the catch below reports it through fail and the dialog is never shown.
            final RequestHandle handle = HttpUtil.send(waitContext, post, url, requestParams, handler);
            if (dialog != null) {
                // The listener is attached after the handle exists, because it must cancel that
                // handle, and before show, so the dialog cannot be cancelled without it.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        cancelled[0] = true;
                        handle.cancel(true);
                        reply.cancel();
                    }
                });
                dialog.show();
            }
        } catch (RuntimeException e) {
            IFLogger.error("request not sent: " + url, e);
            reply.fail("error", e);
        }
    }

    /**
     * Only a live Activity can host the dialog. setCancelable lets the back key cancel the
     * request, while touches outside the dialog do not. The style, layout and view ids are looked
     * up by name at run time.
     */
    private static Dialog createWaitingDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(context, IFResourceUtil.getStyleId(context, "iosWaitingDialog"));
        dialog.setContentView(IFResourceUtil.getLayoutId(context, "custom_progress_dialog"));
        TextView text = (TextView) dialog.findViewById(IFResourceUtil.getId(context, "tvProcess"));
        text.setText("加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A dismiss that throws, for example once the hosting window is gone, is only logged, so the
     * reply still reaches its callback.
     */
    private static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            IFLogger.error("waiting dialog already gone");
        }
    }

    /**
     * A text POST with no dialog.
     */
    public static void loadTextString(String url, String op, String cmd, Map<String, String> params,
                                      Callback<String> callback) {
        send(true, url, op, cmd, params, text(callback), null);
    }

    /**
     * A text POST with a waiting dialog shown on the given Activity until the reply comes or the
     * user cancels.
     */
    public static void loadTextStringWithWaitDailog(String url, String op, String cmd, Map<String, String> params,
                                                    Callback<String> callback, Context context) {
        send(true, url, op, cmd, params, text(callback), context);
    }

    /**
     * Same as loadTextStringWithWaitDailog but accepts a raw Map; its entries are still sent as
     * their toString text.
     */
    public static void loadTextStringWithWaitingDailog(String url, String op, String cmd, Map params,
                                                       Callback<String> callback, Context context) {
        loadTextStringWithWaitDailog(url, op, cmd, params, callback, context);
    }

    /**
     * Takes a FinishCallBack, so a failure carries the status text and the throwable.
     */
    public static void loadTextStringWithAjax(String url, String op, String cmd, Map<String, String> params,
                                              FinishCallBack<String> callback) {
        send(true, url, op, cmd, params, text(callback), null);
    }

    /**
     * The only GET loader; its parameters go out in the URL's query rather than in a form body.
     */
    public static void getStringData(String url, String op, String cmd, Map<String, String> params,
                                     Callback<String> callback) {
        send(false, url, op, cmd, params, text(callback), null);
    }

    /**
     * A reply that is valid JSON but not an object, such as "[1,2]", fails to parse and ends in
     * loadFail.
     */
    public static void loadJSONDataAsync(String url, String op, String cmd, Map params,
                                         Callback<JSONObject> callback) {
        send(true, url, op, cmd, params, object(callback), null);
    }

    /**
     * As loadJSONDataAsync, with the waiting dialog shown on the given context.
     */
    public static void loadJSONDataAsyncWithWaitDialog(String url, String op, String cmd, Map params,
                                                       Callback<JSONObject> callback, Context context) {
        send(true, url, op, cmd, params, object(callback), context);
    }

    public static void loadJSONArrayAsync(String url, String op, String cmd, Map params,
                                          Callback<JSONArray> callback) {
        // A reply that is not a JSON array ends in loadFail rather than load.
        send(true, url, op, cmd, params, array(callback), null);
    }

    /**
     * Whether the device has a connected network; without a registered device context it is
     * taken as connected.
     */
    public static boolean isNetworkConnect() {
        Context context = IFContextManager.getDeviceContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
