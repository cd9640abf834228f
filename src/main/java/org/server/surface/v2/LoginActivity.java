/*
 * Runs the login screen: it checks the server for a newer build, can download and install it, and
 * sends the entered user name and password to the server before opening the next screen. Network
 * calls run on worker threads. Each result returns to the main thread as a Message whose what code
 * (256–259) an anonymous Handler turns into a toast or a navigation step. The user name, the
 * password and a remember flag live in the "userInfo" SharedPreferences, which the text watchers,
 * the checkbox, the checkbox label and a successful login keep in step. The download streams an
 * APK into the external cache dir, reports progress through one reused notification, then hands
 * the file to the package installer.
 */
package org.server.surface.v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface.HotelListActivity;
import org.server.surface2.R;
import org.server.widget.KeyboardListenRelativeLayout;

/**
 * Registers itself as the click listener for the login button, both field layouts and the checkbox
 * label, and as the checked-change listener for the remember box.
 */
public class LoginActivity extends FatherActivity implements CompoundButton.OnCheckedChangeListener {

	private Button bt_login;
	private EditText et_user;
	private EditText et_pass;
	private LinearLayout et_user_layout;
	private LinearLayout et_pass_layout;
	private CheckBox cb_userInfoSave;
	private LinearLayout checkbox_text;
	/**
	 * Holds the update prompt built in getData's version-check handler.
	 */
	private Dialog dialog;
	private View logProgress;
	/**
	 * Set by checkLogin to the day before the current date, formatted yyyy-MM-dd.
	 */
	private String date = null;
	/**
	 * Created with the activity, so runnables posted to it from the login and download threads run
	 * on the main thread.
	 */
	private Handler handlerApk = new Handler();
	/**
	 * Built in the update prompt's positive button just before downFile runs, which calls show on
	 * it; downFailed and down cancel it.
	 */
	public ProgressDialog pBarApk;
	/**
	 * True while the soft keyboard is shown; set inside the runnables posted on keyboard state
	 * changes.
	 */
	private boolean isCompress;
	private KeyboardListenRelativeLayout relativeLayout;
	ScrollView scrollView;
	private ImageView logoImageView;
	/**
	 * "1" means the user field had focus when the keyboard appeared, "2" the password field, and
	 * "" neither; the posted scroll runnable reads it and then clears it.
	 */
	private String focusType;
	
	/**
	 * Static, so the armed state is shared across instances; the first back press sets it and a
	 * timer clears it 2000 ms later.
	 */
	private static Boolean isExit = false;
	
	private Notification notification;
	private NotificationManager manager;		
	private static final int NOTIFICATION_ID = 19;
	/**
	 * Only feeds the initial 0% notification text and is reset to 0 when a download completes.
	 */
	private int _progress = 0;
	/**
	 * True while the progress notification is posted; cleared by onPause and on download
	 * completion.
	 */
	private boolean isStop = false;
	private Thread downThread = null;
	/**
	 * Read by the copy loop after each buffer read; once true the loop stops and the install step
	 * is skipped.
	 */
	private boolean stopThread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.login_v2;
		super.onCreate(savedInstanceState);
		System.out.println("-------LoginActivity:::");
		initView();
		
		// Any language other than "zh" switches to the English logo; initView runs the same check.
		if(!this.controller.getLanguage().equals("zh")){
			logoImageView.setImageResource(R.drawable.ui_en);
		}
		
		// One notification with a custom RemoteViews layout is built here and reused for every
		// progress update, so downhander only changes its bar and text before re-posting.
		notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
        notification.icon = R.drawable.icon;  
        notification.contentView = new RemoteViews(getApplication().getPackageName(),R.layout.notify_content);  
        notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tv, getResources().getString(R.string.down_sp)+_progress+"%");  
        Intent intent = new Intent();     
        // The PendingIntent wraps an empty Intent.
        notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        
        manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}	
	
	/**
	 * Posts the shared progress notification; the update dialog calls this right after downFile
	 * starts the download thread.
	 */
	void showNotification(){
		isStop = true;
		manager.notify(NOTIFICATION_ID, notification);
	}
	
	@Override
	protected void onPause() {
		isStop = false;
		manager.cancel(NOTIFICATION_ID);
		super.onPause();
	}

	/**
	 * Creates the Controller, sets its language, then checks for an update. The installed version
	 * name is read on the main thread for comparison, a blocking progress dialog is shown, and a
	 * worker thread asks controller.checkVersion. The result arrives as what codes: 256 for a null
	 * list, 257 for the list, 258 for a server error text, 259 for any exception.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void getData() {
		/**
		 * 自动获取版本号
		 */
		controller = new Controller();
		// Only "zh" and "en" are passed to the controller; any other locale leaves its language as
		// it was.
		String language  = Locale.getDefault().getLanguage();//1.获得当前的默认语言
		if(language.equals("zh")){
			controller.setLanguage(language);
		}
		if(language.equals("en")){
			controller.setLanguage(language);
		}
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Captured as final so the handler below can compare against it.
		final String versionName1 = info.versionName;
		
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 256:
					showToast(getResources().getString(R.string.fail01));
					break;
				case 257:
					try {
						@SuppressWarnings("unchecked")
						final List<HashMap<String, String>> mapList = (List<HashMap<String, String>>) msg.obj;
						// Both versions are parsed as doubles: server "1.3" against installed
						// "1.2" gives 1.3 > 1.2 and the prompt appears, while equal or lower
						// values do nothing. A value such as "1.2.1" throws NumberFormatException,
						// which lands in the catch and shows the updateFail toast.
						if (Double.valueOf(mapList.get(0).get("v")) > Double.valueOf(versionName1)) {
							dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(getResources().getString(R.string.log_system))
									.setMessage(getResources().getString(R.string.log_update))
									.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											pBarApk = new ProgressDialog(LoginActivity.this);
											pBarApk.setTitle(getResources().getString(R.string.log_down));
											pBarApk.setMessage(getResources().getString(R.string.log_wite));
											pBarApk.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											pBarApk.setButton(getResources().getString(R.string.down_can), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// The flag is what stops the copy loop; interrupting
													// the thread and cancelling the notification follow
													// it.
													stopThread = true;
													downThread.interrupt();
													manager.cancel(NOTIFICATION_ID);
												}
											});
											downFile("http://" + mapList.get(0).get("f"));
											showNotification();
										}
									})
									.setNegativeButton(getResources().getString(R.string.no), null).create();
							dialog.show();
						}
					} catch (Exception e) {
						showToast(getResources().getString(R.string.updateFail));
					}
					break;
				case 258:
					showToast(msg.obj.toString());
					break;
				case 259:
					showToast(getResources().getString(R.string.fail01));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		// Indeterminate and not cancelable by the user; the worker's finally block dismisses it
		// whatever the check's outcome.
		final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this,getResources().getString(R.string.waiting),
				getResources().getString(R.string.log_check_update),true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					String versionName = info.versionName;
					List<HashMap<String, String>> mapList = controller.checkVersion(versionName);
					if (mapList == null) {
						handler.sendEmptyMessage(256);
					} else {
						// A server-side error comes back as a first row with code "error" and
						// messages in cname and ename; the row is chosen by the controller's
						// language.
						if (mapList.get(0).get("code") != null
								&& mapList.get(0).get("code").equals("error")) {
							Message msg = new Message();
							if (controller.getLanguage().equals("zh")) {
								msg.obj = mapList.get(0).get("cname");
							} else {
								msg.obj = mapList.get(0).get("ename");
							}
							msg.what = 258;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 257;
							msg.obj = mapList;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure here, including an empty list making get(0) throw, is reported
					// as code 259.
					handler.sendEmptyMessage(259);
				}finally{
					progressDialog.dismiss();
				}
			}
		}).start();
	}
	
	/**
	 * Calls controller.setDbsource and controller.getLanguage, so the controller must already be
	 * assigned; getData is where it is created.
	 */
	private void initView(){
		logoImageView = (ImageView)findViewById(R.id.logo_imageView);
		bt_login =(Button)findViewById(R.id.login_btn_login);
		et_user = (EditText)findViewById(R.id.login_edit_user);
		et_pass = (EditText)findViewById(R.id.login_edit_pass);
		et_user_layout = (LinearLayout)findViewById(R.id.et_user_layout);
		et_pass_layout = (LinearLayout)findViewById(R.id.et_pass_layout);
		cb_userInfoSave = (CheckBox) findViewById(R.id.login_cb_save_userInfo);
		checkbox_text = (LinearLayout)findViewById(R.id.checkbox_userInfo);
		logProgress=findViewById(R.id.login_progress);
		scrollView = (ScrollView)findViewById(R.id.login_scrollview);
		et_user_layout.setOnClickListener(this);
		et_pass_layout.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		checkbox_text.setOnClickListener(this);
		cb_userInfoSave.setOnCheckedChangeListener(this);
		
		et_user.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every keystroke. With the box checked, the current user name is stored;
				// with it unchecked, the stored name is overwritten with "", so nothing typed is
				// kept.
				if (cb_userInfoSave.isChecked()) {					
					SharedPreferences editextTextsettings = getSharedPreferences("userInfo", MODE_PRIVATE);
					editextTextsettings.edit().putString("userInfoSave", "true")
								.putString("username", et_user.getText().toString()).commit();
				}else {
					SharedPreferences editextTextsettings = getSharedPreferences("userInfo", MODE_PRIVATE);
					editextTextsettings.edit().putString("userInfoSave", "false")
								.putString("username", "").commit();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Same rule as the user watcher, applied to the password key.
		et_pass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (cb_userInfoSave.isChecked()) {					
					SharedPreferences editextTextsettings = getSharedPreferences("userInfo", MODE_PRIVATE);
					editextTextsettings.edit().putString("userInfoSave", "true")
								.putString("password", et_pass.getText().toString()).commit();
				}else {
					SharedPreferences editextTextsettings = getSharedPreferences("userInfo", MODE_PRIVATE);
					editextTextsettings.edit().putString("userInfoSave", "false")
								.putString("password", "").commit();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		 // If the box was unchecked, checking it here fires onCheckedChanged, which stores the
		 // still-empty fields. The two setText calls then fire the watchers, which write the
		 // restored values back, so the stored pair ends up as it was.
		 SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		 String user = userInfo.getString("username", "");
		 String pass = userInfo.getString("password", "");
		 String userInfoSave = userInfo.getString("userInfoSave", "false");
		 // Reset to "new" each time the view is set up; a one-hotel login later switches it to
		 // "psp" or "old".
		 controller.setDbsource("new");
		 if(userInfoSave.equals("true")){
			 cb_userInfoSave.setChecked(true);
			 et_user.setText(user);
			 et_pass.setText(pass);
		 }else{
			 cb_userInfoSave.setChecked(false);
		 }
		
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardLinearLayout);
		
		if(!this.controller.getLanguage().equals("zh")){
			logoImageView.setImageResource(R.drawable.ui_en);
		}
		
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			
			@Override
			public void onKeyboardStateChanged(int state) {
				
				switch (state) {
				case -3: // keyboard shown
					// Focus is recorded before scrolling because ScrollView.fullScroll can move
					// focus to another view; the posted runnable puts it back on the field that
					// had it.
					focusType = "";
					if (et_user.isFocused()) {
						focusType = "1";
					}else if (et_pass.isFocused()) {
						focusType = "2";
					}
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							
							isCompress = true;
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							if (focusType.equals("1")) {
								et_user.requestFocus();
							}else if (focusType.equals("2")) {
								et_pass.requestFocus();
							}
							focusType = "";
							
						}
					});
					break;
					
				case -2: // keyboard hidden
					
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							
							// Posted rather than run directly so the scroll happens after the
							// layout has settled at its new size.
							scrollView.fullScroll(ScrollView.FOCUS_UP);
							isCompress = false;
						}
					});
					break;
				
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login :
			checkLogin();
			break;
		case R.id.et_user_layout :
			et_user.requestFocus();
			break;
		case R.id.et_pass_layout :
			et_pass.requestFocus();
			break;
		case R.id.checkbox_userInfo :
			saveUserInfo();
			break;
		}
	}

	@Override
	protected void initControl() {
		
	}
	@SuppressLint("HandlerLeak")
	public void checkLogin() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		ca.add(Calendar.DATE,-1);
		Date lastDay = ca.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		date = sf.format(lastDay);
		final String user = et_user.getText().toString();
		final String pass = et_pass.getText().toString();
		// The user field is checked first, so with both fields empty only the user-name message
		// appears.
		if (user.equals("")) {
			showToast(getResources().getString(R.string.log_show01));
			et_user.requestFocus();
		} else if (pass.equals("")) {
			showToast(getResources().getString(R.string.log_show03));
			et_pass.requestFocus();
		} else {
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 256:
						showToast(getResources().getString(R.string.fail01));
						break;
					case 257:
							// An empty or null hotel list shows log_not_right. With exactly one
							// hotel, it is selected and its dbsource picks the next screen. Any
							// other count opens HotelListActivity, even when hsize is "1": three
							// hotels with hsize "1" fall to the inner else.
							if (controller.getHotelInfoList()!=null 
									&& controller.getHotelInfoList().size()!=0) {
								if((msg.obj != null && msg.obj.equals("1")) 
										|| (controller.getHotelInfoList()!=null 
									&& controller.getHotelInfoList().size()==1)){
									if(controller.getHotelInfoList()!=null 
											&& controller.getHotelInfoList().size()==1){
										@SuppressWarnings("unchecked")
										HashMap<String, String> map = controller.getHotelInfoList().get(0);
										// The HotelInfo object is looked up by the row's hotelid
										// in the controller's map.
										HotelInfo info = controller.getHotelInfoMap().get(map.get("hotelid"));
										controller.setSelHotelInfo(info);
										// A dbsource of "psp" leads to ModelChoiceActivity; any
										// other value is stored as "old" and leads to
										// DailyRecapActivity.
										if(map.get("dbsource").equals("psp")){
											controller.setDbsource("psp");
											jumpToAnotherActivity(ModelChoiceActivity.class);
										}else{
											controller.setDbsource("old");
											System.out.println("!!!!!!!!!!!!!321" + controller.getDbsource());
											jumpToAnotherActivity(DailyRecapActivity.class);
										}
									}else{
										System.out.println("!!!!!!!!!!!!!111" + controller.getDbsource());
										jumpToAnotherActivity(HotelListActivity.class);
									}
								}
								else {
									System.out.println("!!!!!!!!!!!!!22" + controller.getDbsource());
									jumpToAnotherActivity(HotelListActivity.class);
								}
							} else {
								Toast.makeText(LoginActivity.this,
										R.string.log_not_right, Toast.LENGTH_SHORT)
										.show();
							}
						break;
					case 258:
						showToast(msg.obj.toString());
						break;
					case 259:
						showToast(getResources().getString(R.string.fail02));
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}

			};
			// Shown before the thread starts and hidden through handlerApk 1000 ms after the
			// thread's finally block runs.
			logProgress.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
						String versionName = info.versionName;
						// The login call is sent ConfigServer.VERSION, not the installed
						// versionName read just above.
						List<HashMap<String, String>> mapList = 
										controller.checkLoginInfo(user,pass,ConfigServer.VERSION);
						System.out.println("controller.getHotelInfoMap().size()="+ controller.getHotelInfoMap().size());
						if (mapList == null) {
							handler.sendEmptyMessage(256);
						} else {
							// Both language branches pick the same loginFail02 string. The return
							// skips saving the credentials, but the finally block still schedules
							// hiding the progress view.
							if (mapList.get(0).get("code") != null
									&& mapList.get(0).get("code").equals("error")) {
								Message msg = new Message();
								if (controller.getLanguage().equals("zh")) {
									msg.obj = getResources().getString(R.string.loginFail02);
								} else {
									msg.obj = getResources().getString(R.string.loginFail02);
								}
								Log.i("==========obj======",""+ msg.obj);
								msg.what = 258;
								handler.sendMessage(msg);
								return;
							}
							// On success the controller keeps the user id, code and password, and
							// saveUserInfo writes the prefs from this worker thread according to
							// the checkbox.
							controller.setUserid(mapList.get(0).get("userid"));
							controller.setUsercode(user);
							controller.setPassword(pass);
							saveUserInfo();
							Message msg = new Message();												 
							// An "hsize" of "" leaves obj null. A missing key also passes this
							// test and stores null, so the handler's obj.equals("1") check sees
							// null either way.
							if (!"".equals(mapList.get(0).get("hsize"))) {
								msg.obj = mapList.get(0).get("hsize");
							}
							msg.what = 257;
							handler.sendMessage(msg);
						}
					} catch (IOException e) {
						handler.sendEmptyMessage(256);
					} catch (Exception e) {
						handler.sendEmptyMessage(259);
					}finally{
						handlerApk.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								logProgress.setVisibility(View.GONE);
							}
						}, 1000);
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {
		// Clearing the fields fires the watchers, which, with the box unchecked, store "" for both
		// keys, so prefs and screen stay consistent.
		if (!cb_userInfoSave.isChecked()) {
			et_user.setText("");
			et_pass.setText("");
		}
		super.onResume();
	}
	
	
	/**
	 * 
	 *notification消息
	 */
	void notificationM(int iconId,String tickerTextStr,String contentTitleStr,String contentTextStr,Class className){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = iconId;
		CharSequence tickerText = tickerTextStr;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		
		Context context = getApplicationContext(); 
		CharSequence contentTitle = contentTitleStr; 
		CharSequence contentText = contentTextStr; 
		Intent notificationIntent = new Intent(this, className); 
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); 
		
		final int HELLO_ID = 0;			
		mNotificationManager.notify(HELLO_ID, notification); 
	}
	
	@SuppressLint("HandlerLeak")
	void downFile(final String url){
		pBarApk.show();			
		final Handler downhander = new Handler(){
			public void handleMessage(Message msg){
				notification.contentView.setProgressBar(R.id.pb, msg.arg1, msg.arg2, false);
				System.out.println(msg.arg2+"% ==== " +msg.arg1);
				notification.contentView.setTextViewText(R.id.tv, getResources().getString(R.string.down_sp)+(int)(msg.arg2*100L/msg.arg1)+"%");  
				manager.notify(NOTIFICATION_ID, notification);
				if (msg.arg2 == msg.arg1) {
					_progress = 0;
					manager.cancel(NOTIFICATION_ID);
					isStop = false;
				}
				
			}
		};
		
		downThread = new Thread(new Runnable(){
			public void run(){
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
		        HttpResponse response;
		        try {
		            response = client.execute(get);
		            HttpEntity entity = response.getEntity();
		            // getContentLength returns -1 when the server sends no length. Percent then
		            // comes out negative, so pCount <= percent is false and no progress message is
		            // sent.
		            int length = (int) entity.getContentLength();  
		            System.out.println("++++"+length);
		            InputStream is = entity.getContent();
		            try {
		            // Data is written only when external storage is mounted and a stream exists;
		            // otherwise nothing is written, no install starts and no failure toast is
		            // posted.
		            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)  && is != null) {
						
		        		try {
		        			getPackageManager().getPackageInfo(getPackageName(), 0);
		        		} catch (PackageManager.NameNotFoundException e1) {
		        			e1.printStackTrace();
		        		}
		            	// update() opens the same file name in getExternalCacheDir, so the two
		            	// names must match.
		            	File file = new File(getExternalCacheDir(), "serversystem.apk");		            	
		            	FileOutputStream fileOutputStream = new FileOutputStream(file);		            		 
		                byte[] buf = new byte[1024];		               
		                int ch = -1;
		                int count = 0;  		    
		                // pCount is the next whole percent to report. For length 200000, count
		                // 3072 gives 307200 / 200000 = 1, which is at least 1, so a message goes
		                // out and pCount becomes 2. Count 4096 gives 2 and reports again. A read
		                // that jumps several percent sends one message and moves pCount past them.
		                int pCount = 1;
		                try {
		                while( (ch = is.read(buf)) != -1 ) {
		                	// The check comes before the write, so the buffer read after a cancel
		                	// is discarded.
		                	if(stopThread == true){
		                		break;
		                	}
		                	
		                    fileOutputStream.write(buf, 0, ch);
		                    count += ch; 
		                    
		                    // report progress once per completed percent
		                    long percent = count*100L/length;
		                    if(pCount <= percent){
		                    	
		                    	Message msg = new Message();
		                    	msg.arg1 = length; 
		                    	msg.arg2 = count;
		                    	downhander.sendMessage(msg);
		                    	pCount = (int) percent + 1;
		                    }		                   
		                }    
		                } finally {
		                    fileOutputStream.close();
		                }
		                // Only an uncancelled download reaches down(), which posts the install to
		                // the main thread.
		                if(stopThread != true){
		                    fileOutputStream.flush();
		                    if(fileOutputStream != null) {
		                        fileOutputStream.close();
		                    }
		                    down();		                	
		                }
		                
		            }
		            } finally {
		                if(is != null) {
		                    is.close();
		                }
		            }
		        } catch(ClientProtocolException e) {
		            e.printStackTrace();
		            downFailed();
		        } catch(IOException e) {
		            e.printStackTrace();
		            downFailed();
		        }
			}
		});
		downThread.start();
	}
	
	
	
	/**
	 * Called from the download thread, so the dialog and toast work is posted to handlerApk.
	 */
	private void downFailed() {
		handlerApk.post(new Runnable() {
			public void run() {
				pBarApk.cancel();
				showToast(getResources().getString(R.string.fail01));
			}
		});
	}

	/**
	 * Posted for the same reason as downFailed: the spinner is cancelled and the installer
	 * launched on the main thread.
	 */
	void down() {
		handlerApk.post(new Runnable() {
			public void run() {
				pBarApk.cancel();
				update();
			}
		});
	}
	@SuppressLint("SdCardPath")
	void update() {
		// ACTION_VIEW with the APK MIME type hands the downloaded file to the system package
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		intent.setDataAndType(Uri
				.fromFile(new File(getExternalCacheDir(), "serversystem.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back press (ACTION_DOWN) is consumed; every other event, including the back
		// release, goes to the default dispatch.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			exitBy2Click();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
		
	}
	
	/**
	 * Presses at 0 ms and 1500 ms exit: the first arms isExit and shows the toasts, the second
	 * finishes the activity and ends the process. Presses at 0 ms and 2500 ms do not exit, because
	 * the timer has already cleared the flag, so the second press arms it again.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			showToast(getResources().getString(R.string.log_quit));
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态
		} else {
			finish();
			System.exit(0);
		}

	}
	

	/**
	 * 保存用户名密码
	 */
	private void saveUserInfo(){
		if (cb_userInfoSave.isChecked()) {
			SharedPreferences checkboxTextSettings = getSharedPreferences("userInfo", MODE_PRIVATE);
			checkboxTextSettings.edit().putString("userInfoSave", "true")
						.putString("username", et_user.getText().toString())
						.putString("password", et_pass.getText().toString()).commit();
		}else {
			SharedPreferences checkboxTextSettings = getSharedPreferences("userInfo", MODE_PRIVATE);
			checkboxTextSettings.edit().putString("userInfoSave", "false")
						.putString("username", "").putString("password", "").commit();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.login_cb_save_userInfo:
			if (isChecked) {
				SharedPreferences checkboxTextSettings = getSharedPreferences("userInfo", MODE_PRIVATE);
				checkboxTextSettings.edit().putString("userInfoSave", "true")
							.putString("username", et_user.getText().toString())
							.putString("password", et_pass.getText().toString()).commit();
			}else {
				SharedPreferences checkboxTextSettings = getSharedPreferences("userInfo", MODE_PRIVATE);
				checkboxTextSettings.edit().putString("userInfoSave", "false")
							.putString("username", "").putString("password", "").commit();
			}
			break;
		}
		
	}
	
}
