/*
 * Tablet variant of the temporary-storage row: the same 75 dp height and arrangement as the pad
 * contents row, but the error is an overlay on the cover rather than a separate marker. It
 * overrides all three init steps and never calls the parent's initViewContent, so it creates every
 * view itself and the parent's holder and marker are never built. Its errorLayout, errorMark and
 * timeHint fields are its own, separate from the parent's private fields of the same names.
 * setError is overridden to work on this overlay, and setTimeHint fills the line under the title.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFContentsTempStorageItem4Pad extends IFContentsTempStorageItem {

    public static final int TEXT_WIDTH = 123;
    public static final int HEIGHT = 75;
    /**
     * Width in dp of the cover image.
     */
    public static final int COVER_WIDTH = 85;
    /**
     * A FrameLayout, so the error mark can be stacked on top of the cover.
     */
    private FrameLayout errorLayout;
    private LinearLayout errorMark;
    private TextView timeHint;

    public IFContentsTempStorageItem4Pad(Context context) {
        super(context);
    }

    @Override
    protected void initBaseLayout() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pad_item_bg"));
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), HEIGHT)));
    }

    @Override
    protected void initViewContent() {
        int padding = IFHelper.dip2px(getContext(), 5);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An 85 dp cover plus 6 dp of coverLayout padding on each side gives 97 dp, the fixed
        // width of errorLayout below, so the overlay covers exactly the padded cover.
        coverView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), COVER_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(getContext());
        // The title has a fixed 123 dp width, a single line and an end ellipsis.
        textView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), TEXT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(16);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Unlike the pad contents row, this sets no default text, so the line stays empty until
        // setTimeHint is called.
        timeHint = new TextView(getContext());

        timeHint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeHint.setTextSize(15);
        timeHint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);

        checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 15), IFHelper.dip2px(getContext(), 15)));
        checkBox.setScaleType(ImageView.ScaleType.FIT_XY);

        errorLayout = new FrameLayout(getContext());
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 97), ViewGroup.LayoutParams.MATCH_PARENT));

        coverLayout = new LinearLayout(getContext());
        coverLayout.setPadding(IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6));
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxLayout = new LinearLayout(getContext());
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkBoxLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        checkBoxLayout.setPadding(padding, padding, padding, padding);
        errorMark = new LinearLayout(getContext());
        // Set to MATCH_PARENT and added after coverLayout, so it covers the whole 97 dp area on
        // top of the cover.
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void initViewLayout() {
        coverLayout.addView(coverView);
        // Order matters: a FrameLayout draws later children above earlier ones, so the cover must
        // go in before the error mark.
        errorLayout.addView(coverLayout);
        errorLayout.addView(errorMark);
        this.addView(errorLayout);
        textLayout.addView(textView);
        textLayout.addView(timeHint);
        this.addView(textLayout);
        this.checkBoxLayout.addView(checkBox);
        this.addView(checkBoxLayout);
    }

    //上传错误标识
    @Override
    public void setError(boolean isError) {
        // Shows the failure by setting errorMark's background over the cover, and clears it with a
        // fully transparent colour so the cover shows through again. The override is needed
        // because the parent's version acts on its own marker, which stays null in this class.
        if (errorMark != null) {
            if (isError) {
                errorMark.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_submit_failed_pad"));
            } else {
                errorMark.setBackgroundColor(0);
            }
        }
    }

    /**
     * Ignored, because this layout never adds lineView.
     */
    @Override
    public void setNoLine(boolean isNoLine) {

    }

    /**
     * Dropped without effect if timeHint has not been created yet.
     */
    public void setTimeHint(String timeStr) {
        if (timeHint != null) {
            timeHint.setText(timeStr);
        }
    }
}
