/*
 * Turns the edited cells of a write report into what the server and the local temp storage take:
 * reportXML, the cells of one sheet as
 * <R i="sheet"><C c="col" r="row" t="type">value</C>...</R> (value XML-escaped), and a JSON array
 * of {reportIndex, col, row, type, value}, which IFReportUI reads back when it restores a draft.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;
import com.fr.android.write.IFWriteDataNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IFUtils {

    private IFUtils() {
    }

    public static String getReportXML(List<IFWriteDataNode> list, int reportIndex) {
        StringBuilder sb = new StringBuilder("<R i=\"").append(reportIndex).append("\">");
        if (list != null) {
            for (IFWriteDataNode node : list) {
                if (node.getReportIndex() == reportIndex) {
                    sb.append("<C c=\"").append(node.getCol()).append("\" r=\"").append(node.getRow())
                            .append("\" t=\"").append(escape(node.getType())).append("\">")
                            .append(escape(node.getValue())).append("</C>");
                }
            }
        }
        return sb.append("</R>").toString();
    }

    public static JSONArray list2JSONArray(List<IFWriteDataNode> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (IFWriteDataNode node : list) {
                try {
                    array.put(new JSONObject().put("reportIndex", node.getReportIndex()).put("col", node.getCol())
                            .put("row", node.getRow()).put("type", node.getType()).put("value", node.getValue()));
                } catch (JSONException e) {
                    IFLogger.error("error in list2JSONArray");
                }
            }
        }
        return array;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
