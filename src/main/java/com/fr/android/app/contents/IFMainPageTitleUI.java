/*
 * Title bar for the main page, built in code as a RelativeLayout. A centered pane holds either a
 * two-button switch (mainMenu and collections) or a title text. home sits at the left, and
 * options, edit, delete and cancel share one right-aligned slot. Callers attach listeners through
 * the click setters. They then drive the bar's state with clickIndex, clickLike, clickEdit,
 * clickCancel and showEdit, which swap which of the right-side views are visible. isLikeClicked
 * records which half of the switch was chosen last.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI extends RelativeLayout{
	private TextView titleText;
	private ImageView mainMenu;
	private ImageView collections;
	private ImageView options;
	private TextView cancel;
	private ImageView delete;
	private ImageView edit;
	private ImageView home;

	private LinearLayout centerButtonPane;
	
	/**
	 * Set to false by clickIndex and true by clickLike, and read through isLikeClicked().
	 */
	private boolean isLikeClicked = false;
	
	/**
	 * All views are created before the two layout helpers run, because those helpers set params
	 * and padding on them. edit, delete, cancel and home start GONE and are revealed later by the
	 * show and click methods. Views added later are drawn above earlier ones where they overlap,
	 * which matters because options, delete, edit and cancel share the same right-aligned params.
	 */
	public IFMainPageTitleUI(Context context){
		super(context);
		centerButtonPane = new LinearLayout(context);
		options = new ImageView(context);
		delete = new ImageView(context);
		cancel = new TextView(context);
		mainMenu = new ImageView(context);
		collections = new ImageView(context);
		edit = new ImageView(context);
		home = new ImageView(context);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		titleText.setTextSize(18f);
		titleText.setEllipsize(TextUtils.TruncateAt.END);

		centerButtonPane.setOrientation(LinearLayout.HORIZONTAL);
		options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
		delete.setImageResource(IFResourceUtil.getDrawableId(context, "icon_delete"));
		edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
		// Outside-app use shows a different drawable in the same left-hand slot.
		if(IFWelcome.isOutAppUsing) {
			home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		} else {
			home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
		}
		cancel.setText("\u53d6\u6d88");
		cancel.setTextSize(18f);

		edit.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		
		initSwitchLayout(context);
		initButtonsLayout(context);
		
		// INVISIBLE rather than GONE, so options keeps its space. clickIndex only restores options
		// when it is GONE, and clickLike only hides it when it is VISIBLE, so this hidden state
		// survives both methods.
		if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()) {
			options.setVisibility(INVISIBLE);
		}
		
		this.addView(centerButtonPane);
		this.addView(options);
		this.addView(cancel);
		this.addView(delete);
		this.addView(edit);
		this.addView(home);
	}
	
	
	/**
	 * Both switch buttons share one 120x34 dp params object, so together they fill the 240x34 dp
	 * centered pane exactly; they differ only in vertical padding (8 dp against 6 dp). The method
	 * ends by calling changeCenterLayout(true), so the switch shows by default instead of the
	 * title.
	 */
	private void initSwitchLayout(Context context){
		LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(
				IFHelper.dip2px(context, 120f), IFHelper.dip2px(context, 34f));
		mainMenu.setPadding(0, IFHelper.dip2px(context, 8f),
				0, IFHelper.dip2px(context, 8f));
		mainMenu.setLayoutParams(indexParams);
		collections.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
		collections.setLayoutParams(indexParams);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				IFHelper.dip2px(context, 240f), IFHelper.dip2px(context, 34f));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_background"));
		centerButtonPane.setLayoutParams(titleParams);
		
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		changeCenterLayout(true);
	}
	
	/**
	 * Rebuilds the center pane from scratch, and removeAllViews must come first because a view can
	 * have only one parent. true puts the two switch buttons back with the menu background; false
	 * shows titleText with no background.
	 */
	public void changeCenterLayout(boolean hasSwitch) {
		if(centerButtonPane != null) {
			centerButtonPane.removeAllViews();
			if(hasSwitch) {
				centerButtonPane.addView(mainMenu);
				centerButtonPane.addView(collections);
				centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(getContext(), "title_menu_background"));
			} else {
				centerButtonPane.addView(titleText);
				centerButtonPane.setBackgroundDrawable(null);
			}
		}
	}
	
	/**
	 * home is left-aligned, and options, delete, edit and cancel all use the same right-aligned
	 * params; each of these is 50x40 dp and vertically centered, with 9 dp vertical padding on the
	 * image buttons.
	 */
	private void initButtonsLayout(Context context) {
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
				IFHelper.dip2px(context, 50f), IFHelper.dip2px(context, 40f));
		home.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		homeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		home.setLayoutParams(homeParams);
		
		RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(
				IFHelper.dip2px(context, 50f), IFHelper.dip2px(context, 40f));
		options.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		optionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		options.setLayoutParams(optionParams);
		delete.setLayoutParams(optionParams);
		delete.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		edit.setLayoutParams(optionParams);
		edit.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		cancelParams.setMargins(IFHelper.dip2px(context, 16f), 0, 0, 0);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancel.setGravity(Gravity.CENTER);
		cancel.setLayoutParams(optionParams);
		cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

	}
	
	/**
	 * Each listener setter forwards straight to one view: "index" maps to mainMenu and "like" maps
	 * to collections.
	 */
	public void setOnClickIndex(OnClickListener onOk) {
		mainMenu.setOnClickListener(onOk);
	}
	
	public void setOnClickLike(OnClickListener onOk) {
		collections.setOnClickListener(onOk);
	}
	
	public void setOnClickOptions(OnClickListener onOk) {
		options.setOnClickListener(onOk);
	}

	public void setOnClickCancel(OnClickListener onOk) {
		cancel.setOnClickListener(onOk);
	}

	public void setOnClickDelete(OnClickListener onOk) {
		delete.setOnClickListener(onOk);
	}

	public void setOnHomeClick(OnClickListener onOk) {
		home.setOnClickListener(onOk);
	}
	
	public void hideHome() {
		if(home != null) {
			home.setVisibility(View.GONE);
		}
	}
	
	public void showHome() {
		if(home != null) {
			home.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideEdit() {
		if(edit != null) {
			edit.setVisibility(View.GONE);
		}
	}

	public void hideCollections() {
		if(collections != null) {
			collections.setVisibility(View.GONE);
		}
	}

	public void showCollections() {
		if(collections != null) {
			collections.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideMainMenu() {
		if(mainMenu != null) {
			mainMenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Offline mode hides the whole center pane, switch or title, rather than individual buttons.
	 */
	public void hide4Offline() {
		if(centerButtonPane != null) {
			centerButtonPane.setVisibility(GONE);
		}
	}
	
	public void show4Offline() {
		if(centerButtonPane != null) {
			centerButtonPane.setVisibility(VISIBLE);
		}
	}

	public void showMainMenu() {
		if(mainMenu != null) {
			mainMenu.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns to the collections view state: edit is shown, and cancel and delete are hidden.
	 * options is left as it is.
	 */
	public void showEdit() {
		if(edit != null && edit.getVisibility() == View.GONE) {
			edit.setVisibility(View.VISIBLE);
		}

		if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
			cancel.setVisibility(View.GONE);
		}

		if(delete != null && delete.getVisibility() == View.VISIBLE) {
			delete.setVisibility(View.GONE);
		}
	}
	
	public void setOnEditClick(OnClickListener onOk) {
		if(edit != null) {
			edit.setOnClickListener(onOk);
		}

	}

	/**
	 * Enters edit mode: edit hides and cancel appears. delete is not shown here.
	 */
	public void clickEdit() {
		if(edit != null) {
			edit.setVisibility(View.GONE);
		}

		if(cancel != null && cancel.getVisibility() == View.GONE) {
			cancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves edit mode by setting all three views regardless of their current visibility.
	 */
	public void clickCancel() {
		if(edit != null) {
			edit.setVisibility(View.VISIBLE);
		}
		if(cancel != null) {
			cancel.setVisibility(View.GONE);
		}

		if(delete != null) {
			delete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Highlights the main-menu half: the selected half gets the white icon and a button
	 * background, the other the blue icon and no background. options then returns unless it is
	 * INVISIBLE, and edit, cancel and delete hide. If either switch view is null nothing changes,
	 * though isLikeClicked is still reset.
	 */
	public void clickIndex(Context context) {
		isLikeClicked = false;
		if(mainMenu != null && collections != null) {
			mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_white"));
			mainMenu.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_left_background"));
			collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_blue"));
			collections.setBackgroundDrawable(null);
			
			if(options != null && options.getVisibility() == View.GONE) {
				options.setVisibility(View.VISIBLE);
			}

			if(edit != null && edit.getVisibility() == View.VISIBLE) {
				edit.setVisibility(View.GONE);
			}

			if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
				cancel.setVisibility(View.GONE);
			}

			if(delete != null && delete.getVisibility() == View.VISIBLE) {
				delete.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Mirror of clickIndex for the collections half: here options hides and edit appears.
	 */
	public void clickLike(Context context) {
		isLikeClicked = true;
		if(mainMenu != null && collections != null) {
			mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_blue"));
			mainMenu.setBackgroundDrawable(null);
			collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_white"));
			collections.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_right_background"));
			
			if(options != null && options.getVisibility() == View.VISIBLE) {
				options.setVisibility(View.GONE);
			}

			if(edit != null && edit.getVisibility() == View.GONE) {
				edit.setVisibility(View.VISIBLE);
			}

			if(cancel != null && cancel.getVisibility() == View.VISIBLE) {
				cancel.setVisibility(View.GONE);
			}

			if(delete != null && delete.getVisibility() == View.VISIBLE) {
				delete.setVisibility(View.GONE);
			}
		}
	}
	
	public boolean isLikeClicked() {
		return isLikeClicked;
	}
	
	/**
	 * The text is only seen after changeCenterLayout(false) has placed titleText in the center
	 * pane.
	 */
	public void setUITitle(String title){
		if(titleText != null){
			titleText.setText(title);
		}
	}

	/**
	 * The getters return the views themselves, so callers can change their state directly.
	 */
	public ImageView getOptions() {
		return options;
	}

	public void setOptions(ImageView options) {
		this.options = options;
	}

	public ImageView getCollections() {
		return collections;
	}

	public void setCollections(ImageView collections) {
		this.collections = collections;
	}


	public ImageView getDelete() {
		return delete;
	}


	public void setDelete(ImageView delete) {
		this.delete = delete;
	}


	public TextView getCancel() {
		return cancel;
	}


	public void setCancel(TextView cancel) {
		this.cancel = cancel;
	}


	public ImageView getEdit() {
		return edit;
	}


	public void setEdit(ImageView edit) {
		this.edit = edit;
	}


	public ImageView getHome() {
		return home;
	}


	public void setHome(ImageView home) {
		this.home = home;
	}
	
}
