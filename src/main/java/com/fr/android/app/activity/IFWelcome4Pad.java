/*
 * Shows a landscape welcome screen on a tablet, then decides from the launch extras and saved
 * login state where to go next. onCreate sets the layout, shows the welcome image and calls
 * loginAndGetReportList. That method either passes the extras to loginFromOutside, starts an
 * automatic login that reports back through mHander, or goes straight to IFServerPage4Pad. mHander
 * turns a nonzero result code into either closing this screen, when the inherited isOutAppUsing
 * flag is set, or opening the server page. A three-finger touch reaches the configured login page
 * only while isOutAppUsing is set.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class IFWelcome4Pad extends IFWelcome   implements View.OnTouchListener,GestureDetector.OnGestureListener{
	
	/**
	 * 三指滑动事件操作类
	 */
	private IFFingerGesture fingerGesture = new IFFingerGesture();
	
	/**
	 * Exposes mHander to IFWelcome through this override.
	 */
	@Override
	protected Handler getHander() {
		return mHander;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks landscape before the layout is set; the phone variant sets no orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int layoutId = IFResourceUtil.getLayoutId(this, "welcome");
		this.setContentView(layoutId);

		int welcomeId = IFResourceUtil.getId(this, "wrapFrWelcome");
		// welcomeImageView is inherited and must be assigned before showWelcomImage reads it here
		// and on each configuration change.
		welcomeImageView = (ImageView) findViewById(welcomeId);

		showWelcomImage();
		loginAndGetReportList();
	}
	
	/**
	 * Checks three cases in order: a nonempty serverIp extra always wins; auto-login needs the
	 * saved flag plus a nonempty saved username and password; anything else opens the server page.
	 * For example, an intent with serverIp set but no username still goes to loginFromOutside,
	 * which receives the null extras as they are.
	 */
	private void loginAndGetReportList(){
		IFFileDealer.createDir(); // 确保相关文件夹创建
		
		Intent welcomeIntent = getIntent();
		String username = welcomeIntent.getStringExtra("username");
		String password = welcomeIntent.getStringExtra("password");
		String server_ip = welcomeIntent.getStringExtra("serverIp");
		String server_name = welcomeIntent.getStringExtra("serverName");
		String app_login_page = welcomeIntent.getStringExtra("appLoginPage");
		if (IFStringUtils.isNotEmpty(server_ip)) {
			loginFromOutside(app_login_page, username, password, server_ip, server_name);
		} else if (IFLoginInfo.getInstance(IFWelcome4Pad.this).isAutoLogin() && !IFStringUtils.isEmpty(IFLoginInfo.getInstance(IFWelcome4Pad.this).getUsername()) && !IFStringUtils.isEmpty(IFLoginInfo.getInstance(IFWelcome4Pad.this).getPassword())) {
		    IFLoginInfo.getInstance(this).login(this, mHander);
		}else{
			Intent intent = new Intent(IFWelcome4Pad.this, IFServerPage4Pad.class);
			// CLEAR_TOP removes activities above an existing IFServerPage4Pad instead of stacking
			// a second one.
			intent.putExtra("id", IFDatabaseDealer.getSelectedServer(IFWelcome4Pad.this).getServerId());
			intent.putExtra("isNewVersion", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_right_in");
			int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
			// overridePendingTransition must follow startActivity to affect that transition;
			// finish then drops the welcome screen from the back stack.
			overridePendingTransition(anim_slide_right_in, slide_left_out);
			finish();
		}
	}

	/**
	 * Of the gesture callbacks only onDown returns true; the others do nothing and report the
	 * event unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Code 0 is ignored, and any other code ends this screen. Code 5 sets showOfflineOperation and
	 * skips the toast: what 5 opens IFServerPage4Pad with true and no message, while what 3 shows
	 * the error text and opens it with false.
	 */
	private final Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				boolean showOfflineOperation = msg.what == 5; 
				if (!showOfflineOperation) {
					IFUIMessager.toast(IFWelcome4Pad.this, IFLoginInfo.getLoginErrorInfo(msg), 300);
				} 
				if (isOutAppUsing) {
					// The flag is cleared and the activity just closes, without opening any server
					// page.
					isOutAppUsing = false;
					IFWelcome4Pad.this.finish();
					int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_right_in");
					int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_left_out");
					IFWelcome4Pad.this.overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
				} else {
					Intent intent = new Intent(IFWelcome4Pad.this, IFServerPage4Pad.class);
					intent.putExtra("showOfflineOperation", showOfflineOperation);
					IFWelcome4Pad.this.startActivity(intent);
					int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_right_in");
					int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_left_out");
					IFWelcome4Pad.this.overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
					IFWelcome4Pad.this.finish();
				}
			}
		}
	};
	
	/**
	 * Acts only on events with exactly three pointers, passing the first pointer's coordinates to
	 * fingerGesture. Always returns true, so every touch counts as consumed.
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
					    t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					    // REORDER_TO_FRONT brings an existing instance of the configured login
					    // page forward; the class name comes from IFAppConfig, not from the launch
					    // extras.
					    t.setClassName(getApplication(), IFAppConfig.getInstance().getAppLoginPage());
					    startActivity(t);
				     }
				}
			}
		}
		return true;
	}

	/**
	 * The welcome image is reloaded on every configuration change this activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showWelcomImage();
	}
	
	/**
	 * Only resultCode 1 is acted on, loading the root list through mHander; requestCode is
	 * ignored, and a failure is only logged, so the activity stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 1:
				try {
					IFLoginInfo.getInstance(IFWelcome4Pad.this);
					IFLoginInfo.showRootList(IFWelcome4Pad.this, mHander, true);
				} catch (Exception e) {
					IFLogger.error("error in showRootList " + e.getMessage());
				}
				break;
			default:
				 break;
		}
	}
}
