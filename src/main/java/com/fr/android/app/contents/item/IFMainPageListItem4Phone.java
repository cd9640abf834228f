/*
 * Phone version of a main page section: a single-line, centred 150 dp title above a three-column
 * non-scrolling grid. The grid's column gap is worked out from the screen width once, in the
 * constructor, so it does not change if the width changes later.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.widgets.IFNoScrollGridView;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

public class IFMainPageListItem4Phone extends LinearLayout {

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

    public IFMainPageListItem4Phone(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        main2Text = new TextView(context);
        main2Grid = new IFNoScrollGridView(context);

        main2Text.setTextSize(17);
        // The gap is the screen width minus 328 dp. For example, if dip2px gives 984 px for 328 dp
        // on a 1080 px wide screen, the gap is 96 px. A screen narrower than 328 dp gives a
        // negative gap.
        main2Grid.setHorizontalSpacing(IFContextManager.getScreenWidth(context) - IFHelper.dip2px(context, 328));
        main2Grid.setVerticalSpacing(IFHelper.dip2px(context, 13));
        main2Grid.setNumColumns(3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        main2Text.setLayoutParams(params);
        main2Text.setEllipsize(TextUtils.TruncateAt.END);
        main2Text.setSingleLine();
        main2Text.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid starts 15 dp from the left and 6 dp below the title, with no right margin.
        params1.setMargins(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 6), 0, 0);
        main2Grid.setLayoutParams(params1);

        addView(main2Text);
        addView(main2Grid);
    }
}
