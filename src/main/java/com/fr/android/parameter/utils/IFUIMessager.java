/*
 * Shows the viewer's messages: toasts, and one dialog at a time (info, warning, error, a question
 * with buttons, a name input, a leave question). A dialog's own buttons call the given listeners
 * and leave closing to them (they call dismiss), so a listener can keep the dialog open; the
 * plain message dialogs close on their OK button. Showing a new dialog closes the one before.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

public class IFUIMessager {
    private static final int PADDING = 16;
    private static final int TITLE_SIZE = 18;
    private static final int TEXT_SIZE = 15;
    private static final int LONG_TOAST_MS = 2000;
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    private static Dialog dialog;
    private static Context owner;

    private IFUIMessager() {
    }

    public static void toast(Context context, String msg, int ms) {
        Toast.makeText(context, msg, ms > LONG_TOAST_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void info(Context context, String msg) {
        message(context, "提示", msg);
    }

    public static void warning(Context context, String msg) {
        message(context, "警告", msg);
    }

    public static void error(Context context, String msg) {
        message(context, "错误", msg);
    }

    public static void error(Context context, String title, String msg) {
        message(context, title, msg);
    }

    private static void message(Context context, String title, String msg) {
        show(context, title, msg, null, OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null);
    }

    /**
     * One button, which calls the listener.
     */
    public static void operation(Context context, String msg, View.OnClickListener okListener) {
        show(context, null, msg, null, OK, okListener, null);
    }

    /**
     * The OK button calls okListener, the cancel button cancelListener (or just closes when null).
     */
    public static void operation(Context context, String title, String msg, String okText,
                                 View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, title, msg, null, okText, okListener, cancelOrClose(cancelListener));
    }

    /**
     * An input under the title, filled with inOut[0]; every change is written back to inOut[0],
     * so the listeners read the typed text there.
     */
    public static void inputOperation(Context context, String title, String hint, String[] inOut, String okText,
                                      View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, title, hint, inOut, okText, okListener, cancelOrClose(cancelListener));
    }

    /**
     * Asks before leaving: OK closes the dialog and finishes the activity.
     */
    public static void exitDialog(Context context, String msg, final Activity activity) {
        show(context, null, msg, null, OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        }, cancelOrClose(null));
    }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            IFLogger.error("dialog already gone");
        }
        dialog = null;
        owner = null;
    }

    /**
     * Closes the dialog if it belongs to the given activity, which is going away.
     */
    public static void dismiss(Context context) {
        if (dialog != null && owner == context) {
            dismiss();
        }
    }

    private static View.OnClickListener cancelOrClose(View.OnClickListener cancelListener) {
        return cancelListener != null ? cancelListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private static void show(Context context, String title, String msg, final String[] inOut, String okText,
                             View.OnClickListener okListener, View.OnClickListener cancelListener) {
        dismiss();
        int pad = IFHelper.dip2px(context, PADDING);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (IFStringUtils.isNotEmpty(title)) {
            root.addView(text(context, title, TITLE_SIZE, IFUIConstants.TEXT_COLOR_DARK));
        }
        if (inOut != null) {
            EditText input = new EditText(context);
            input.setSingleLine(true);
            input.setHint(msg);
            input.setText(inOut[0]);
            input.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    inOut[0] = s.toString();
                }
            });
            root.addView(input);
        } else if (IFStringUtils.isNotEmpty(msg)) {
            root.addView(text(context, msg, TEXT_SIZE, IFUIConstants.TEXT_COLOR_LIGHT));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        if (cancelListener != null) {
            buttons.addView(button(context, CANCEL, cancelListener));
        }
        buttons.addView(button(context, IFStringUtils.isEmpty(okText) ? OK : okText, okListener));
        root.addView(buttons);

        owner = context;
        dialog = new Dialog(context, IFResourceUtil.getStyleId(context, "iosDialog"));
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    private static TextView text(Context context, String str, int size, int color) {
        TextView view = new TextView(context);
        view.setText(str);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setPadding(0, 0, 0, IFHelper.dip2px(context, PADDING / 2));
        return view;
    }

    private static Button button(Context context, String str, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(str);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setOnClickListener(listener);
        return button;
    }
}
