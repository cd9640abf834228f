/*
 * Builds one phone list row for an entry: a cover image on the left and, to its right, a thin grey
 * divider stacked above a single-line title. The constructor runs three overridable steps in
 * order: base styling, creating the child views, then attaching them. Subclasses can add views in
 * the second step and choose their position in the third.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 主页FormEntry的item
 *
 */
public class IFContentsBaseItem extends LinearLayout {

    protected ImageView coverView;
    protected TextView textView;
    protected LinearLayout textLayout;
    protected ImageView lineView;
    protected LinearLayout coverLayout;

    /**
     * These steps run inside the constructor, so a subclass override runs before the subclass's
     * own field initializers. Any field a subclass sets there must have no initializer, or it
     * would be reset afterwards.
     */
    public IFContentsBaseItem(Context context){
        super(context);
        initBaseLayout();
        initViewContent();
        initViewLayout();
    }

    protected void initBaseLayout() {
        setOrientation(HORIZONTAL);
        // Alpha 85 of 255 gives a translucent white, so whatever is behind the list partly shows
        // through.
        setBackgroundColor(Color.argb(85, 255, 255, 255));
        setPadding(IFHelper.dip2px(getContext(), 15f), 0, 0, 0);
    }

    protected void initViewContent() {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover is 60dp wide and as tall as the row. FIT_XY stretches any image to fill it
        // exactly, without keeping the aspect ratio.
        coverView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 60f), LayoutParams.MATCH_PARENT));

        textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setPadding(0, 0,IFHelper.dip2px(getContext(), 15f), 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        lineView = new ImageView(getContext());
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1f)));
        lineView.setImageDrawable(new ColorDrawable(Color.LTGRAY));

        coverLayout = new LinearLayout(getContext());
        coverLayout.setPadding(0, IFHelper.dip2px(getContext(), 4f), IFHelper.dip2px(getContext(), 15f), IFHelper.dip2px(getContext(), 4f));
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(VERTICAL);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void initViewLayout() {
        coverLayout.addView(coverView);
        addView(coverLayout);
        // The divider is added before the text, so it lies along the top of the text column and
        // not across the cover.
        textLayout.addView(lineView);
        textLayout.addView(textView);
        addView(textLayout);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setIcon(Drawable drawable) {
        if(coverView != null){
            coverView.setImageDrawable(drawable);
        }
    }

    public void setIcon(int resID) {
        if(coverView != null){
            coverView.setImageResource(resID);
        }
    }

    public void setIcon(Bitmap bitmap) {
        if(coverView != null){
            coverView.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    public void setUpdated(boolean updated){

    }

    /**
     * Adapters pass true for position 0, so the first row has no line above it.
     */
    public void setNoLine(boolean noLine){
        if(lineView != null){
            if(noLine){
                lineView.setVisibility(GONE);
            } else{
                lineView.setVisibility(VISIBLE);
            }
        }
    }

}
