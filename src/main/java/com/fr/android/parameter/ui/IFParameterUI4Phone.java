/*
 * Parameter panel: a title, the list of parameters read from the "parameter" widgets of the
 * entry JSON (an array, or an object with "items"; containers stand for their first supported
 * child) and the cancel/query bar. Query checks that every parameter that may not be blank has a
 * value, then submits; the form screen sets its own query action instead. An editor's result is
 * written back to its parameter and passed on to the parameters depending on it.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Phone extends IFParameterUI {
    /**
     * Entries are kept in JSON order, minus the skipped items. Their indexes are the row positions
     * of the list, the indexes editors return and the error list entries.
     */
    protected List<IFParameter> parameters = new ArrayList<IFParameter>();
    protected IFParameterList list;
    /**
     * Holds the message of the last checkValid run and stays empty until the first run.
     */
    private String errorMsg = "";

    public IFParameterUI4Phone(Context context, Scriptable scope, org.mozilla.javascript.Context cx,
                               JSONObject paramsResult, String url, IFReportShowType showtype, int entryId) {
        super(context, scope, cx, paramsResult, url, showtype, entryId);
        setOrientation(VERTICAL);
        // The parameters are filled in before the list and its adapter are built at the lines
        // below, so both see every row from the start.
        initParameters(paramsResult);
        TextView title = new TextView(context);
        title.setText("参数");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 48)));
        list = new IFParameterList(context, jsCx, scope, parameters, sessionID);
        // A height of 0 with weight 1 gives the list all the height left between the 48dp title
        // and the toolbar.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // toolbar is a field of IFParameterUI that this constructor fills.
        toolbar = new IFParameterToolbar(context);
        addView(toolbar);
        toolbar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a valid panel, custom values are checked before submitting. On an invalid
                // one, the joined blank-field message goes to doParameterError.
                if (checkValid()) {
                    checkCustom();
                    doParameterOK();
                } else {
                    doParameterError(getErrorMsg());
                }
            }
        });
    }

    private void initParameters(JSONObject paramsResult) {
        JSONArray items = paramsResult.optJSONArray("parameter");
        // "parameter" may be the array itself or an object holding it under "items". When it is
        // neither, no parameters are made.
        if (items == null && paramsResult.optJSONObject("parameter") != null) {
            items = paramsResult.optJSONObject("parameter").optJSONArray("items");
        }
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Array entries that are not objects are skipped.
            if (item == null) {
                continue;
            }
            // handleAbsolute runs before the type is read, so the type checked is that of the item
            // it returns.
            item = handleAbsolute(item);
            String type = item.optString("type");
            // Only types with an editor or one of the no-editor types are kept, so indexes count
            // kept items only. For example, items text, label, combo give text index 0 and combo
            // index 1.
            if (!IFParaWidgetEditorFactory.checkSupport(type) && !IFParaWidgetEditorFactory.hasNoEditor(type)) {
                continue;
            }
            String widgetName = item.optString("widgetName");
            // When the item has no label, the label falls back to the widget name.
            IFParameter parameter = new IFParameter(context, widgetName, item.optString("label", widgetName),
                    IFParameterConverterFactory.getParameterConverter(type, item.optJSONArray("listeners")), item, sessionID);
            // Each parameter gets the script environment before it joins the list.
            parameter.setJsEnv(jsCx, scope);
            parameters.add(parameter);
        }
    }

    @Override
    public IFWidget getWidgetByName(String name) {
        for (IFParameter parameter : parameters) {
            // The name is compared case-insensitively, the first match is returned, and null is
            // returned when nothing matches.
            if (IFComparatorUtils.equalsNoCap(parameter.getWidgetName(), name)) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public void setType(String type) {
        // The type is only passed on to the list's adapter.
        list.getParaAdapter().setType(type);
    }

    /** A parameter whose options say allowBlank false needs a value; the others are always valid. */
    @Override
    public boolean checkValid() {
        ArrayList<Integer> errors = new ArrayList<Integer>();
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < parameters.size(); i++) {
            IFParameter parameter = parameters.get(i);
            // The default of allowBlank is true, so only an explicit false makes a blank value an
            // error. For example, a blank "Area" adds its index and the line "Area 不能为空".
            if (!parameter.getOptions().optBoolean("allowBlank", true) && IFStringUtils.isBlank(parameter.getValue())) {
                errors.add(i);
                msg.append(parameter.getLabel()).append(" 不能为空\n");
            }
        }
        // trim drops the newline after the last message.
        errorMsg = msg.toString().trim();
        isValid = errors.isEmpty();
        // On success the adapter's error list is not touched here; entries leave it one at a time
        // in applyResult.
        if (!isValid) {
            list.getParaAdapter().setErrorList(errors);
            list.getParaAdapter().notifyDataSetChanged();
        }
        return isValid;
    }

    @Override
    public void checkCustom() {
        for (IFParameter parameter : parameters) {
            parameter.checkCustomValue();
        }
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    /** Widget name to server value of every parameter; buttons carry no value. */
    @Override
    public JSONObject getResultObject() {
        JSONObject result = new JSONObject();
        for (IFParameter parameter : parameters) {
            // checkbox is the only no-editor type still written, so button and freebutton
            // parameters stay out of the result.
            if (!IFParaWidgetEditorFactory.hasNoEditor(parameter.getType()) || "checkbox".equals(parameter.getType())) {
                addWidgetResultToJSON(result, parameter);
            }
        }
        return result;
    }

    @Override
    public void getEditorResult(int index, IFParaBaseEditor paraWidget) {
        // An editor that reports here already carries the plain list index.
        applyResult(index, paraWidget.getValue(), paraWidget.getRealValue());
    }

    /** The report screen's way back: request codes count from RESERVED_REQUEST_NUM. */
    @Override
    public void getResult(int index, String value, String realValue) {
        // For example, request code RESERVED_REQUEST_NUM + 2 becomes parameter index 2.
        applyResult(index - IFBaseReportViewActivity.RESERVED_REQUEST_NUM, value, realValue);
    }

    private void applyResult(int index, String value, String realValue) {
        // An index outside the list, such as one from a request code below the reserved number, is
        // ignored.
        if (index < 0 || index >= parameters.size()) {
            return;
        }
        IFParameter parameter = parameters.get(index);
        // Both values are stored before the linkage, because doLinkage reads this parameter's
        // getValue when it gathers the values that other parameters depend on.
        parameter.setValue(value);
        parameter.setRealValue(realValue);
        // The error mark is removed for this row whatever value came back.
        list.getParaAdapter().removeFromErrorList(index);
        list.doLinkage(index, realValue);
        list.doValueDep(parameter.getWidgetName(), value, realValue);
    }
}
