/*
 * Builds one section of the tablet main page: a title above a non-scrolling four-column grid. The
 * constructor creates, styles and adds both children. Callers fill them through the getters; the
 * setters only replace the fields, not the views on screen.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.widgets.IFNoScrollGridView;
import com.fr.android.stable.IFHelper;

public class IFMainPageListItem4Pad extends LinearLayout {

    private IFNoScrollGridView main2Grid;
    private TextView main2Text;

    public IFNoScrollGridView getMain2Grid() {
        return main2Grid;
    }

    public void setMain2Grid(IFNoScrollGridView main2Grid) {
        this.main2Grid = main2Grid;
    }

    public TextView getMain2Text() {
        return main2Text;
    }

    public void setMain2Text(TextView main2Text) {
        this.main2Text = main2Text;
    }

    public IFMainPageListItem4Pad(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        main2Text = new TextView(context);
        main2Grid = new IFNoScrollGridView(context);

        main2Text.setTextSize(17);
        // 28 dp between columns and 5 dp between rows.
        main2Grid.setHorizontalSpacing(IFHelper.dip2px(context,28));
        main2Grid.setVerticalSpacing(IFHelper.dip2px(context,5));
        main2Grid.setNumColumns(4);
        // A transparent selector, so pressing a cell shows no highlight.
        main2Grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16 dp margins on both sides of the title.
        params.setMargins(IFHelper.dip2px(context,16),0,IFHelper.dip2px(context,16),0);
        main2Text.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid is inset 40 dp on each side, more than the title, and sits 6 dp below it.
        params1.setMargins(IFHelper.dip2px(context,40),IFHelper.dip2px(context,6),IFHelper.dip2px(context,40),0);
        main2Grid.setLayoutParams(params1);

        addView(main2Text);
        addView(main2Grid);
    }
}
