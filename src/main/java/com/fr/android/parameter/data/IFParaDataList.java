/*
 * Holds the option units of a list parameter and tracks which are selected. In single-select mode
 * getText and getValue return the one selected unit; in multi-select mode they join every selected
 * unit with the delimiter. Lookups compare text, value or both through IFComparatorUtils.equals.
 * sort reorders the list so custom units come first, then selected ones.
 */
package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;

public class IFParaDataList {

    private ArrayList<IFParaDataUnit> list;
    private boolean customUnit;
    private boolean multiSelect;
    /**
     * Must be set before getText or getValue run in multi-select mode with a selection; a null
     * delimiter makes them throw.
     */
    private String delimiter;


    public IFParaDataList() {
        list = new ArrayList<IFParaDataUnit>();
    }

    public void setParams(boolean customUnit, boolean multiSelect) {
        this.customUnit = customUnit;
        this.multiSelect = multiSelect;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void addUnit(IFParaDataUnit unit) {
        list.add(unit);
    }

    public void addUnit(int index, IFParaDataUnit unit) {
        list.add(index, unit);
    }

    public void removeUnit(IFParaDataUnit unit) {
        list.remove(unit);
    }

    public void removeUnit(int index) {
        // Indexes at or past the end are ignored.
        if (list.size() > index) {
            list.remove(index);
        }
    }

    public void clearList() {
        list.clear();
    }

    public int getSize() {
        return list.size();
    }

    public String getText() {
        // Single-select returns the first selected text, or "" if none. Multi-select appends text
        // plus delimiter for each selected unit, then cuts the last delimiter: A and C selected
        // with "," gives "A,C," and then "A,C".
        String selectedText = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    selectedText += unit.getText() + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getText();
                }
            }
        }
        int length = selectedText.length();
        if (length <= 0) {
            return "";
        }
        return selectedText.substring(0, length - delimiter.length());
    }

    public String getValue() {
        // Same selection rules as getText, applied to values.
        String selectedValue = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    selectedValue += unit.getValue() + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getValue();
                }
            }
        }
        int length = selectedValue.length();
        if (length <= 0) {
            return "";
        }
        return selectedValue.substring(0, length - delimiter.length());
    }

    public IFParaDataUnit get(int position) {
        // Returns null past the end instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public boolean containsText(String newText) {
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getText(), newText)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsValue(String newValue) {
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getValue(), newValue)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(String newText) {
        // Matches only a unit whose value and text both equal the argument.
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getValue(), newText) && IFComparatorUtils.equals(unit.getText(), newText)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUnit(String text, String value) {
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getText(), text) && IFComparatorUtils.equals(unit.getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(IFParaDataUnit newUnit) {
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit, newUnit)) {
                return true;
            }
        }
        return false;
    }

    public void sort() {
        // Each pass moves matches to the front. Removing at i and inserting at 0 leaves later
        // units at their indexes, so each unit is visited once, but matches end up reversed: [a,
        // b*, c*] becomes [c, b, a]. The custom pass runs last, so custom units precede selected
        // ones.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                IFParaDataUnit u = list.get(i);
                list.remove(i);
                list.add(0, u);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustomed()) {
                IFParaDataUnit u = list.get(i);
                list.remove(i);
                list.add(0, u);
            }
        }
    }

    public boolean deSelectUnit(String deSelectText) {
        boolean find = false;
        // Only the first unit with that text is deselected.
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getText(), deSelectText)) {
                unit.setSelected(false);
                find = true;
                break;
            }
        }
        return find;
    }

    public boolean setSelectedUnit(String selectedText) {
        // Blank text clears the selection and still returns true. Single-select clears all units
        // first. The first unselected unit with matching text is chosen; failing that, the first
        // unselected one with matching value; if neither exists the result is false. Skipping
        // selected units lets repeated calls in multi-select pick successive duplicates.
        boolean find = true;
        if (IFStringUtils.isBlank(selectedText)) {
            cleanSelected();
            return find;
        }
        if (!multiSelect) {
            for (IFParaDataUnit unit : list) {
                unit.setSelected(false);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (!unit.isSelected() && IFComparatorUtils.equals(unit.getText(), selectedText)) {
                unit.setSelected(true);
                return find;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (!unit.isSelected() && IFComparatorUtils.equals(unit.getValue(), selectedText)) {
                unit.setSelected(true);
                return find;
            }
        }
        return false;
    }

    public void selectAllUnits() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(true);
        }
    }

    public void cleanSelected() {
        // Multi-select clears every unit. Single-select clears units up to and including the first
        // selected one, then stops, relying on at most one being selected.
        for (IFParaDataUnit unit : list) {
            if (!multiSelect && unit.isSelected()) {
                unit.setSelected(false);
                break;
            }
            unit.setSelected(false);
        }
    }

    public boolean allSelected() {
        // An empty list counts as all selected.
        for (IFParaDataUnit unit : list) {
            if (!unit.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public int getCustomNum() {
        int n = 0;
        for (IFParaDataUnit unit : list) {
            if (unit.isCustomed()) {
                n++;
            }
        }
        return n;
    }
}
