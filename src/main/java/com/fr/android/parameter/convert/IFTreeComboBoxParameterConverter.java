/*
 * Converts tree combo box parameter values between the stored option form and display text. Stored
 * values separate entries with ';', display strings use '、', and ',' separates path levels inside
 * an entry. convertPara normalises the value, rebuilds the data list when a changed value is not a
 * full path, and writes the value back into the options. convertValue4Label turns values into
 * labels through the value-to-text tree held in controlAttr.data and its ChildNodes.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTreeComboBoxParameterConverter extends IFAbstractParameterConverter {
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }
    @Override
    public JSONObject convertPara(JSONObject options){
        String value = readValueFromOption( options);
        convertPara(value, options);
        return options;
    }
    @Override
    public JSONObject convertPara(String value, JSONObject options){
        if(options == null){
            return options;
        }
        // Drops one leading ';', so ";a;b" becomes "a;b"; a lone ";" is kept rather than left
        // empty.
        if(IFStringUtils.isNotEmpty(value) && value.startsWith(";")){
            if(value.length() > 1){
                value = value.substring(1);
            }
        }
        // With returnFullPath off, a value that differs from the stored "value" string gets a data
        // list rebuilt from its own ';'-separated tokens.
        if(!options.optBoolean("returnFullPath")){
            if(!IFComparatorUtils.equals(value, options.optString("value"))){
                JSONObject controlAttr = options.optJSONObject("controlAttr");
                if(controlAttr == null){
                    controlAttr = new JSONObject();
                }
                try {
                    controlAttr.put("data", generateDataArray(value));
                    options.put("controlAttr", controlAttr);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        writeValue2Option(value, options);

        return options;
    }
    @Override
    public String reconvertValue(String s, JSONObject options){
        // Display form only: "a;b" becomes "a、b". s must not be null.
        return s.replace(";", "、");
    }
    @Override
    public String convertValue(String value, JSONObject options){
        // The value is read from options, not the argument. Full paths are split on ';' and joined
        // with '、', and split drops trailing empty tokens, so "a;b;" gives "a、b". Otherwise each
        // delimiter becomes '、'.
        boolean returnFullPath = options.optBoolean("returnFullPath", false);
        String realValue = readValueFromOption(options);
        if(IFStringUtils.isNotEmpty( realValue)){
            if(returnFullPath)
            {
                realValue = IFStableUtils.join(realValue.split(";"),"、");
            } else {
                realValue = realValue.replace(getDelimiter(options), "、");
            }
        }
        return realValue;
    }
    @Override
    public String convertRealValue(String s, JSONObject options){
        return readValueFromOption(options);
    }

    @Override
    public JSONArray generateDataArray( String v){
        JSONArray jsonArray = new JSONArray();
        String[] valueList = v.split(";");
        for(String value :valueList){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("text", value);
                jsonObject.put("value", value);
                jsonObject.put("id", "edited");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public void setOriginalValue(String s){
    }
    @Override
    public String convertToShortPath(String v){
        // Keeps the last path level of each '、' entry: "A,B,C、D,E" becomes "C、E". The loop stops
        // at a comma at index 0, so ",x" stays ",x".
        String realValue = v;
        if(IFStringUtils.isNotEmpty( realValue)){
            String[] valueList = realValue.split("、") ;
            for(int i = 0 ; i < valueList.length ; i ++){
                int level = valueList[i].indexOf(",") ;
                while(level > 0){
                    valueList[i] = valueList[i].substring(level + 1);
                    level = valueList[i].indexOf(",");
                }
            }
            realValue = IFStableUtils.join(valueList, "、");
        }
        return realValue;
    }
    @Override
    public  String convertValue4Label(String v, String realValueText, JSONObject options) {
        String realValue = realValueText;
        boolean success = false;
        if(IFStringUtils.isNotEmpty( realValue)){
            String delimiter = getDelimiter(options);
            JSONObject controlAttr=options.optJSONObject("controlAttr");
            if(controlAttr != null){
                Map<String, String> keyMap = new HashMap<String, String>();
                JSONArray data = controlAttr.optJSONArray("data");
                if(data != null && data.length() > 0){
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        if(jsonObject != null){
                            add2Map(keyMap, jsonObject);
                        }
                    }
                    String[] valueList = realValue.split(Pattern.quote(delimiter));
                    realValue = "";
                    for(int i = 0 ; i < valueList.length ; i ++){
                        String[] sectors = valueList[i].split(",");
                        for(int j = 0 ; j < sectors.length ; j ++){
                            String key = sectors[j];
                            String convert = keyMap.get(key);
                            if(IFStringUtils.isEmpty(convert)){
                                convert = key;
                            } else {
                                success = true;
                            }
                            // Separators are added only between pieces, so the output keeps the
                            // input's shape.
                            if(j < sectors.length - 1){
                                realValue += convert + ",";
                            } else {
                                realValue += convert;
                            }
                        }
                        if(i < valueList.length - 1){
                            realValue += delimiter;
                        }
                    }
                }
            }
        }

        return success ? realValue : v;
    }

    private void add2Map(Map<String, String> keyMap, JSONObject jsonObject) {
        // Depth-first walk over ChildNodes; a value seen twice keeps the text of the later node
        // visited.
        if(jsonObject != null){
            keyMap.put(jsonObject.optString("value"), jsonObject.optString("text"));
            JSONArray child = jsonObject.optJSONArray("ChildNodes");
            if(child != null){
                for (int i = 0; i < child.length(); i++) {
                    JSONObject childUnit = child.optJSONObject(i);
                    add2Map(keyMap, childUnit);
                }
            }
        }
    }
}
