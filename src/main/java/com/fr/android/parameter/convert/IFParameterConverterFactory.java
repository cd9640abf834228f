/*
 * Maps widget type strings to converter classes and builds a new converter, with its event
 * listeners registered, for each call. An unknown type gives null, and the parameter then works
 * without a converter.
 */
package com.fr.android.parameter.convert;

import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParameterConverterFactory {
    /**
     * Keys are case-sensitive, which is why both "treeComboBox" and "treecombobox" are listed;
     * several types share one class.
     */
    private static Map<String, Class<? extends IFParameterConverter>> map = new HashMap<String, Class<? extends IFParameterConverter>>();

    static {
        map.put("text", IFTextParameterConverter.class);
        map.put("textarea", IFTextAreaParameterConverter.class);
        map.put("password", IFPasswordParameterConverter.class);
        map.put("number", IFNumberParameterConverter.class);

        map.put("combo", IFComboParameterConverter.class);
        map.put("combocheckbox", IFTagComboBoxParameterConverter.class);
        map.put("tagcombocheckbox", IFTagComboBoxParameterConverter.class);

        map.put("treeComboBox", IFTreeComboBoxParameterConverter.class);
        map.put("treecombobox", IFTreeComboBoxParameterConverter.class);
        map.put("tree", IFTreeComboBoxParameterConverter.class);

        map.put("radiogroup", IFRadioGroupParameterConverter.class);
        map.put("checkboxgroup", IFCheckboxGroupParameterConverter.class);
        map.put("checkbox", IFCheckboxParameterConverter.class);

        map.put("datetime", IFDateTimeParameterConverter.class);

        map.put("button", IFButtonParameterConverter.class);
        map.put("freebutton", IFButtonParameterConverter.class);
    }

    /**
     * Builds a fresh instance on every call through the no-argument constructor, so converters are
     * never shared between widgets.
     */
    public static IFParameterConverter getParameterConverter(String type, JSONArray listeners){
        Class<? extends IFParameterConverter> clazz = map.get(type);
        if (clazz != null){
            try {
                IFParameterConverter converter = clazz.newInstance();
                // Each listener's "eventName" and "action" are passed on, and missing keys arrive
                // as "".
                if (listeners != null){
                    for (int i = 0; i < listeners.length(); i++){
                        JSONObject event = listeners.optJSONObject(i);
                        converter.addListeners(event.optString("eventName"), event.optString("action"));
                    }
                }
                return converter;
            }catch (InstantiationException e){
                // A failed instantiation is logged, and null is returned as for an unknown type.
                IFLogger.error(e.getMessage(), e);
            }catch (IllegalAccessException e){
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }
}
