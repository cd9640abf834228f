/*
 * Builds the main page's top bar in code. It has a centred single-line title, an options icon on
 * the right, and on the left a home icon plus a back arrow with a text label. Every view is
 * created and positioned in the constructor, with initBack adding the back group. After that,
 * callers only toggle visibility, set the title and attach click listeners. Home, back and the
 * back label start hidden, so the left side stays empty until showHome or showBack is called.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

/**
 * 主页title栏的ui
 *
 */
public class IFMainPageTitleUI4Phone extends RelativeLayout {
    
    private ImageView options;
    private ImageView home;
    private ImageView back;
    private TextView backText;
    private TextView title;

    public ImageView getHome() {
		return home;
	}

	public IFMainPageTitleUI4Phone(Context context) {
        super(context);
        // The bar spans the parent's width and is 50dp tall; the 40dp icons are centred vertically
        // inside it.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50f)));
        title = new TextView(context);
        options = new ImageView(context);
        home = new ImageView(context);
        back = new ImageView(context);
        backText = new TextView(context);
        options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
        // When IFWelcome.isOutAppUsing is set, the home slot uses the same left-arrow drawable as
        // the back button.
        if (IFWelcome.isOutAppUsing) {
            home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        } else{
            home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
        }
        home.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        backText.setVisibility(View.GONE);
        // The title has a fixed 150dp width centred in the bar, so a long title ends in an
        // ellipsis instead of running into the icons.
        RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 150f), LayoutParams.WRAP_CONTENT);
        titleP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleP);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        addView(title);

        RelativeLayout.LayoutParams homeP = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50f), IFHelper.dip2px(context, 40f));
        home.setPadding(0, IFHelper.dip2px(context, 9f), 0, IFHelper.dip2px(context, 9f));
        homeP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        homeP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        home.setLayoutParams(homeP);
        // initBack adds the back group here, before options and home, so home, added last, is
        // drawn above it where both sit at the left edge.
        initBack(context);
        RelativeLayout.LayoutParams optionsP = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50f), IFHelper.dip2px(context, 40f));
        options.setPadding(0, IFHelper.dip2px(context, 9f), 0, IFHelper.dip2px(context, 9f));
        optionsP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        optionsP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        options.setLayoutParams(optionsP);
        // INVISIBLE rather than GONE keeps the right-hand slot occupied; hideOptions acts only on
        // a VISIBLE icon, so it leaves this state as it is.
        if (IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()) {
            options.setVisibility(View.INVISIBLE);
        }
        addView(options);
        addView(home);
    }

    /**
     * Places the 25 by 40dp arrow and the 43dp-wide label side by side in a horizontal
     * LinearLayout anchored left and centred vertically, then adds that group to the bar.
     * Visibility is switched on the two children, never on the group.
     */
    private void initBack(Context context){
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams backLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        back.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25f), IFHelper.dip2px(context, 40f)));

        back.setPadding(0, IFHelper.dip2px(context, 9f), 0, IFHelper.dip2px(context, 9f));

        backLayoutParam.addRule(ALIGN_PARENT_LEFT);
        backLayoutParam.addRule(CENTER_VERTICAL);
        backLayout.setLayoutParams(backLayoutParam);
        backLayout.addView(back);

        backText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 43f), ViewGroup.LayoutParams.MATCH_PARENT));
        backText.setGravity(Gravity.CENTER);
        backText.setTextSize(17);
        backText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        backText.setText("\u8fd4\u56de");
        backLayout.addView(backText);
        addView(backLayout);
    }

    /**
     * Each show and hide method checks the current visibility first, so a repeated call does
     * nothing.
     */
    public void hideHome() {
        if (home != null && home.getVisibility() == View.VISIBLE) {
            home.setVisibility(View.GONE);
        }
    }

    public void showHome() {
        if (home != null && home.getVisibility() == View.GONE) {
            home.setVisibility(View.VISIBLE);
            // Showing home also hides the back label, so the label and the home icon, both
            // anchored left, are not shown over each other.
            backText.setVisibility(View.GONE);
        }
    }

    public void hideOptions() {
        if (options != null && options.getVisibility() == View.VISIBLE) {
            options.setVisibility(View.GONE);
        }
    }

    public void hideBack(){
        if(back != null && back.getVisibility() == View.VISIBLE){
            back.setVisibility(View.GONE);
            backText.setVisibility(View.GONE);
        }
    }

    public void showBack(){
        if (back != null && back.getVisibility() == View.GONE) {
            back.setVisibility(View.VISIBLE);
            backText.setVisibility(View.VISIBLE);
        }
    }

    public void setOnOptionsClickListener(OnClickListener clickListener) {
        if (options != null) {
            options.setOnClickListener(clickListener);
        }
    }

    /**
     * The same listener goes on the arrow and the label, so a tap on either one triggers it.
     */
    public void setOnBackClickListener(OnClickListener clickListener){
        if(back != null){
            back.setOnClickListener(clickListener);
            backText.setOnClickListener(clickListener);
        }
    }


    /**
     * A null or empty string is ignored, and the previous title stays in place instead of being
     * blanked.
     */
    public void setViewTitle(String titleStr) {
        if (IFStringUtils.isNotEmpty(titleStr) && title != null) {
            title.setText(titleStr);
        }
    }

    public void setOnHomeClickListener(OnClickListener clickListener) {
        if (home != null) {
            home.setOnClickListener(clickListener);
        }
    }
}
