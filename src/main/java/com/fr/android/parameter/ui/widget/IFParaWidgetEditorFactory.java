/*
 * Knows the parameter widget types: which have an editor, which are toggled in their row, which
 * send a JSON array and which are containers whose first supported child stands for them. It
 * builds the editor for a type: a text field for typed values and a choice list for the types
 * that choose among items (a tree's nodes are listed with their children indented).
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParaWidgetEditorFactory {
    /**
     * Together, these lists sort every type: TEXT_TYPES and CHOICE_TYPES get an editor,
     * MULTI_TYPES is the part of CHOICE_TYPES that allows several choices, and NO_EDITOR_TYPES
     * belong to neither.
     */
    private static final List<String> TEXT_TYPES = Arrays.asList("text", "textarea", "password", "number", "datetime");
    private static final List<String> CHOICE_TYPES = Arrays.asList("combo", "combocheckbox", "tagcombocheckbox",
            "treeComboBox", "treecombobox", "tree", "radiogroup", "checkboxgroup");
    private static final List<String> MULTI_TYPES = Arrays.asList("combocheckbox", "tagcombocheckbox", "checkboxgroup",
            "treeComboBox", "treecombobox", "tree");
    private static final List<String> NO_EDITOR_TYPES = Arrays.asList("checkbox", "button", "freebutton");

    /**
     * True only for the multi-choice types, such as combocheckbox or tree; combo and radiogroup
     * choose one item.
     */
    public static boolean needJSONArray(String type) {
        return MULTI_TYPES.contains(type);
    }

    public static boolean hasNoEditor(String type) {
        return NO_EDITOR_TYPES.contains(type);
    }

    /**
     * Only "absolute" counts as a container type.
     */
    public static boolean compatChildElement(String type) {
        return "absolute".equals(type);
    }

    public static boolean checkSupport(String type) {
        // The no-editor types return false here, so callers test hasNoEditor separately to keep
        // them.
        return TEXT_TYPES.contains(type) || CHOICE_TYPES.contains(type);
    }

    /** The editor for a widget's options; dependence, when given, replaces the options' items. */
    public static IFParaBaseEditor createEditor(Context context, JSONObject options, JSONArray dependence) {
        String type = options.optString("type");
        // Only choice types get a list. Every other type, unknown ones included, falls through to
        // a text field.
        if (CHOICE_TYPES.contains(type)) {
            JSONObject controlAttr = options.optJSONObject("controlAttr");
            // Server items passed as dependence win over controlAttr's data. With neither, the
            // choice list is empty.
            JSONArray data = dependence != null ? dependence : controlAttr == null ? null : controlAttr.optJSONArray("data");
            return new ChoiceEditor(context, type, options, data);
        }
        return new TextEditor(context, type, currentValue(options));
    }

    static String currentValue(JSONObject options) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        // controlAttr's "value" wins whenever the key exists, even when it holds JSON null.
        Object value = controlAttr != null && controlAttr.has("value") ? controlAttr.opt("value") : options.opt("value");
        // An array is joined with the widget's delimiter, "," by default, so ["a","b"] becomes
        // "a,b".
        if (value instanceof JSONArray) {
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                values.add(((JSONArray) value).optString(i));
            }
            return IFStringUtils.join(options.optString("delimiter", ","), values);
        }
        // A missing value or JSON null gives an empty string rather than "null".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    static class TextEditor extends IFParaBaseEditor {
        private EditText editText;

        TextEditor(Context context, String type, String value) {
            super(context, type);
            editText = new EditText(context);
            editText.setText(value);
            if ("number".equals(type)) {
                // Number fields accept a sign and a decimal point.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if ("password".equals(type)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("datetime".equals(type)) {
                // A datetime is typed as free text. The hint shows the expected form, but nothing
                // here checks it.
                editText.setHint("yyyy-MM-dd");
            }
            addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public String getValue() {
            return editText.getText().toString();
        }

        @Override
        public String getRealValue() {
            // A typed value is sent to the server just as shown.
            return getValue();
        }
    }

    static class ChoiceEditor extends IFParaBaseEditor {
        /**
         * Units are added in the same depth-first order as the row texts, so a list position is
         * also a dataList index.
         */
        private IFParaDataList dataList = new IFParaDataList();

        ChoiceEditor(Context context, String type, JSONObject options, JSONArray data) {
            super(context, type);
            final boolean multi = MULTI_TYPES.contains(type);
            String delimiter = options.optString("delimiter", ",");
            dataList.setParams(false, multi);
            dataList.setDelimiter(delimiter);
            List<String> texts = new ArrayList<String>();
            addItems(data, 0, texts);
            // The delimiter is quoted so that a character like "|" is split on literally. For
            // example, "a|b" gives "a" and "b", and each piece is handed to setSelectedUnit.
            for (String value : currentValue(options).split(Pattern.quote(delimiter))) {
                dataList.setSelectedUnit(value);
            }
            final ListView listView = new ListView(context);
            listView.setBackgroundColor(Color.WHITE);
            listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<String>(context,
                    multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, texts));
            // The initial checks mirror the units selected from the current value.
            for (int i = 0; i < dataList.getSize(); i++) {
                listView.setItemChecked(i, dataList.get(i).isSelected());
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IFParaDataUnit unit = dataList.get(position);
                    // In single mode every unit is cleared first, so the tapped one ends up the
                    // only choice.
                    if (!multi) {
                        dataList.cleanSelected();
                    }
                    // Single choice always sets the tapped unit, while multiple choice flips it,
                    // so tapping a selected unit clears it.
                    unit.setSelected(!multi || !unit.isSelected());
                    // Checks are rewritten from the units after each tap, so the list always shows
                    // dataList's state rather than only its own toggling.
                    for (int i = 0; i < dataList.getSize(); i++) {
                        listView.setItemChecked(i, dataList.get(i).isSelected());
                    }
                }
            });
            addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Walks nodes depth-first: each node is added, then its "ChildNodes" one level deeper. For
         * example, "East" with child "Shanghai" gives the rows "East" and "    Shanghai".
         */
        private void addItems(JSONArray data, int level, List<String> texts) {
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // The text falls back to the value, and the value falls back to the text, so an
                // item with only one of them still shows and sends it.
                String text = item.optString("text", item.optString("value"));
                dataList.addUnit(new IFParaDataUnit(text, item.optString("value", text), false));
                StringBuilder indent = new StringBuilder();
                for (int l = 0; l < level; l++) {
                    // Four spaces per level indent a child's row text, while its unit keeps the
                    // bare text.
                    indent.append("    ");
                }
                texts.add(indent + text);
                addItems(item.optJSONArray("ChildNodes"), level + 1, texts);
            }
        }

        @Override
        public String getValue() {
            // The shown text comes from dataList's selection as the click handler keeps it.
            return dataList.getText();
        }

        @Override
        public String getRealValue() {
            // The server value comes from the same selection, read as values rather than texts.
            return dataList.getValue();
        }
    }
}
