/*
 * Base activity for the main entry page. onCreate registers two broadcast receivers and then
 * builds the page through the abstract hooks, and onDestroy unregisters both receivers. An
 * OFFLINE_CHANGE broadcast re-runs the three offline refresh hooks, and a FOLDER_CHANGE broadcast
 * re-runs refreshAllFolder. After initPage, enterUpdatedCPR looks up a pending target id in
 * rootList and opens that node, so subclasses fill rootList inside initPage. When push is
 * registered, refreshUpdates asks the server for updated entries, hands them to IFPushManager and
 * redraws the folders, and MCountDownTimer calls refreshUpdates again when its countdown finishes.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.FineBIViewController4Home;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IFMainPageAbstract extends Activity{
	


	protected LinearLayout root;

	protected List<IFEntryNode> rootList;
	
	/**
	 * Static flag shared by every instance: jumpToHomeCpt sets it to true before leaving for a
	 * home page, and justToMainMenu clears it through IFMainPage.
	 */
	public static boolean isShowMainPage = false;

	protected IFRotationHelper rotationHelper ;
	
	/**
	 * Created lazily by refreshUpdates, so it stays null until push is registered and a refresh
	 * has run.
	 */
	protected MCountDownTimer countDownTimer;
	private static final int UPDATE_INTERVAL = 60*1000;  //一分钟刷新一次
	/**
	 * Tick period of the countdown; onTick does nothing, so only the 60-second total has any
	 * effect.
	 */
	private static final int TIC_TOK = 10*1000;

	
	protected abstract void init();
	
	protected abstract void initPage();
	
	protected abstract void startPageActivity(IFEntryNode node);
	
	protected abstract void refreshTopBarWithOffLineChange();
	
	protected abstract void refreshToolBarButtonWithOffLineChange();
	
	protected abstract void refreshMainMenuListWithOffLineChange();

	protected abstract void refreshAllFolder();


	/**
	 * Its only effect is onFinish calling refreshUpdates, which calls start again on this same
	 * timer, so once the timer is running the refresh repeats every UPDATE_INTERVAL while push
	 * stays registered.
	 */
	protected class MCountDownTimer extends CountDownTimer{

		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			refreshUpdates();
		}
	}
	
	@Override
	protected void onCreate(Bundle byBundle){
		super.onCreate(byBundle);
		IFContextManager.registerMain(this);

		// Both receivers must stay registered until onDestroy, which unregisters them without
		// checking.
		IntentFilter offLineChangeFilter = new IntentFilter();
		offLineChangeFilter.addAction(OFFLINE_CHANGE);
		registerReceiver(offLineChangeReceiver, offLineChangeFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(FOLDER_CHANGE);
		registerReceiver(folderChangeReceiver, filter);
		
		// initPage runs before enterUpdatedCPR because that method searches rootList and does
		// nothing while it is null.
		initPage();
		enterUpdatedCPR();

		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initPage();
		enterUpdatedCPR();

		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();
	}
	
	/**
	 * The target id is cleared before the lookup, so it is acted on at most once, even when no
	 * node matches. Only a node whose getType() is 1 is opened, and the whole step is skipped in
	 * outside-app use.
	 */
	private void enterUpdatedCPR() {
		if(!IFWelcome.isOutAppUsing) {
			String id = IFContextManager.getTargetID();
			if(!IFStringUtils.isEmpty(id)) {
				IFContextManager.setTargetID("");
				if(rootList != null) {
					IFEntryNode node = findNodeNyId(rootList, id);
					if(node != null && node.getType() == 1) {
						startPageActivity(node);
					}
				}
			}
		}
	}
	
	protected void initLayout() {
		root = new LinearLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public static final void dealNewVersion(Context context) {
		if(!IFWelcome.isOutAppUsing) {
			IFVersionHelper.getInstance().checkVersion(context);
		}
	}
	/**
	 * 根据id寻找目録树节点
	 */
	protected IFEntryNode findNodeNyId(List<IFEntryNode> list, String id) {
		// Depth-first search. Each node's id is turned into a string and compared with id, then
		// its children are searched recursively, and the first match in list order wins. Returns
		// null for an empty list or no match. Example: id "7" with a root whose child has id 7
		// returns that child.
		IFEntryNode result = null;
		boolean isFound = false;
		for(IFEntryNode node : list) {
			if(IFComparatorUtils.equals(id, node.getId()+"")) {
				result = node;
				break;
			}
			List<IFEntryNode> childList = node.getChildNodes();
			if(childList == null) {
				continue;
			}
			for(IFEntryNode entry : childList) {
				result = findNodeNyId(childList, id);
				if(result != null) {
					isFound = true;
					break;
				}
			}
			if(isFound) {
				break;
			}
		}
		return result;
	}
	

	private BroadcastReceiver offLineChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			refreshTopBarWithOffLineChange();
			refreshToolBarButtonWithOffLineChange();
			refreshMainMenuListWithOffLineChange();
		}
	};

	public static final String OFFLINE_CHANGE = "off_line_change";

	public static final String FOLDER_CHANGE = "folder_change";
	private BroadcastReceiver folderChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			refreshAllFolder();
		}
	};
	
	@Override
	protected void onStart() {
		// Push registration and the first update refresh happen only while push is unregistered,
		// and never in outside-app use. A later main page starts its own refresh timer, as an
		// earlier page's timer stops when that page is destroyed.
		if(!IFPushManager.isRegistered() && !IFWelcome.isOutAppUsing) {
			IFPushManager.registerPush(this);
			
			//cpr update
			refreshUpdates();
		} else if(countDownTimer == null) {
			refreshUpdates();
		}
		super.onStart();
	}
	
	public void jumpToHomeCpt() {
		// The target activity is picked by substrings of the URL, tested in order: .frm, then
		// .cpt, then the BI init query, with a web view as the fallback. A URL containing both
		// .frm and .cpt therefore opens the form activity. In the BI case every '#' is removed
		// first. An empty URL leaves this activity open.
		String homePageUrl = IFLoginInfo.getInstance(this).getHomePageUrl();
		if (!IFStringUtils.isEmpty(homePageUrl)) {
			isShowMainPage = true;

			Intent in = new Intent();

			if (homePageUrl.contains(".frm")) {// 表单
				in.setClass(this, IFFormActivity4Home.class);
			} else if (homePageUrl.contains(".cpt")){
				in.setClass(this, IFReportActivity4Home.class);
			} else if (homePageUrl.contains("op=fr_bi&cmd=bi_init&")) {
				in.setClass(this, FineBIViewController4Home.class);
				homePageUrl = homePageUrl.replace("#", "");
			} else {
				in.setClass(this, IFWebViewActivity.class);
			}
			in.putExtra("url", homePageUrl);
			startActivity(in);
			finish();
		}
	}

	/**
	 * Chooses the pad or phone main page and passes a "second" extra. The calling context is not
	 * finished.
	 */
	public static void justToMainMenu(Context context) {
		IFMainPage.isShowMainPage = false;
		Intent in = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("second", "Second");
		in.putExtras(bundle);
		if(IFContextManager.isPad()) {
			in.setClass(context, IFMainPage4Pad.class);
		} else {
			in.setClass(context, IFMainPage.class);
		}
		context.startActivity(in);
	}

	/**
	 * 流程函数
	 * 1.开始刷新计时器
	 * 2.向服务器发起请求
	 * 3.回调中设置push信息
	 */
	protected void refreshUpdates() {
		// Nothing happens unless push is registered. The current user is sent under both
		// fsusername and fr_username. A null result or a failed request leaves the stored updates
		// unchanged.
		if(IFPushManager.isRegistered()) {
			IFLogger.error("Now refreshing updates");

			if(countDownTimer == null) {
				countDownTimer = new MCountDownTimer(UPDATE_INTERVAL, TIC_TOK);
			}
			countDownTimer.start();
			Map<String, String> others = new HashMap<String, String>();
			others.put("fsusername", IFContextManager.getCurrentUser());
			others.put("fr_username", IFContextManager.getCurrentUser());
			IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fs_main",
					"updatedentry", others, new Callback<String>() {
						@Override
						public void load(String result) {
							if(result != null) {
								IFLogger.error(result);

								// The response text is split into a list by IFUIHelper, and that
								// list replaces IFPushManager's updates, which the folders then show.
								ArrayList<String> updates = IFUIHelper.makeListFromString(result);
								IFPushManager.setUpdates(updates);
								refreshAllFolder();
							}
						}

						@Override
						public void loadFail() {
						}
					});
		}
	}
	
	public View getRootView() {
		return root;
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(offLineChangeReceiver);
		unregisterReceiver(folderChangeReceiver);
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
}
