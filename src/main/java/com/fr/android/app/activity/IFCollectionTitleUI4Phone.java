/*
 * Title bar for the phone favourites list with two states. In the normal state it shows a centred
 * title and an edit icon on the right. In the editing state the icon gives way to "删除" on the
 * right and "取消" on the left. hideEdit enters the editing state and showEdit returns to normal.
 * Both change only views whose visibility differs from the target, so repeated calls have no
 * further effect. The listener setters attach handlers to the children built in the constructor.
 * The plain setters replace fields only, not the views already added to the bar.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

/**
 * <B>说       明：</B> Android手机收藏夹标题栏, 不同编辑状态下标题栏效果不同.
 */
public class IFCollectionTitleUI4Phone extends RelativeLayout{

	private TextView title; 
	
	private TextView delete;
	public TextView getTitle() {
		return title;
	}

	/**
	 * Swapping this field redirects setViewTitle to the new view, while the TextView added in the
	 * constructor stays on screen.
	 */
	public void setTitle(TextView title) {
		this.title = title;
	}

	public TextView getDelete() {
		return delete;
	}

	public void setDelete(TextView delete) {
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

	private TextView cancel;
	private ImageView edit;
	
	public IFCollectionTitleUI4Phone(Context context) {
		super(context);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,  IFHelper.dip2px(context, 50));
		
		// Sets a full-width, 50dp-high default; a parent that adds this view with its own params
		// replaces it.
		this.setLayoutParams(layoutParams);
		
		title = new TextView(context); 
		delete = new TextView(context);
		cancel = new TextView(context);
		edit = new ImageView(context);
		delete.setText("删除");
		delete.setTextSize(18);
		delete.setGravity(Gravity.CENTER);
		delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
		
		cancel.setText("取消");
		cancel.setTextSize(18);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		
		// Starts in the normal state: delete and cancel are GONE and only the edit icon shows on
		// the right.
		delete.setVisibility(GONE);
		cancel.setVisibility(GONE);

		// A fixed 150dp width with a single line and an end ellipsis makes a long title truncate
		// instead of running under the side buttons.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
	                IFHelper.dip2px(context, 150), RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(titleParams);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setTextSize(18);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setSingleLine(true);
		title.setText("收藏夹");
		
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		homeParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
		homeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		
		RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		optionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		optionParams.setMargins(0, 0, IFHelper.dip2px(context, 16), 0);
		optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Delete and edit share one params object and sit at the same right-edge spot; this works
		// because the two state methods never leave both visible.
		delete.setLayoutParams(optionParams);
		edit.setLayoutParams(optionParams);
		
		// Cancel takes the full bar height so its centred text lines up vertically with the title.
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		cancelParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancel.setLayoutParams(cancelParams);
		
		this.addView(title);
		this.addView(cancel);
		this.addView(delete);
		this.addView(edit);
	}

	public void setOnEditClickListener(final OnClickListener l){
		
		if(edit!=null)
			edit.setOnClickListener(l);
	}
	
	/**
	 * Enters the editing state: hides the edit icon and shows cancel and delete. Each null check
	 * guards against a field cleared through its setter.
	 */
	public void hideEdit(){
		
		if(edit!=null && edit.getVisibility()==View.VISIBLE){
			
			edit.setVisibility(View.GONE);
		}
		if(cancel!=null && cancel.getVisibility()==View.GONE){
			
			cancel.setVisibility(View.VISIBLE);
		}
		if(delete!=null && delete.getVisibility()==View.GONE){
			
			delete.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Leaves the editing state, the exact reverse of hideEdit, so the bar ends up as it was after
	 * construction.
	 */
	public void showEdit(){
		
		if(cancel!=null && cancel.getVisibility()==View.VISIBLE){
			
			cancel.setVisibility(View.GONE);
		}
		if(delete!=null && delete.getVisibility()==View.VISIBLE){
			
			delete.setVisibility(View.GONE);
		}
		if(edit!=null && edit.getVisibility()==View.GONE){
			
			edit.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnCancelClickListner(final OnClickListener l){
		
		if(cancel!=null){
			cancel.setOnClickListener(l);
		}
	}
	
	public void setOnDeleteClickListner(final OnClickListener l){
		
		if(delete!=null){
			delete.setOnClickListener(l);
		}
	}
	
	/**
	 * Text rejected by IFStringUtils.isNotEmpty is ignored, so the previous title (by default
	 * "收藏夹") stays.
	 */
	public void setViewTitle(String text){
		
		if(IFStringUtils.isNotEmpty(text) && title != null){
			title.setText(text);
		}
	}
}
