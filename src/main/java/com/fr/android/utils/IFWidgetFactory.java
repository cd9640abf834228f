/*
 * Turns form layout JSON into the viewer's layouts and widgets: a fit layout for the device (the
 * landscape phone one on request) and, per item type, a chart, a report, an item group, a label
 * or a parameter widget with its converter. An unknown type gives null, which the layouts skip.
 */
package com.fr.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.widget.IFRadioCollector;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFWidgetFactory {

    /**
     * The device type picks the fit layout: pad or portrait phone. A JSONException thrown while
     * the layout reads its options is logged and null is returned, so callers must check for null.
     */
    public static IFLayout createLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        try {
            return IFContextManager.isPad() ? new IFFitLayout4Pad(context, jsCx, scope, options, sessionID, entryInfoID)
                    : new IFFitLayout4Phone(context, jsCx, scope, options, sessionID, entryInfoID);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Always builds the landscape phone layout, whatever the device type; a JSONException gives
     * null, as in createLayout.
     */
    public static IFLayout createHorizontalLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        try {
            return new IFFitLayout4PhoneHorizontal(context, jsCx, scope, options, sessionID, entryInfoID);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            return null;
        }
    }

    /**
     * The type string is tested against the built-in item types first. Every other type, including
     * "" when the option is missing, goes to the converter factory together with the "listeners"
     * array, which may be null.
     */
    public static IFWidget createWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        String type = options.optString("type");
        if (IFComparatorUtils.equals(type, "chart")) {
            return new IFChart(context, jsCx, scope, options, sessionID, entryInfoID);
        } else if (IFComparatorUtils.equals(type, "report")) {
            return new IFReportWidget(context, jsCx, scope, options, sessionID, entryInfoID);
        } else if (IFComparatorUtils.equals(type, "radiogroup") || IFComparatorUtils.equals(type, "checkboxgroup")) {
            return new IFRadioCollector(context, jsCx, scope, options, sessionID, entryInfoID);
        } else if (IFComparatorUtils.equals(type, "label")) {
            return new Label(context, jsCx, scope, options, sessionID, entryInfoID);
        }
        IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter(type, options.optJSONArray("listeners"));
        // No converter for the type means no widget; the null is returned for the layout to skip.
        if (converter == null) {
            return null;
        }
        String widgetName = options.optString("widgetName");
        // "label" falls back to the widget name when that option is absent, so
        // {"widgetName":"area"} gets the label "area".
        IFParameter parameter = new IFParameter(context, widgetName, options.optString("label", widgetName), converter, options, sessionID);
        // The parameter's constructor takes no script environment, so it is handed over here
        // before the widget is returned.
        parameter.setJsEnv(jsCx, scope);
        return parameter;
    }

    /** Charts and reports may take the whole screen. */
    public static boolean canFullScreen(String type) {
        // Exactly the two types for which createWidget builds an IFChart or an IFReportWidget.
        return IFComparatorUtils.equals(type, "chart") || IFComparatorUtils.equals(type, "report");
    }

    /** A label item: its value as plain text. */
    static class Label extends IFWidget {
        /**
         * Set only by createRenderer, so setText and getText depend on that method having run
         * first.
         */
        private TextView text;

        Label(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
            super(context, jsCx, scope, options, sessionID, entryInfoID);
            // The minimum height is 40 dp, converted to pixels for this device.
            setMinimumHeight(IFHelper.dip2px(context, 40));
        }

        @Override
        protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
            text = new TextView(context);
            // The label shows the "value" option as given, in a fixed dark grey, centred
            // vertically.
            text.setText(options.optString("value"));
            text.setTextColor(Color.parseColor("#333333"));
            text.setGravity(Gravity.CENTER_VERTICAL);
            return text;
        }

        @Override
        public boolean useMobileSize() {
            return false;
        }

        @Override
        public boolean isPlain() {
            return true;
        }

        @Override
        public void setText(String value) {
            text.setText(value);
        }

        @Override
        public String getText() {
            return text.getText().toString();
        }
    }
}
