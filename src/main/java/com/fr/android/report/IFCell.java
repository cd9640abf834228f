/*
 * Wraps one cell's JSON record together with its on-screen rectangle. draw paints the cell into
 * its box on a shared page canvas, and doClick reacts to a tap. A tap either pops the cell's
 * hyperlinks, using the script context and scope given to the constructor, or opens an editor for
 * an enabled widget cell and hands the chosen value to the report UI. Editing needs setReportUI to
 * have been called first; without it, a tap on a widget cell does nothing. setRed changes both the
 * fill and the border that draw uses.
 */
package com.fr.android.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.widget.EditText;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 报表中的一个单元格: 位置、文字和样式, 点击时执行超链接, 或在填报时打开编辑框
 */
public class IFCell {

    private Context context;
    /**
     * jsCx and scope are used only when a tap pops hyperlinks, where they are passed on to the
     * hyperlink factory.
     */
    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    private String sessionID;
    private IFHyperLinkDynamicHandler hyperLinkDynamicHandler;
    private JSONObject cellData;
    private Rect rect;
    /**
     * scale multiplies the font size and the text padding in draw; rect is drawn exactly as given,
     * without scaling.
     */
    private float scale;
    private int col, row;
    private String text;
    private JSONObject style;
    private JSONArray hyperlinks;
    private JSONObject widget;
    /**
     * When set, red overrides both the background fill and the border colour in draw.
     */
    private boolean red = false;

    private IFReportUI reportUI;
    private String reportWidgetName;
    private String sheetName;
    private String entryName;
    private int reportId = -1;

    public IFCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject cellData, Rect rect,
                  String sessionID, float scale, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        this.cellData = cellData;
        this.rect = rect;
        this.sessionID = sessionID;
        this.scale = scale;
        this.hyperLinkDynamicHandler = hyperLinkDynamicHandler;
        // A missing col or row reads as 0, and missing text reads as "". style, hyperlink and
        // widget stay null when absent, so the later code checks them before use.
        this.col = cellData.optInt("col");
        this.row = cellData.optInt("row");
        this.text = cellData.optString("text", "");
        this.style = cellData.optJSONObject("style");
        this.hyperlinks = cellData.optJSONArray("hyperlink");
        this.widget = cellData.optJSONObject("widget");
    }

    public void setReportUI(IFReportUI reportUI) {
        this.reportUI = reportUI;
    }

    public void setCurrentReportWidgetName(String name) {
        this.reportWidgetName = name;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setReportId(String entryName, int id) {
        this.entryName = entryName;
        this.reportId = id;
    }

    public int getColumn() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    /**
     * Null becomes "" so that draw's empty check skips the text step.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * 填报控件的配置, 查看时为null
     */
    public JSONObject getWidget() {
        return widget;
    }

    public JSONObject getCellData() {
        return cellData;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    /**
     * The name comes from the column and row through IFColumnRow. It is the editor's title when
     * there is no label, and it is what setCurrentJSCell receives.
     */
    public String getName() {
        return IFColumnRow.toName(col, row);
    }

    public void draw(Canvas canvas, Paint paint) {
        // A rect with no width or height draws nothing, not even its border.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // The fill is chosen in priority order: pink when red, pale yellow for any widget cell,
        // otherwise the style's background. Transparent, which is also the result when that colour
        // is missing or unparsable, skips the fill.
        int background = red ? Color.rgb(255, 205, 205) : widget != null ? Color.rgb(255, 250, 225) : parseColor("background", Color.TRANSPARENT);
        if (background != Color.TRANSPARENT) {
            paint.setColor(background);
            canvas.drawRect(rect, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // The 1px border is always drawn: red when the cell is marked, light grey otherwise.
        paint.setColor(red ? Color.RED : Color.rgb(200, 200, 200));
        canvas.drawRect(rect, paint);
        if (IFStringUtils.isEmpty(text)) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // Any hyperlink forces blue text, whatever colour the style sets.
        paint.setColor(hyperlinks != null && hyperlinks.length() > 0 ? Color.BLUE : parseColor("color", Color.BLACK));
        paint.setTypeface(style != null && style.optBoolean("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The size is fontSize from the style (default 12) passed through dip2px, then multiplied
        // by scale. For example, fontSize 10 at scale 1.5 gives 1.5 times dip2px(10).
        paint.setTextSize(IFHelper.dip2px(context, style == null ? 12 : style.optInt("fontSize", 12)) * scale);
        String align = style == null ? "left" : style.optString("align", "left");
        float pad = 4 * scale, w = paint.measureText(text);
        // Centre alignment puts the middle of the text at rect.centerX(). Right alignment ends the
        // text pad before the right edge. Anything else, including an unknown value, starts at
        // left plus pad; for example, left 100 at scale 2 starts at 108.
        float x = IFComparatorUtils.equals("center", align) ? rect.centerX() - w / 2
                : IFComparatorUtils.equals("right", align) ? rect.right - pad - w : rect.left + pad;
        // ascent is negative, so subtracting half of descent+ascent centres the glyph box
        // vertically on rect.centerY().
        float y = rect.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        // Clipping keeps long text inside the cell. save/restore removes the clip again before
        // later cells draw on the same canvas.
        canvas.clipRect(rect);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    private int parseColor(String key, int def) {
        if (style == null || !style.has(key)) {
            return def;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for unrecognised strings; the catch
            // turns that into the default.
            return Color.parseColor(style.optString(key));
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * 点击: 有超链接时执行超链接; 填报控件打开编辑框, 确定后交给报表提交
     */
    public void doClick() {
        // Hyperlinks win over editing, so a widget cell that also has a link never opens the
        // editor.
        if (hyperlinks != null && hyperlinks.length() > 0) {
            IFHyperlinkPopUI.popHyperlink(context, IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, scope, sessionID, hyperlinks, hyperLinkDynamicHandler));
        } else if (widget != null && reportUI != null && !widget.optBoolean("disabled")) {
            // The report UI is told which cell is current before the editor appears.
            reportUI.setCurrentJSCell(getName());
            showEditor();
        }
    }

    private void showEditor() {
        final String type = widget.optString("type", "text");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(IFStringUtils.isNotEmpty(widget.optString("label")) ? widget.optString("label") : getName());
        // Items under controlAttr.data produce a pick list; without them the editor is a free-text
        // box.
        JSONArray data = widget.optJSONObject("controlAttr") == null ? null : widget.optJSONObject("controlAttr").optJSONArray("data");
        if (data != null && data.length() > 0) {
            final String[] texts = new String[data.length()];
            final String[] values = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // An entry that is not an object shows, and submits, empty strings.
                texts[i] = item == null ? "" : item.optString("text");
                values[i] = item == null ? "" : item.optString("value");
            }
            builder.setItems(texts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A picked item submits its shown text as value and its "value" field as
                    // realValue.
                    submit(texts[which], values[which], type);
                }
            });
        } else {
            final EditText editText = new EditText(context);
            editText.setText(text);
            // For the number type, the keyboard accepts a decimal point and a sign; every other
            // type gets the default text input.
            if (IFComparatorUtils.equals("number", type)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            builder.setView(editText);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String value = editText.getText().toString();
                    // Typed text is sent as both value and realValue; Cancel submits nothing.
                    submit(value, value, type);
                }
            });
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void submit(String value, String realValue, String type) {
        // The report UI receives the current page index minus one, with this cell's row, column,
        // the values and the type. This cell's own text is not changed here.
        reportUI.getSubmitResult(reportUI.getCurPageIndex() - 1, row, col, value, realValue, type);
    }
}
