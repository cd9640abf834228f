package com.fr.android.report;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.write.IFWriteDataNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表的表格主体(冻结行列之外的部分). 填报时保存单元格的校验状态和错误, 接收编辑和服务器算出的值
 */
public class IFGrid extends IFAbstractGrid {

    /**
     * 当前页, 从1开始
     */
    protected int reportIndex = 1;
    protected Map<String, Boolean> submitStatus = new HashMap<String, Boolean>();
    /**
     * 单元格名 -> 错误信息
     */
    protected Map<String, String> errors = new LinkedHashMap<String, String>();

    public IFGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                  IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context, showType, pageData, reportUI, showWidth, showHeight);
        createPageShowViewWithJSON(context, jsCx, scope, pageData, sessionID, hyperLinkDynamicHandler);
    }

    /**
     * 表格主体不显示冻结的行和列(由冻结表格显示), 它们的尺寸记为0
     */
    protected boolean isRowShown(int row) {
        return row >= frozenRow;
    }

    protected boolean isColShown(int col) {
        return col >= frozenCol;
    }

    @Override
    protected void saveRowColumnSizeInfo(java.util.List<Integer> colWidthList, java.util.List<Integer> rowHeightList) {
        gridWidth = 0;
        gridHeight = 0;
        for (int i = 0; i < colWidthList.size(); i++) {
            int w = isColShown(i) ? colWidthList.get(i) : 0;
            columnWidthList.set(i, w);
            gridWidth += w;
        }
        for (int i = 0; i < rowHeightList.size(); i++) {
            int h = isRowShown(i) ? rowHeightList.get(i) : 0;
            this.rowHeightList.set(i, h);
            gridHeight += h;
        }
    }

    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }

    /**
     * 校验编辑的值, 通过时写入单元格
     */
    public void getSubmitResult(int col, int row, String value, String realValue) {
        IFCell cell = getCell(col, row);
        if (cell == null) {
            submitStatus.put(col + "," + row, false);
            return;
        }
        String error = checkValue(cell, value);
        submitStatus.put(col + "," + row, error == null);
        if (error == null) {
            cell.setText(value);
            cell.setRed(false);
            errors.remove(cell.getName());
        } else {
            cell.setRed(true);
            errors.put(cell.getName(), error);
            IFUITopMessager.topInfo(getContext(), error, IFUIConstants.TEXT_COLOR_RED);
        }
        refreshUI();
    }

    public boolean getSubmitStatus(int col, int row) {
        Boolean status = submitStatus.get(col + "," + row);
        return status != null && status;
    }

    /**
     * 不允许为空的控件不能为空, 数字控件只能填数字; 通过时返回null
     */
    protected String checkValue(IFCell cell, String value) {
        JSONObject widget = cell.getWidget();
        if (widget == null) {
            return null;
        }
        if (IFStringUtils.isEmpty(value)) {
            return widget.optBoolean("allowBlank", true) ? null : cell.getName() + "不能为空";
        }
        if (IFComparatorUtils.equals("number", widget.optString("type"))) {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return cell.getName() + "不是数字";
            }
        }
        return null;
    }

    public JSONObject getCellJSON(int col, int row) {
        IFCell cell = getCell(col, row);
        return cell == null ? null : cell.getWidget();
    }

    /**
     * 提交前的本地校验: 当前页编辑过的值和所有不允许为空的控件
     */
    public void checkSubmitData(List<IFWriteDataNode> vList) {
        errors.clear();
        Map<String, String> edited = new HashMap<String, String>();
        if (vList != null) {
            for (IFWriteDataNode node : vList) {
                if (node.getReportIndex() == reportIndex - 1) {
                    edited.put(node.getCol() + "," + node.getRow(), node.getValue());
                }
            }
        }
        for (IFCell cell : allCellsTmp) {
            if (cell.getWidget() != null) {
                String key = cell.getColumn() + "," + cell.getRow();
                String error = checkValue(cell, edited.containsKey(key) ? edited.get(key) : cell.getText());
                cell.setRed(error != null);
                if (error != null) {
                    errors.put(cell.getName(), error);
                }
            }
        }
    }

    public String getErrorMsg() {
        StringBuilder sb = new StringBuilder();
        for (String msg : errors.values()) {
            sb.append(msg).append("\n");
        }
        return sb.toString();
    }

    /**
     * 本地校验的错误, 与暂存数据中的errorinfo格式相同: empty when there is none, as the drafts page
     * submits only a draft whose errorinfo is empty
     */
    public String getErrorJSON() {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, String> e : errors.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("columnrows", new JSONArray().put(e.getKey()));
                item.put("reportIndex", reportIndex - 1);
                item.put("local", true);
                item.put("fr_verifyinfo", new JSONObject().put("info", new JSONArray().put(e.getValue())));
                array.put(item);
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array.length() == 0 ? "" : array.toString();
    }

    public void setWidgetData(int col, int row, String value) {
        IFCell cell = getCell(col, row);
        if (cell != null) {
            cell.setText(value);
        }
    }

    /**
     * 服务器重算的单元格: col, row, cv
     */
    public void setCellData(JSONObject cellData) {
        if (cellData != null) {
            setWidgetData(cellData.optInt("col"), cellData.optInt("row"), cellData.optString("cv"));
        }
    }

    public void setCellRed(String colRow) {
        IFCell cell = getCell(IFColumnRow.colFromString(colRow), IFColumnRow.rowFromString(colRow));
        if (cell != null) {
            cell.setRed(true);
        }
    }

    public void restoreNormalEdit(int row, int col) {
        IFCell cell = getCell(col, row);
        if (cell != null) {
            cell.setRed(false);
            errors.remove(cell.getName());
            refreshUI();
        }
    }

    public void allRestoreNormalEdit() {
        for (IFCell cell : allCellsTmp) {
            cell.setRed(false);
        }
        errors.clear();
    }

    /**
     * 所有填报单元格的当前值
     */
    public JSONArray getAllCellData() {
        JSONArray array = new JSONArray();
        try {
            for (IFCell cell : allCellsTmp) {
                if (cell.getWidget() != null) {
                    array.put(new JSONObject().put("col", cell.getColumn()).put("row", cell.getRow()).put("value", cell.getText()));
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array;
    }

    public JSONArray getRowArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < rowHeightList.size(); i++) {
            array.put(rowHeightList.get(i));
        }
        return array;
    }

    public JSONArray getColArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < columnWidthList.size(); i++) {
            array.put(columnWidthList.get(i));
        }
        return array;
    }

    /**
     * 编辑都直接写进单元格, 这里只把显示和单元格的值对齐
     */
    public void syncData() {
        refreshUI();
    }

    /**
     * 报表单元格的控件由编辑框代替, 不生成IFWidget
     */
    public IFWidget getWidgetByName(String name) {
        return null;
    }

    public IFWidget getWidgetByCell(int col, int row) {
        return null;
    }

    public IFWidget[] getWidgetsByName(String name) {
        return new IFWidget[0];
    }

    /**
     * 脚本中的行列: 列可以是字母("B")或从0起的数字, 行是从0起的数字
     */
    public void setCellValue(String col, String row, String value) {
        setCellValue(colFromScript(col), Integer.parseInt(row.trim()), value);
    }

    public void setCellValue(int col, int row, String value) {
        setWidgetData(col, row, value);
        refreshUI();
    }

    public String getCellValue(String colRow) {
        return getCellValue(IFColumnRow.colFromString(colRow), IFColumnRow.rowFromString(colRow));
    }

    public String getCellValue(int col, int row) {
        IFCell cell = getCell(col, row);
        return cell == null ? "" : cell.getText();
    }

    /**
     * 脚本改了值之后按编辑处理: 记入填报数据并请服务器重算
     */
    public void doSomeLinkAfterCellValueChangeInJS(int col, int row, String value) {
        IFCell cell = getCell(col, row);
        if (reportUI != null && cell != null) {
            String type = cell.getWidget() == null ? "text" : cell.getWidget().optString("type", "text");
            reportUI.getSubmitResult(reportUI.getCurPageIndex() - 1, row, col, value, value, type);
        }
    }

    private int colFromScript(String col) {
        String c = col.trim();
        return !c.isEmpty() && Character.isLetter(c.charAt(0)) ? IFColumnRow.colFromString(c + "1") : Integer.parseInt(c);
    }
}
