/*
 * Supplies one view per report entry to the list. Each view paints its entry's cells on a canvas
 * scaled by a factor shared by all entries, and hosts chart and web views as children placed at
 * scaled positions. Views are built once per position and then kept, so a later getView only
 * re-applies the current scale. getCellAt maps a point inside an entry view back to a cell for the
 * list's tap handling.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fr.android.chart.IFChartPainter;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.List;

/**
 * 报表列表的数据: 每项画出其中的单元格, 并放上图表和HTML单元格
 */
public class IFPageShowAdapter extends BaseAdapter {

    private Context context;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    private List<IFPageItemCaches> items;
    /**
     * One slot per entry, sized when the adapter is made, so the entry list must keep its size
     * afterwards.
     */
    private ItemView[] views;
    /**
     * Shared by every entry view; IFPageShowView changes it through resetCurrentScale.
     */
    private float scale = 1f;

    public IFPageShowAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, List<IFPageItemCaches> items) {
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        this.items = items;
        this.views = new ItemView[items.size()];
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IFPageItemCaches getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每项只建一次(图表和网页不重复加载), 缩放时改变尺寸
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each position keeps its own view in views.
        if (views[position] == null) {
            views[position] = new ItemView(context, items.get(position));
        }
        views[position].applyScale();
        return views[position];
    }

    private class ItemView extends FrameLayout {

        private IFPageItemCaches item;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ItemView(Context context, IFPageItemCaches item) {
            super(context);
            this.item = item;
            // FrameLayout skips onDraw by default; without this the cells would not be painted.
            setWillNotDraw(false);
            for (JSONObject option : item.getChartOptions()) {
                try {
                    View chart = new IFChartPainter(context, jsCx, scope, option, option.optString("sessionid"), null, item.getEntryinfoid());
                    chart.setTag(option);
                    addView(chart);
                } catch (Exception e) {
                    // A chart that fails to build is logged and left out, and the rest of the
                    // entry still shows.
                    IFLogger.error("error in chart cell " + e.getMessage());
                }
            }
            for (IFCell4WebViewCache html : item.getHtmlCells()) {
                WebView webView = new WebView(context);
                webView.loadDataWithBaseURL(null, html.getHtml(), "text/html", "UTF-8", null);
                webView.setTag(html);
                addView(webView);
            }
        }

        void applyScale() {
            // Sizes are truncated after scaling, e.g. a 320 x 100 entry at scale 1.5 becomes 480 x
            // 150.
            setLayoutParams(new AbsListView.LayoutParams((int) (item.getItemWidth() * scale), (int) (item.getItemHeight() * scale)));
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                FrameLayout.LayoutParams lp;
                // The tags set in the constructor tell children apart: web views carry their HTML
                // cache, every other child is a chart carrying its option JSON.
                if (child.getTag() instanceof IFCell4WebViewCache) {
                    android.graphics.Rect r = ((IFCell4WebViewCache) child.getTag()).getRect();
                    lp = new FrameLayout.LayoutParams((int) (r.width() * scale), (int) (r.height() * scale));
                    lp.leftMargin = (int) (r.left * scale);
                    lp.topMargin = (int) (r.top * scale);
                } else {
                    JSONObject option = (JSONObject) child.getTag();
                    // A missing chart key reads as 0, so such a chart gets zero size at the
                    // top-left corner.
                    lp = new FrameLayout.LayoutParams((int) (option.optInt("chartWidth") * scale), (int) (option.optInt("chartHeight") * scale));
                    lp.leftMargin = (int) (option.optInt("startX") * scale);
                    lp.topMargin = (int) (option.optInt("startY") * scale);
                }
                child.setLayoutParams(lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // Cells draw in unscaled entry coordinates; restoring afterwards keeps the children,
            // drawn after onDraw, from being scaled twice.
            canvas.scale(scale, scale);
            for (IFCell cell : item.getCells()) {
                cell.draw(canvas, paint);
            }
            canvas.restore();
        }

        IFCell cellAt(float x, float y) {
            // Undoes the scale before hit testing, e.g. x 150 at scale 1.5 gives 100; the first
            // cell whose rect holds the point wins.
            int px = (int) (x / scale), py = (int) (y / scale);
            for (IFCell cell : item.getCells()) {
                if (cell.getRect().contains(px, py)) {
                    return cell;
                }
            }
            return null;
        }
    }

    /**
     * 列表中某项上(x, y)处的单元格, 坐标相对该项
     */
    public IFCell getCellAt(View itemView, float x, float y) {
        // Views not made by this adapter give null.
        return itemView instanceof ItemView ? ((ItemView) itemView).cellAt(x, y) : null;
    }
}
