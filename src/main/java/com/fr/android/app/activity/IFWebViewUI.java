/*
 * A title bar over a web view. The left button leaves the page: a back arrow normally, the
 * report-directory icon in home mode, where the page is the server's home page.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * The bar is 45dp high and the web view takes the rest (height 0, weight 1). The web view keeps
 * default settings, so JavaScript stays off unless a caller turns it on through getWebView.
 */
public class IFWebViewUI extends LinearLayout {

    /**
     * left has no image and no click handler until setLeftResource or setHomeMode and
     * setOnToMainClickListener are called.
     */
    private ImageView left;
    private TextView title;
    private WebView webView;

    public IFWebViewUI(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_background"));
        left = new ImageView(context);
        left.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 45), RelativeLayout.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        bar.addView(left, leftParams);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The title is centred in the whole bar, so it keeps its place whatever the width of the
        // left button.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bar.addView(title, titleParams);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 45)));
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * setLeftResource and setHomeMode both replace the same image, so whichever runs last decides
     * the icon.
     */
    public void setLeftResource(int resId) {
        left.setImageResource(resId);
    }

    public void setHomeMode() {
        left.setImageResource(IFResourceUtil.getDrawableId(getContext(), "iocn_contents_normal"));
    }

    public void setOnToMainClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public WebView getWebView() {
        return webView;
    }
}
