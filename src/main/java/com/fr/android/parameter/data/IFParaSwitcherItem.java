/*
 * Builds a 55dp list row with a single-line label on the left, a switch image on the right and a
 * thin grey divider underneath, and shows a string value through that switch image. initView
 * creates the label, a hidden value view, the divider and the switch image in inherited fields.
 * initLayout then nests those views into the row, so it relies on initView having run first.
 * setValue swaps the switch drawable only when the value really changes.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaSwitcherItem extends IFParaListItem {
    private LinearLayout container;
    private RelativeLayout textLayout;
    /**
     * Last value accepted by setValue, kept so that repeated calls with an equal value skip
     * reloading the drawable.
     */
    private String value;

    public IFParaSwitcherItem(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        //整个item
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 55));
        // The row is 55dp tall while the padded container below is 54dp, which leaves space for
        // the divider that is added after it.
        this.setLayoutParams(lp);
        //有左右padding的layout
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54));
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // 15dp left and right padding insets both the label and the switch from the row edges;
        // there is no vertical padding because the views are centred vertically.
        container.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);

        //textLayout
        textLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams textLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textLayout.setLayoutParams(textLP);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams textPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE. Because the label spans the full width, the 52x28dp switch
        // added after it is drawn over the label's right end.
        textPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams switchPara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 52),
                IFHelper.dip2px(context, 28));
        switchPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // textView, imageView and line must already exist at this point, which is why initView has
        // to run before this method.
        textLayout.addView(textView, textPara);
        textLayout.addView(imageView, switchPara);

        container.addView(textLayout);

        this.addView(container);
        this.addView(line);
    }

    @Override
    protected void initView(Context context) {
        textView = new TextView(context);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        valueView = new TextView(context);
        // Created but hidden: this row shows its state through the switch image rather than
        // through value text.
        valueView.setVisibility(View.GONE);

        line = new ImageView(context);
        ViewGroup.LayoutParams lineLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineLP);
        line.setBackgroundColor(Color.LTGRAY);

        imageView = new ImageView(context);
        // Every row starts with the off image until setValue reports a value.
        imageView.setImageResource(IFResourceUtil.getDrawableId(this.getContext(), "switch_off"));
    }

    @Override
    public void checkValueStatus() {
        super.checkValueStatus();
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public TextView getValueView() {
        return valueView;
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setValue(String newValue) {
        // Skips the drawable lookup when the new value matches the stored one under equalsNoCap.
        if (!IFUIHelper.equalsNoCap(value, newValue)) {
            value = newValue;
            // Only a value matching "true" under equalsNoCap shows the on image; every other
            // value, such as "false", shows the off image.
            if (IFUIHelper.equalsNoCap(newValue, "true")) {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this.getContext(), "switch_on"));
            } else {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this.getContext(), "switch_off"));
            }
        }
    }
}
