/*
 * Converts a button widget: its label comes from the "text" field, clicking opens no editor, and
 * script listeners registered per event type are run by fireEvent. addListeners collects function
 * names keyed by event type. fireEvent later evaluates them in a Rhino scope with this converter
 * bound as _widget.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFButtonParameterConverter extends IFAbstractParameterConverter {
    /**
     * Created lazily by the first addListeners call; while it is null, fireEvent has nothing to
     * run.
     */
    private Map<String, List<String>> listenersMap;

    @Override
    public String convertText(String originValue, JSONObject jsonObject) {
        return jsonObject.optString("text", "");
    }

    @Override
    public int convertImage(Context context) {
        return 0;
    }

    @Override
    public void addListeners(String type, String name) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }

        if (listenersMap.get(type) == null) {
            listenersMap.put(type, new ArrayList<String>());
        }

        // Duplicates are kept, so a name registered twice runs twice.
        listenersMap.get(type).add(name);
    }

    @Override
    public void didClickItem(Context context, org.mozilla.javascript.Context rhinoContext,
                             Scriptable scriptable, JSONObject jsonObject, int widgetNum,
                             IFEditorFragment fragment) {
    }

    public void fireEvent(org.mozilla.javascript.Context rhinoContext, Scriptable sope, String event) {
        if (listenersMap == null) {
            return;
        }

        List<String> listeners = listenersMap.get(event);
        if (listeners == null) {
            return;
        }

        String functionNames = "";
        // Names are joined in reverse registration order: after "a" and then "b" are added,
        // functionNames is "b).apply(this);(a", so each listener gets its own apply call.
        for (int i = listeners.size(); i > 0; i--) {
            functionNames += listeners.get(i - 1);

            if (i > 1) {
                functionNames += ").apply(this);(";
            }
        }

        Scriptable closure = new NativeObject();
        // Parenting the closure on sope lets the script resolve names from that scope. _widget
        // exposes this converter as the this of the listener call.
        closure.setParentScope(sope);
        ScriptableObject.putProperty(closure, "_widget", this);

        try {
            String realScript = "(function(){(" + functionNames + ").apply(this)}).apply(_widget);";
            rhinoContext.evaluateString(closure, realScript, "parameter", 1, null);
        } catch (Exception e) {
            // Script errors are logged and swallowed, so a failing listener does not interrupt the
            // caller.
            IFLogger.error(e.getMessage());
        }
    }
}
