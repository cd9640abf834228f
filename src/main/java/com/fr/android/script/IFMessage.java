/*
 * Shows Android toasts and alert, prompt and confirm dialogs for script code, and runs a script
 * callback when the user taps the positive button. Each dialog method builds an AlertDialog; on
 * the positive click it compiles the callback text into a Rhino function in the given scope and
 * calls it with that scope as both parent and this. Cancel buttons only close the dialog.
 */
package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFMessage {

    /**
     * Shows the given text, whatever the parameter is called, as a short-duration toast.
     */
    public static void toast(Context context, String url) {
        Toast toast = Toast.makeText(context, url, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The callback is JavaScript source that must evaluate to a function. This dialog has only the
     * positive button.
     */
    public static void alert(final Context context, final Scriptable scope, String title, String msg, final String callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // When IFStringUtils reports the callback as blank, no script runs and the button
                // only closes the dialog.
                if(IFStringUtils.isNotBlank(callback)){
                    // Uses the Rhino Context bound to the thread running the click handler. If
                    // none has been entered there, the compile call fails and the error is only
                    // logged.
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(
                                scope, callback, "callback", 1, null);
                        // Calls the function with no arguments.
                        fct.call(ctx, scope, scope, new Object[]{});
                    } catch (Exception e) {
                        // Any compile or runtime error is swallowed after logging only its
                        // message, so the dialog still closes below.
                        IFLogger.error(e.getMessage());
                    }
                }

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void prompt(final Context context, final Scriptable scope, String title, String msg, String defaultValue,final String callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The text field is the dialog's custom view and is prefilled with defaultValue. It is
        // final so the click handler can read it after the user edits it.
        final EditText input = new EditText(context);
        builder.setView(input);
        input.setText(defaultValue);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(IFStringUtils.isNotBlank(callback)){
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(
                                scope, callback, "callback", 1, null);
                        // Passes the field's current contents, as a string, as the only argument.
                        fct.call(ctx, scope, scope, new Object[]{input.getText().toString()});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }

                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; the callback never runs on this path.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Follows the same flow as alert, plus a cancel button. The callback runs only on the positive
     * button and receives no arguments.
     */
    public static void confirm(final Context context,final Scriptable scope, String title, String msg,final String callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(IFStringUtils.isNotBlank(callback)){
                    org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
                    try {
                        Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(
                                scope, callback, "callback", 1, null);
                        fct.call(ctx, scope, scope, new Object[]{});
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
