/*
 * Phone variant of the welcome screen; it leaves orientation unlocked, shows the welcome image,
 * then routes to an outside login, an automatic login or IFServerPage. Automatic login results
 * come back as Message codes on mHander, which shows an error for every nonzero code except 5,
 * then either closes the screen when isOutAppUsing is set or opens IFServerPage. Unlike the tablet
 * version it sends no isNewVersion extra, adds the selected server id only for code 1, and does
 * not override onActivityResult.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

public class IFWelcome4Phone extends IFWelcome   implements View.OnTouchListener,GestureDetector.OnGestureListener {
	
	/**
	 * Keeps gesture state between onTouch calls; only three-pointer events reach it.
	 */
	private IFFingerGesture fingerGesture = new IFFingerGesture();
	
	/**
	 * Gives IFWelcome access to this activity's mHander.
	 */
	@Override
	protected Handler getHander() {
		return mHander;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IFResourceUtil.getLayoutId(this, "welcome"));
		
		// The inherited welcomeImageView must be set before showWelcomImage runs.
		welcomeImageView = (ImageView) findViewById(IFResourceUtil.getId(this, "wrapFrWelcome"));

		showWelcomImage();
		loginAndGetReportList();
		
	}
	
	/**
	 * A nonempty serverIp extra always takes priority; otherwise auto-login needs the flag and a
	 * nonempty saved username and password, and any other state opens IFServerPage. For example,
	 * auto-login enabled with an empty saved password falls through to the server page.
	 */
	private void loginAndGetReportList(){
		IFFileDealer.createDir(); // 确保相关文件夹创建
		
		Intent welcomeIntent = getIntent();
		String server_ip = welcomeIntent.getStringExtra("serverIp");
		String username = welcomeIntent.getStringExtra("username");
		String password = welcomeIntent.getStringExtra("password");
		String server_name = welcomeIntent.getStringExtra("serverName");
		String app_login_page = welcomeIntent.getStringExtra("appLoginPage");
		if (IFStringUtils.isNotEmpty(server_ip)) {
			loginFromOutside(app_login_page, username, password, server_ip, server_name);
		} else if (IFLoginInfo.getInstance(IFWelcome4Phone.this).isAutoLogin() && !IFStringUtils.isEmpty(IFLoginInfo.getInstance(IFWelcome4Phone.this).getUsername())
				&& !IFStringUtils.isEmpty(IFLoginInfo.getInstance(IFWelcome4Phone.this).getPassword())) {
		    IFLoginInfo.getInstance(this).login(this, mHander);
	    }else{
			Intent intent = new Intent(IFWelcome4Phone.this, IFServerPage.class);
			// The selected server's id is read from the database here; CLEAR_TOP removes
			// activities above an existing IFServerPage.
			intent.putExtra("id", IFDatabaseDealer.getSelectedServer(IFWelcome4Phone.this).getServerId());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_right_in");
			int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
			overridePendingTransition(anim_slide_right_in, slide_left_out);
			finish();
		}
	}

	/**
	 * Only onDown returns true; the remaining gesture callbacks are empty or return false.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Protected, unlike the tablet's private handler. A nonzero code always finishes this
	 * activity; for example, what 1 shows the error, attaches the server id and opens IFServerPage
	 * with showOfflineOperation false.
	 */
	protected final Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				boolean showOfflineOperation = msg.what == 5; 
				if (!showOfflineOperation) {
					IFUIMessager.toast(IFWelcome4Phone.this, IFLoginInfo.getLoginErrorInfo(msg), 300);
				} 
				if (isOutAppUsing) {
					// When launched for outside use, the flag is cleared and the screen closes
					// without opening the server page.
					isOutAppUsing = false;
					IFWelcome4Phone.this.finish();
					int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_right_in");
					int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_left_out");
					IFWelcome4Phone.this.overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
				} else {
					Intent intent = new Intent(IFWelcome4Phone.this, IFServerPage.class);
					// Only code 1 adds the id extra; code 5 opens IFServerPage without it.
					if(msg.what == 1){
						intent.putExtra("id",IFDatabaseDealer.getSelectedServer(IFWelcome4Phone.this).getServerId());
					}
					intent.putExtra("showOfflineOperation", showOfflineOperation);
					IFWelcome4Phone.this.startActivity(intent);
					int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_right_in");
					int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_left_out");
					IFWelcome4Phone.this.overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
					IFWelcome4Phone.this.finish();
				}
			}
		}
	};

	/**
	 * Handles only events with exactly three pointers, feeding the first pointer's position to
	 * fingerGesture; it returns true even when nothing happens.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized(this){
			if(event.getPointerCount()==3){
			     boolean res = fingerGesture.setEvent(event.getX(), event.getY());
			     if(!res){
				     //三指向下滑动进入当前正在运行的应用
				     if(isOutAppUsing){
					    IFLogger.info("IFWelcome "+"三指向下滑动");
					    IFAppConfig.getInstance().setCurrentActivity(IFConstants.WELCOME_ACTIVITY);
					    Intent t = new Intent();
					    // REORDER_TO_FRONT brings an existing instance of the configured login
					    // page forward instead of creating a new one.
					    t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					    t.setClassName(getApplication(), IFAppConfig.getInstance().getAppLoginPage());
					    startActivity(t);
				     }
				}
			}
		}
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showWelcomImage();
	}

}
