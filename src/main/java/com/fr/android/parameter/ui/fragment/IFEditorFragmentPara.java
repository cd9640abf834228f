/*
 * Editor of one parameter, opened by the parameter's converter over the screen. Its arguments
 * carry the widget's options (JSONStr), server items (optionDependence), label, tag, index and the
 * type of the opener. Query closes it and returns the editor: to a form widget (type "widget")
 * by setting the widget's value and telling the form, otherwise to the parameter panel of the
 * form or report screen. Cancel only closes it.
 */
package com.fr.android.parameter.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.form.IFBaseFormViewActivity;
import com.fr.android.form.IFForm;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFEditorFragmentPara extends IFEditorFragment {
    /**
     * Built in onCreateView and read by returnResult, so query only works once the view exists.
     */
    private IFParaBaseEditor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        JSONObject options = new JSONObject();
        JSONArray dependence = null;
        try {
            // A missing JSONStr gives an empty object. If it fails to parse, options stay empty
            // and the item dependence is not read.
            options = new JSONObject(args.getString("JSONStr", "{}"));
            // When optionDependence is absent, dependence stays null and the editor falls back to
            // the items in the options.
            if (args.getString("optionDependence") != null) {
                dependence = new JSONArray(args.getString("optionDependence"));
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes the touches, so taps on the panel's empty space do not reach the
        // views under the fragment.
        root.setClickable(true);
        TextView title = new TextView(getActivity());
        // The label in the options wins over the label argument.
        title.setText(options.optString("label", args.getString("label")));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getActivity(), 48)));
        editor = IFParaWidgetEditorFactory.createEditor(getActivity(), options, dependence);
        // A height of 0 with weight 1 gives the editor all the room left between the title and the
        // toolbar.
        root.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        IFParameterToolbar toolbar = new IFParameterToolbar(getActivity());
        toolbar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        toolbar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        root.addView(toolbar);
        return root;
    }

    private void close() {
        getFragmentManager().popBackStack();
    }

    private void returnResult() {
        Activity activity = getActivity();
        Bundle args = getArguments();
        // The activity and arguments are taken before the fragment is popped, so the rest does not
        // rely on the fragment still being attached.
        close();
        if (activity instanceof IFBaseFormViewActivity) {
            IFBaseFormViewActivity formActivity = (IFBaseFormViewActivity) activity;
            // Only an editor opened for a form widget writes the value itself. Any other opener
            // from the form screen gets the index and the editor back.
            if (IFFitLayout.WIDGET_EDITOR.equals(args.getString("type"))) {
                IFForm form = formActivity.formUI;
                IFWidget widget = form == null ? null : form.getWidgetByName(args.getString("tag"));
                // A parameter keeps both the shown text and the server value, while any other
                // widget only gets the server value. When no widget has the tag, nothing is set,
                // but the form is still told.
                if (widget instanceof IFParameter) {
                    widget.setValue(editor.getValue());
                    ((IFParameter) widget).setRealValue(editor.getRealValue());
                } else if (widget != null) {
                    widget.setValue(editor.getRealValue());
                }
                formActivity.onFragmentReturn(args.getString("tag"));
            } else {
                // Screens other than form or report get nothing back, though the fragment is still
                // closed.
                formActivity.onFragParaReturn(args.getInt("index"), editor);
            }
        } else if (activity instanceof IFBaseReportViewActivity) {
            ((IFBaseReportViewActivity) activity).onFragParaReturn(args.getInt("index"), editor);
        }
    }
}
