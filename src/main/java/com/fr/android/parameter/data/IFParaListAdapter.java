/*
 * Adapts a list of parameters to list rows that show an icon, a label and the current value label.
 * Types with no editor get a switcher row and the rest an editor row; a recycled row is reused
 * only when its kind matches. A click on an enabled row fires the parameter's events and lets it
 * handle the click. For editor-less types it also pushes linkage and value dependencies through
 * the parameter list UI, then redraws. Positions in the error list show their value in red.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

public final class IFParaListAdapter extends BaseAdapter{
	/**
	 * Flagged row positions; they only turn red once error is set.
	 */
	private ArrayList<Integer> errorList;
	private List<IFParameter> parameters;
	private IFParameterList paraListUI;
	private boolean error;
	private Context context;
	private String sessionID; 
	private String type;
	private org.mozilla.javascript.Context jsCx;
	private Scriptable parentScope;

	public IFParaListAdapter(Context context, org.mozilla.javascript.Context cx, Scriptable scope, List<IFParameter> parameters) {
		this.context = context;
		this.parameters = parameters;
		this.jsCx = cx;
		this.parentScope = scope;
		errorList = new ArrayList<Integer>();
		error = false;
	}

	@Override
	public int getCount() {
		return parameters.size();
	}

	@Override
	public Object getItem(int position) {
		return parameters.get(position).getValue();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IFParaViewHolder holder = null;
		final IFParameter parameter = parameters.get(position);
		/**
		 * 根据parameter.type判断是否是编辑的模式，还是列表的模式，
		 * 如果模式相等，就直接用原来的，如果不等，那么就用现在的类型的模式
		 */
		boolean hasNoEditor = IFParaWidgetEditorFactory.hasNoEditor(parameter.getType());
		// XOR is true when the recycled row's kind differs from the one needed, forcing a new row.
		if(convertView == null || (((IFParaViewHolder)convertView.getTag()).hasNoEditor ^ hasNoEditor)) {
			if(hasNoEditor) {
				holder = new IFParaViewHolder();
				IFParaSwitcherItem listItem = new IFParaSwitcherItem(context);
				holder.imageView = listItem.getImageView();
				holder.textView = listItem.getTextView();
				holder.valueView = listItem.getValueView();
				convertView = listItem;
				convertView.setTag(holder);
				holder.hasNoEditor = true;
			} else {
				holder = new IFParaViewHolder();
				IFParaListItem listItem = new IFParaListItem(context);
				holder.imageView = listItem.getImageView();
				holder.textView = listItem.getTextView();
				holder.valueView = listItem.getValueView();
				convertView = listItem;
				convertView.setTag(holder);
				holder.hasNoEditor = false;
			}
		} else {
			holder = (IFParaViewHolder) convertView.getTag();
		}
		// Resets the value colour because rows are recycled; initLabelColor then overrides it for
		// disabled or error rows.
		holder.valueView.setText(parameter.getValue4Label());
		holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		holder.textView.setText(parameter.getLabel());
			((IFParaListItem) convertView).checkValueStatus();
		holder.imageView.setImageResource(parameter.getImage(context));
			((IFParaListItem)convertView).setValue(parameter.getValue4Label());
		if(parameter.isVisible()) {
			convertView.setVisibility(View.VISIBLE);
			initLabelColor(parameter, convertView, holder, position);
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void initLabelColor(final IFParameter parameter, final View convertView, final IFParaViewHolder holder, final int position) {
		// Disabled parameters, offline mode and temp pages get a listener that only shows a toast,
		// with light label and value.
		if(!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IFUIMessager.toast(context, "控件不可用", 300);
				}
				
			});
			holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
			holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		} else {
			holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					didItemClick(position);
					((IFParaListItem)convertView).setValue(parameter.getValue4Label());
				}
			});
			
			// Red needs both the error flag and the position in errorList.
			if(error && errorList.contains(position)) {
				holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
			} else {
				holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			}
		}
	}

	private void didItemClick(final int position) {
		IFParameter parameter = parameters.get(position);
		// Fires "beforeedit", then "click", before the parameter handles the click.
		parameter.fireEvent("beforeedit");
		parameter.fireEvent("click");
		parameter.didClickItem(context, jsCx, parentScope, position, this.type, sessionID);
		// For editor-less types the new value is pushed to linkage and dependencies at once;
		// setParaListUI must have been called first.
		if(IFParaWidgetEditorFactory.hasNoEditor(parameter.getType())) {
			String value = parameter.getValue();
			paraListUI.doLinkage(position, value);
			paraListUI.doValueDep(parameter.getWidgetName(), value, value);
		}
		this.notifyDataSetChanged();
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setSessionID(String id){
		this.sessionID = id;
	}
	
	public void setErrorList(ArrayList<Integer> errorList) {
		// Only the constructor sets this false, so once any error list is given, red display stays
		// on.
		this.error = true;
		this.errorList = errorList;
	}
	
	public void removeFromErrorList(int position) {
		if(errorList.isEmpty()) {
			return;
		}
		// remove(i) takes an int index, so it drops the slot, not an Integer equal to i.
		for(int i = 0; i < errorList.size(); i ++) {
			if(IFComparatorUtils.equals(errorList.get(i), position)) {
				errorList.remove(i);
			}
		}
	}
	
	public void setParaListUI(IFParameterList paraListUI) {
		this.paraListUI = paraListUI;
	}
}
