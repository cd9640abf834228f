/*
 * Pad login screen: a fixed 759x240dp panel centred on a background image, split by a 2dp divider
 * into a server list on the left and a login form on the right. The list adapter gets serverData
 * as maps padded to at least four rows. Tapping a row copies that server's credentials into the
 * form and records its id on the right panel. Deleting a row asks for confirmation, then removes
 * the server from the database. The login button checks that a server is chosen and both fields
 * are filled, saves the credentials and starts the login. The result comes back through mHander,
 * which restores the button and shows either an offline prompt or an error.
 */
package com.fr.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFSimpleEditAdapter4Pad;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

/**
 * <B>说       明：</B>平板登录界面UI.
 */
public class IFContentUI4Pad extends RelativeLayout{

	private EditText username;
	private EditText password;
	private TextView login;
	
	private Context context;
	private RelativeLayout finalRelayout;
	private IFLoginUI4Pad rightRelayout;
	private IFServerUI4Pad leftRelayout;
	private TextView centerLine;
	
	private IFSimpleEditAdapter4Pad adapter;
	
	public IFContentUI4Pad(final Context context, org.mozilla.javascript.Context jsCx, final List<IFLoginInfo> serverData, Scriptable paramsScope) {
		super(context);
		this.context = context;
		this.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "pad_background_2x"));
		finalRelayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams finalParams = new RelativeLayout.LayoutParams(
		            IFHelper.dip2px(context, 759), IFHelper.dip2px(context, 240));
		finalParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		finalRelayout.setLayoutParams(finalParams);
		
		
		rightRelayout = new IFLoginUI4Pad(context);
		RelativeLayout.LayoutParams rightRelayoutParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightRelayoutParams.setMargins(IFHelper.dip2px(context, 30), 0, 0, 0);
		// RIGHT_OF and LEFT_OF refer to centerLine, which gets id 1 below, so each half fills its
		// side of the divider, 30dp away from it.
		rightRelayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		rightRelayout.setLayoutParams(rightRelayoutParams);
		
		leftRelayout = new IFServerUI4Pad(context);
		RelativeLayout.LayoutParams leftRelayoutParams = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		leftRelayoutParams.setMargins(0, 0, IFHelper.dip2px(context, 30), 0);
		leftRelayoutParams.addRule(RelativeLayout.LEFT_OF, 1);
		leftRelayout.setLayoutParams(leftRelayoutParams);
		
		centerLine = new TextView(context);
		RelativeLayout.LayoutParams centerLineParams = new RelativeLayout.LayoutParams(
	            IFHelper.dip2px(context, 2), RelativeLayout.LayoutParams.MATCH_PARENT);
		// Centring the divider gives the two halves equal widths inside the 759dp panel.
		centerLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		centerLine.setLayoutParams(centerLineParams);
		centerLine.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);
		centerLine.setId(1);
		
		finalRelayout.addView(leftRelayout);
		finalRelayout.addView(centerLine);
		finalRelayout.addView(rightRelayout);
		
		this.addView(finalRelayout);
		
		// These references let the adapter callbacks fill the form and the login listener read it.
		username = rightRelayout.getUsername();
		password = rightRelayout.getPassword();
		login = rightRelayout.getLogin();
		
		adapter = new IFSimpleEditAdapter4Pad(context, initServerData(serverData)){

			@Override
			protected void onClickView(int position) {
				// selectIndex is static, so it is shared across adapter instances; it is set
				// before notifyDataSetChanged so the redraw shows the new highlight.
				IFSimpleEditAdapter4Pad.selectIndex = position;
				adapter.notifyDataSetChanged();
				// Rows match serverData by position because initServerData keeps list order and
				// appends its padding only after the real entries.
				IFLoginInfo server = serverData.get(position);
				if (server != null) {
					username.setText(server.getUsername());
					password.setText(server.getPassword());
					rightRelayout.setServerId(server.getServerId());
				}
			}

			@Override
			protected void onDelete(final int position) {
				// Row 0 can never be deleted: a delete request for it shows no dialog and does
				// nothing.
				if(position != 0) {
					// The id is captured when the dialog is built, so confirming deletes the row
					// the user chose even if the list changes meanwhile.
					final String deleteId = serverData.get(position).getServerId();
					android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							adapter.deleteItem(position);
							serverData.remove(position);
							// After removal, an empty row is put back at the same position
							// whenever fewer than four rows remain, which keeps the list at four
							// slots.
							if (adapter.getCount() < 4) {
								adapter.addEmptyItem(position);
								serverData.add(position, null);
							}
							IFDatabaseDealer.deleteServerInfo(context, deleteId);
							dialog.dismiss();
							adapter.changeEditingState();
						}
					};
					android.content.DialogInterface.OnClickListener listener2 = new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
					new AlertDialog.Builder(context).setTitle("注意")
							.setMessage("删除服务器不可撤销,\n是否继续?").setPositiveButton("继续",listener)
							.setNegativeButton("取消", listener2).create().show();
				}
			}
		};
		leftRelayout.getServerList().setAdapter(adapter);
		
		rightRelayout.setOnLoginClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Shows the pressed image straight away; mHander restores the normal image when
				// the login result arrives.
				rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_press"));
				String userName = username.getText().toString();
				String passWord = password.getText().toString();
				// The server check comes first, so with no server selected the missing-server
				// message wins over missing-credential checks.
				if (IFStringUtils.isEmpty(rightRelayout.getServerId())) {
					login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
					IFUIMessager.info(context, "请选择一个服务器");
				} else if (!IFStringUtils.isEmpty(userName)
						&& !IFStringUtils.isEmpty(passWord)) {
					// Loads the stored record for the chosen server and overwrites its credentials
					// with the typed ones. They are saved before login starts, so they persist
					// whatever the outcome.
					IFLoginInfo loginInfo = IFDatabaseDealer
							.getServerInfo(context, rightRelayout.getServerId());
					loginInfo.setUsername(userName);
					loginInfo.setPassword(passWord);

					IFDatabaseDealer.insertUserInfo(context,
							loginInfo);
					loginInfo.login(context, mHander);
				} else {
					login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
					IFUIMessager.info(context, "请输入用户名以及密码");
				}
			}
		});
		
		leftRelayout.setOnAddClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context, IFAddServer4Pad.class);
				intent.putExtra("addFlag", true);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Field initialisers run before the constructor body, so mHander already exists when the login
	 * listener first uses it; the no-argument Handler binds to the thread that creates this view.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			IFContentUI4Pad.this.login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
			// Message 5 while not in offline mode opens the offline options. Every other message,
			// and 5 in offline mode, is shown as text from getLoginErrorInfo.
			if (msg.what == 5 && !IFAppConfig.isOffLine) {

				IFUIHelper.showOfflineOperation(context);
			} else {
				
				IFUIMessager.info(context, IFLoginInfo.getLoginErrorInfo(msg));

			}
		}
	};
	
	/**
	 * Maps each IFLoginInfo to id, name, url, username and password, in list order, then appends
	 * empty maps until there are four. For example, 2 servers give 2 filled rows plus 2 empty
	 * ones, while 6 servers give 6 rows and no padding. A null list gives an empty, unpadded list.
	 */
	private List<Map<String, Object>> initServerData(
			List<IFLoginInfo> serverList) {

		List<Map<String, Object>> data = null;
		if (serverList == null) {
			data = new ArrayList<Map<String, Object>>();
		} else {
			data = new ArrayList<Map<String, Object>>();
			for (IFLoginInfo server : serverList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", server.getServerId());
				map.put("name", server.getServerName());
				map.put("url", server.getServerUrl());
				map.put("username", server.getUsername());
				map.put("password", server.getPassword());
				data.add(map);
			}
			while (data.size() < 4) {
				Map<String, Object> map = new HashMap<String, Object>();
				data.add(map);
			}
		}
		return data;
	}
}
