/*
 * Runs the login screen, checking for a newer app build at startup and signing the user in.
 * getData starts a background version check that reports back to a main-thread Handler through
 * codes 256 to 259. If the server's version number is higher, downFile streams the new APK to the
 * external cache directory, updating one shared progress notification, and down/update then open
 * the installer. checkLogin sends the credentials on a worker thread and picks the next screen
 * from the hotel list the controller holds. Four SharedPreferences files ("username", "password",
 * "systeminfo") are kept in step with the two save-checkboxes by the text watchers, the checkbox
 * listener, the row click handler and a successful login.
 */
package org.server.surface;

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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import org.server.model.HotelType;
import org.server.surface.v2.ModelChoiceActivity;
import org.server.surface2.R;
import org.server.widget.KeyboardListenRelativeLayout;

public class LoginActivity2 extends FatherActivity implements CompoundButton.OnCheckedChangeListener{
	  /**
	   * One id is shared by showNotification, onPause, the download progress handler and the
	   * cancel and failure paths, so they all post, update or remove the same notification entry.
	   */
	  private static final int NOTIFICATION_ID = 19;
	/**
	 * Static, so the double-back-to-exit window is shared by every instance; a Timer thread clears
	 * it two seconds after the first press.
	 */
	private static Boolean isExit = false;
	    
		private EditText et_user,et_pass;
	    private Button btn_login;
	    private Button  btn_cancel;
	    private CheckBox cb_textSave,cb_passSave;
	    /**
	     * Created only by the update dialog's positive button; downFile shows it and downFail/down
	     * cancel it, so it must be set before any of those run.
	     */
	    public ProgressDialog pBarApk;
	    /**
	     * Built when the activity object is constructed, which Android does on the main thread, so
	     * runnables posted here from worker threads run where views may be touched.
	     */
	    private Handler handlerApk = new Handler();
	    /**
	     * Built once in onCreate; the download handler edits its RemoteViews in place and re-posts
	     * it under NOTIFICATION_ID.
	     */
	    private Notification notification = null;
		private NotificationManager manager = null;
		private int _progress = 0;
		private boolean isStop = false;
		private Thread downThread = null;
		/**
		 * Set by the progress dialog's cancel button; the download loop checks it before writing
		 * each chunk, and the error handlers check it so a cancelled download shows no failure
		 * toast.
		 */
		private boolean stopThread = false;
		private LinearLayout linearLayout,linearLayout1;
		private LinearLayout checkbox_text,checkbox_pass;
		private Dialog dialog;
		private View logProgress;
		private View blackView1,blackView2,blackView3,blackView4,blackView5,blackView6;
		boolean isCompress = false;
		ScrollView scrollView; 
		String focusType = "";
		ImageView logoImageView;
		  KeyboardListenRelativeLayout relativeLayout;
		  
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	     // Assigned before super.onCreate so any use of this inherited field during the parent's
	     // creation sees the login layout.
	     layoutResID = R.layout.login_new;
	        super.onCreate(savedInstanceState);
	        notification = new Notification(R.drawable.icon,
					"", java.lang.System.currentTimeMillis());
			notification.icon = R.drawable.icon;
			notification.contentView = new RemoteViews(this.getApplication().getPackageName(),R.layout.notify_content);
			// Starts the notification's bar at 0 of 100; the download handler later replaces the
			// max with the byte length.
			notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
			notification.contentView.setTextViewText(R.id.tv, this.getResources().getString(R.string.down_sp) + _progress+"%");
			Intent intent = new Intent();
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			logProgress = this.findViewById(R.id.login_progress);
	    }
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
	@Override
	protected void getData() {
		// A fresh Controller is created on each call; setLanguage is called only for "zh" or "en",
		// so other locales keep whatever language the controller starts with.
		controller =new Controller();
		new HotelType("new");
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			controller.setLanguage(language);
		}
		if (language.equals("en")) {
			controller.setLanguage(language);
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Captured once here for the handler's comparison; the worker thread reads the version
		// again for its own request.
		final String  versionName = packageInfo.versionName;
		// Created on the calling thread, so handleMessage runs there; the worker reports 256 for
		// no result, 257 with the result list, 258 with server error text and 259 on an exception.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 256: 加载失败
				case 256:
					showToast(getResources().getString(R.string.fail01));
					break;
				// 257: 版本检查结果
				case 257:
					try {
						@SuppressWarnings("unchecked")
						final List<HashMap<String, String>> mapList =(List<HashMap<String, String>>) msg.obj;
						// Compares the server's "v" entry of the first map with the installed
						// versionName; see checkUpdate for how the strings are compared.
						boolean flag = checkUpdate(mapList.get(0).get("v"),versionName);
						if (flag) {
							dialog = new AlertDialog.Builder(LoginActivity2.this).setTitle(getResources().getString(R.string.log_system))
									.setMessage(getResources().getString(R.string.log_update))
									.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											pBarApk = new ProgressDialog(LoginActivity2.this);
											pBarApk.setTitle(getResources().getString(R.string.log_down));
											pBarApk.setMessage(getResources().getString(R.string.log_wite));
											pBarApk.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											// Cancel sets stopThread before interrupting, so the
											// loop breaks at its next chunk, the installer is not
											// opened and no failure toast appears.
											pBarApk.setButton(getResources().getString(R.string.down_can), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													try {
														stopThread = true;
														downThread.interrupt();
														manager.cancel(NOTIFICATION_ID);

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											downFile("http://"+mapList.get(0).get("f"));
											System.out.println("--------http://"+mapList.get(0).get("f"));
											showNotification();
										}
									})
									.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
										}
									}).create();
							// 显示更新框
							dialog.show();
						} else {
							// When no update is needed, the user is offered removal of an
							// installed package with the id org.server.surface; if that package is
							// absent, no dialog appears.
							PackageInfo pi = null;
							try {
								pi = getPackageManager().getPackageInfo("org.server.surface", 0);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if(pi!=null){
								final Dialog olddialog = new AlertDialog.Builder(LoginActivity2.this).setTitle(getResources().getString(R.string.system_prompted))
								.setMessage(getResources().getString(R.string.uninstall_oldversion))
								.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										Uri packageURI = Uri.parse("package:org.server.surface");
									     Intent uninstallIntent = 
									         new Intent(Intent.ACTION_DELETE,packageURI);
									     startActivity(uninstallIntent);
									}
								})
								.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
									}
								}).create();
								olddialog.show();
							}
						}
					} catch (Exception e) {
						showToast(getResources().getString(R.string.updateFail));
					}
					break;
				// 258: 服务器返回错误信息
				case 258:
					showToast(msg.obj.toString());
					break;
				// 259: 加载异常
				case 259:
					showToast(getResources().getString(R.string.fail01));
					break;
				}
				super.handleMessage(msg);
			}
		};
			// Indeterminate and not cancellable from the UI; the worker dismisses it in its
			// finally block, so it closes on every exit path, including the early returns.
			final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity2.this,getResources().getString(R.string.waiting), getResources().getString(R.string.log_check_update),true);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						String  versionName = packageInfo.versionName;
						// Runs on the worker thread so the UI stays responsive; null means no
						// result and is reported as 256.
						final List<HashMap<String, String>> mapList = controller.checkVersion(versionName);
						if (mapList == null) {
							handler.sendEmptyMessage(256);
							return;
						}
						// A first map with code "error" carries the message in two languages,
						// "cname" for zh and "ename" otherwise, and is passed on as 258.
						if (mapList.get(0).get("code") != null
								&& mapList.get(0).get("code").equals("error")) {
							Message msg = new Message();
							if (controller.getLanguage().equals("zh")) {
								msg.obj = mapList.get(0).get("cname");
							} else {
								msg.obj = mapList.get(0).get("ename");
							}
							msg.what = 258;
							handler.sendMessage(msg);// 通知handler处理数据
							return;
						}
						Message msg = new Message();
						msg.what = 257;
						msg.obj = mapList;
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(259);
						return;
					}finally{
						progressDialog.dismiss();
					}
				}
			}).start();
	}
	/**
	 * Parses both strings as doubles, e.g. server "2.1" against local "2.0" gives 2.1 > 2.0, true,
	 * so the update dialog appears. A string with two dots such as "1.2.3" throws
	 * NumberFormatException, which the caller's catch turns into the update-failure toast.
	 */
	private boolean checkUpdate(String version, String locateVersion) {
		return Double.valueOf(version) > Double.valueOf(locateVersion);
	}
	/**
	 * Called from the download thread, so the dialog cancel, notification removal and toast are
	 * posted to handlerApk to run on the main thread.
	 */
	private void downFail() {
		handlerApk.post(new Runnable() {
			public void run() {
				pBarApk.cancel();
				manager.cancel(NOTIFICATION_ID);
				showToast(getResources().getString(R.string.updateFail));
			}
		});
	}
	@Override
	protected void initControl() {
		checkbox_text = (LinearLayout) findViewById(R.id.checkbox_text);
		checkbox_pass = (LinearLayout) findViewById(R.id.checkbox_pass);
		checkbox_text.setOnClickListener(this);
		checkbox_pass.setOnClickListener(this);
		et_user = (EditText) findViewById(R.id.login_edit_user);
		et_pass = (EditText) findViewById(R.id.login_edit_pass);
		btn_login = (Button) findViewById(R.id.login_btn_login);
		cb_textSave = (CheckBox) findViewById(R.id.login_cb_save_name);
		cb_passSave = (CheckBox) findViewById(R.id.login_cb_save_pass);
		cb_textSave.setOnCheckedChangeListener(this);
		cb_passSave.setOnCheckedChangeListener(this);
		// Each keystroke rewrites the "username" file: the current text with usernameSave "true"
		// while the box is checked, otherwise "false" and an empty user.
		et_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(cb_textSave.isChecked()){
					SharedPreferences editextTextsettings = getSharedPreferences("username",
							MODE_PRIVATE);
					editextTextsettings.edit()
					.putString("usernameSave","true")
					.putString("user", et_user.getText().toString()).commit();
				}else{
					SharedPreferences editextTextsettings = getSharedPreferences("username",
							MODE_PRIVATE);
					editextTextsettings.edit()
					.putString("usernameSave","false")
					.putString("user", "").commit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(cb_passSave.isChecked()){
					SharedPreferences edittextPasswordSettings = getSharedPreferences("password",
							MODE_PRIVATE);
					edittextPasswordSettings.edit()
					.putString("passwordSave","true")
					.putString("pass", et_pass.getText().toString()).commit();
				}else{
					SharedPreferences edittextPasswordSettings = getSharedPreferences("password",
							MODE_PRIVATE);
					edittextPasswordSettings.edit()
					.putString("passwordSave","false")
					.putString("pass", "").commit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Flags are stored as the strings "true"/"false" and default to "false", so a missing file
		// behaves as unchecked.
		SharedPreferences username = getSharedPreferences("username", MODE_PRIVATE);
		SharedPreferences password = getSharedPreferences("password", MODE_PRIVATE);
		String usernameSave = username.getString("usernameSave", "false");
		String passwordSave = password.getString("passwordSave", "false");
		Log.i("usernameSave=====================",usernameSave+"");
		Log.i("passwordSave=====================",passwordSave+"");
		SharedPreferences sps = getSharedPreferences("systeminfo", MODE_PRIVATE);
		String isFirst = sps.getString("isfirst", "true");
		// On first run the watchers are already attached: setText fires with the box still
		// unchecked and writes an empty user, then setChecked(true) fires onCheckedChanged, which
		// saves the preset text. In the result both the ConfigServer defaults and their save flags
		// are persisted. The "isfirst" flag is then set to "false" so this runs once.
		if(isFirst==null||"true".equals(isFirst)){
			et_user.setText(ConfigServer.user);
			et_pass.setText(ConfigServer.password);
			cb_textSave.setChecked(true);
			cb_passSave.setChecked(true);
			SharedPreferences editextTextsettings = getSharedPreferences("systeminfo",
					MODE_PRIVATE);
			editextTextsettings.edit()
			.putString("isfirst","false")
			.commit();
		}else{
			// setChecked comes before setText, so the watcher sees the box checked and writes back
			// the same saved value instead of clearing it.
			if(usernameSave.equals("true")){
				String user = username.getString("user", "");
				  cb_textSave.setChecked(true);
				  et_user.setText(user);
			}
			if(passwordSave.equals("true")){
				String pass = password.getString("pass", "");
				  cb_passSave.setChecked(true);
				  et_pass.setText(pass);
			}
		}
		
		btn_login.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		// The rows checkbox_text and checkbox_pass toggle their checkbox. setChecked also fires
		// onCheckedChanged, which writes the same keys, so both paths leave the file in the same
		// state.
		switch (v.getId()) {
		case R.id.checkbox_text:
			if(cb_textSave.isChecked()){
				     cb_textSave.setChecked(false);
				  	SharedPreferences linearCheckTextsettings = getSharedPreferences("username",
							MODE_PRIVATE);
					linearCheckTextsettings.edit()
					.putString("usernameSave","false")
					.putString("user", "").commit();
			}else{
				      cb_textSave.setChecked(true);
				      SharedPreferences linearCheckTextsettings = getSharedPreferences("username",
								MODE_PRIVATE);
					linearCheckTextsettings.edit()
					.putString("usernameSave","true")
					.putString("user", et_user.getText().toString()).commit();
					Log.i("checkboxtext----------------",cb_textSave.isChecked()+"");
			}
			break;
		case R.id.checkbox_pass:
			if(cb_passSave.isChecked()){
				  cb_passSave.setChecked(false);
					SharedPreferences linearCheckPasssettings = getSharedPreferences("password",
							MODE_PRIVATE);
					linearCheckPasssettings.edit()
					.putString("passwordSave","false")
					.putString("pass", "").commit();
			}else{
				  cb_passSave.setChecked(true);
					SharedPreferences linearCheckPasssettings = getSharedPreferences("password",
							MODE_PRIVATE);
					linearCheckPasssettings.edit()
					.putString("passwordSave","true")
					.putString("pass", et_pass.getText().toString()).commit();
			}
			break;
		case R.id.login_btn_login:
			checkLogin();
			break;
		default:
			break;
		}
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 15 dp at density 1.5 gives
	 * 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Validates that both fields are non-empty, showing the user-name message first, and only then
	 * starts the network login.
	 */
	public void checkLogin() {
		final String user = et_user.getText().toString();
		final String pass = et_pass.getText().toString();
		if (user.equals("")) {
			showToast(getResources().getString(R.string.log_show01));
		} else if (pass.equals("")) {
			showToast(getResources().getString(R.string.log_show03));
		}  else {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 256:
						showToast(getResources().getString(R.string.fail01));
						break;
					// 257: 登录成功
					case 257:
						// An empty or null hotel list means the login produced no hotels, and the
						// user stays here with log_not_right.
						if (controller.getHotelInfoList() != null &&
								controller.getHotelInfoList().size() != 0) {
							// A single hotel is opened directly. An "hsize" of "1" with several
							// hotels still falls through to the hotel list screen.
							if ((msg.obj != null && msg.obj.equals("1"))
									|| (controller.getHotelInfoList() != null && controller.getHotelInfoList().size() == 1)) {
								if (controller.getHotelInfoList() != null &&controller.getHotelInfoList().size() == 1){
									HashMap<String, String> map  = controller.getHotelInfoList().get(0);
									HotelInfo info = controller.getHotelInfoMap().get(map.get("hotelid"));
									System.out.println("查询结果："+map.get("dbsource"));
									controller.setSelHotelInfo(info);
									// The single hotel's "dbsource" picks the screen: either PSP
									// type leads to ModelChoiceActivity; any other value, or none,
									// marks the hotel type "old", sets the FANGCOO source and
									// opens DailyRecapActivity.
									if(map.get("dbsource")!=null){
										if(map.get("dbsource").equals(ConfigServer.DBTYPE_PSP)){
											controller.setDbsource(ConfigServer.DBTYPE_PSP);
											jumpToAnotherActivity(ModelChoiceActivity.class);
										}else if(map.get("dbsource").equals(ConfigServer.DBTYPE_PSP_FANGCOO)){
											controller.setDbsource(ConfigServer.DBTYPE_PSP_FANGCOO);
											jumpToAnotherActivity(ModelChoiceActivity.class);
										}else{
											new HotelType("old");
											controller.setDbsource(ConfigServer.DBTYPE_FANGCOO);
											jumpToAnotherActivity(org.server.surface.v2.DailyRecapActivity.class);
										}
									}else{
										new HotelType("old");
										controller.setDbsource(ConfigServer.DBTYPE_FANGCOO);
										jumpToAnotherActivity(org.server.surface.v2.DailyRecapActivity.class);
									}
								} else {
									jumpToAnotherActivity(HotelListActivity.class);
								}
							} else {
								jumpToAnotherActivity(HotelListActivity.class);
							}
						} else {
							Toast.makeText(LoginActivity2.this, R.string.log_not_right, Toast.LENGTH_SHORT).show();
						}
						break;
					case 258:
						showToast(msg.obj.toString());
						break;
					case 259:
						showToast(getResources().getString(R.string.fail02));
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Shown here and hidden by the worker's finally block one second after the request
			// ends, whatever the result.
			logProgress.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					String  versionName = packageInfo.versionName;
					// Sends ConfigServer.VERSION rather than the versionName read just above.
					final List<HashMap<String, String>> mapList = controller.checkLoginInfo(user, pass,ConfigServer.VERSION); 
					 System.out.println("controller.getHotelInfoMap().size()="+controller.getHotelInfoMap().size());
					 
					if (mapList == null) {
						handler.sendEmptyMessage(256);
						return;
					}
					// On a server error both language branches use the same loginFail02 resource
					// text, delivered as 258.
					if (mapList.get(0).get("code") != null && mapList.get(0).get("code").equals("error")) {
						Message msg = new Message();
						if (controller.getLanguage().equals("zh")) {
							msg.obj =  getResources().getString(R.string.loginFail02);
						} else {
							msg.obj =  getResources().getString(R.string.loginFail02);
						}
						
						Log.i("==========obj======",""+msg.obj);
						msg.what = 258;
						handler.sendMessage(msg);
						return;
					}
					// The controller keeps the user id, code and password for later screens only
					// after the server accepts the login.
					controller.setUserid(mapList.get(0).get("userid"));
					controller.setUsercode(user);
					controller.setPassword(pass);
					// Saves or clears the credentials according to the checkboxes, the same rule
					// the text watchers apply.
					if(cb_textSave.isChecked()){
						SharedPreferences editextTextsettings = getSharedPreferences("username",
								MODE_PRIVATE);
						editextTextsettings.edit()
						.putString("usernameSave","true")
						.putString("user", et_user.getText().toString()).commit();
					}else{
						SharedPreferences editextTextsettings = getSharedPreferences("username",
								MODE_PRIVATE);
						editextTextsettings.edit()
						.putString("usernameSave","false")
						.putString("user", "").commit();
					}
					if(cb_passSave.isChecked()){
						SharedPreferences edittextPasswordSettings = getSharedPreferences("password",
								MODE_PRIVATE);
						edittextPasswordSettings.edit()
						.putString("passwordSave","true")
						.putString("pass", et_pass.getText().toString()).commit();
					}else{
						SharedPreferences edittextPasswordSettings = getSharedPreferences("password",
								MODE_PRIVATE);
						edittextPasswordSettings.edit()
						.putString("passwordSave","false")
						.putString("pass", "").commit();
					}
					// "hsize" goes into msg.obj unless it is the empty string; a missing entry
					// leaves obj null, which the 257 branch treats as not "1".
					Message msg = new Message();
					if (!"".equals(mapList.get(0).get("hsize"))) {
						msg.obj = mapList.get(0).get("hsize");
					}
					msg.what = 257;
					handler.sendMessage(msg);
				} catch (IOException e) {
					handler.sendEmptyMessage(256);
					return;
				}catch (Exception e) {
					handler.sendEmptyMessage(259);
					return;
				}finally{
					// Posted to handlerApk because the view may only be changed on the main
					// thread; the one-second delay keeps the indicator visible briefly even for
					// fast replies.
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

		// Each time the activity resumes, fields whose save box is unchecked are emptied, so
		// unsaved input does not remain after returning.
		if(!cb_textSave.isChecked()){
			Log.i("testtexttttttttttt",cb_textSave.isChecked()+"");
			et_user.setText("");
		}
		if(!cb_passSave.isChecked()){
			Log.i("testpasssssssssss",cb_passSave.isChecked()+"");
			et_pass.setText("");
		}
		super.onResume();
	}
	/**
	 * Posts a separate notification under id 0 whose tap opens className, so it never replaces the
	 * download notification under NOTIFICATION_ID.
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
		Intent notificationIntent = new Intent(this,className);			
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);							
		mNotificationManager.notify(0,notification);
	}
void downFile(final String url){
		
		pBarApk.show();
		 // Receives length in arg1 and bytes written in arg2; it sets the bar to arg2 of arg1 and
		 // shows the percentage.
		 final Handler downhander = new Handler() {
			 @Override
				public void handleMessage(Message msg) {
			          notification.contentView.setProgressBar(R.id.pb, msg.arg1, msg.arg2, false);
			          System.out.println(msg.arg2+"% ==== "+msg.arg1);
			          // e.g. arg1 = 200000 and arg2 = 50000 give 50000 × 100 / 200000 = 25, shown
			          // as 25%; the long multiply avoids int overflow for large files.
			          notification.contentView.setTextViewText(R.id.tv, getResources().getString(R.string.down_sp)+(msg.arg2 * 100L / msg.arg1)+"%");
			          manager.notify(NOTIFICATION_ID, notification);
			          // When every byte has arrived, the notification is removed and the progress
			          // counter reset.
			          if(msg.arg2==msg.arg1){
			        	  _progress = 0;
			        	  manager.cancel(NOTIFICATION_ID);
			        	  isStop = false;
			        	  
			          }
			  }     
		 };
         
        downThread =  new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				
				HttpResponse response;
				
				try {
					response = client.execute(get);
					 
					HttpEntity entity = response.getEntity();
					// HttpEntity reports -1 when the size is unknown; then count*100/length is
					// never positive, so no progress message is sent, but the file is still
					// written.
					int length = (int) entity.getContentLength();   //获取文件大小
					System.out.println("++++"+length);
					InputStream is = entity.getContent();
					try {
					                 
					// Writing needs mounted external storage and a body stream; otherwise control
					// skips to downFail below.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && is != null)
					{
					try {
						getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					// The same fixed name is read by update(), so a new download overwrites the
					// previous file.
					File file = new File( getExternalCacheDir(), "serversystem.apk"); 
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					try {
					
					 byte[] buf = new byte[1024];    
					 int count = 0;
                    int ch = -1;     
                    // pCount is the next whole percentage to report. With length 200000, the first
                    // message goes out once count reaches 2000 (1%); pCount then becomes 2, so at
                    // most one message is sent per percentage point.
                    int pCount = 1;    
                                 
						while((ch=is.read(buf))!=-1){
							
							if(stopThread){				
								
								break;
							 }
							fileOutputStream.write(buf, 0, ch);//写到文件
							count +=ch;  
							  
							
                           // 每完成一个百分点通知一次进度
                           if( pCount<=count*100L/length ){ 

							      Message msg = new Message(); 
							      msg.arg1 = length;
							      msg.arg2 = count;
							      downhander.sendMessage(msg); 
							      pCount = (int) (count*100L/length) + 1;

							        } 
						 }
						 // Only a completed, uncancelled download is flushed and handed to down();
						 // after a cancel the partial file is left and the installer is not
						 // opened.
						 if(!stopThread){
							 fileOutputStream.flush();
							 if(fileOutputStream != null)
						        {
						         fileOutputStream.close();   
						        }     
						
						         down();     
						}
					} finally {
						fileOutputStream.close();
					}
					 // Returning here skips the downFail call below, which is reached only when
					 // storage is not mounted or the stream is null.
					 return;    
					       }                   
					   
					downFail();
					} finally {
						if (is != null) {
							// Aborting the request after a cancel drops the connection, so closing
							// the stream does not wait for the rest of the body.
							if (stopThread) get.abort();
							is.close();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Errors after a user cancel are expected from the interrupt and abort, so no
					// failure toast is shown for them.
					if (!stopThread) downFail();
				} catch (IOException e) {
					e.printStackTrace();
					if (!stopThread) downFail();
				}

			}
		});
        downThread.start();
	}
/**
 * Called from the download thread; cancelling the dialog and starting the installer are posted to
 * the main thread.
 */
void down(){     
     handlerApk.post(new Runnable() {   
       public void run() {     
   		 pBarApk.cancel();   
           update();     
            }     
          });     
    }   
void update(){     
     Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
     // Opens the file downFile wrote, with the APK MIME type, so the system's package installer
     // handles it.
     intent.setDataAndType(Uri.fromFile(new File(getExternalCacheDir(), "serversystem.apk")),   
          "application/vnd.android.package-archive");    
     startActivity(intent);     
    } 	

	 @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        // Only the key-down half of BACK is taken over, and it is consumed; every other key
	        // event follows the normal path.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	            exitBy2Click();  // 调用双击退出函数
	            return true;
	        }
	        return super.dispatchKeyEvent(event);
	    }
	    
	    private void exitBy2Click() {
	        Timer tExit = null;
	        // First press: sets the flag, shows the hint and starts a 2000 ms timer that clears
	        // it. A second press before then exits.
	        if (isExit == false) {
	            isExit = true;  // 准备退出
	            showToast(getResources().getString(R.string.log_quit));
	            tExit = new Timer();
	            tExit.schedule(new TimerTask() {
	                @Override
	                public void run() {
	                    isExit = false;  // 取消退出
	                }
	            }, 2000); // 2秒后重置退出标志
	  
	        } else {
	            // finish closes this activity, and System.exit(0) then ends the whole process,
	            // including any running download thread.
	            finish();
	            System.exit(0);    // 退出程序
	        }
	    }
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Writes the same keys as the text watchers, so checking a box saves the field's
			// current text at once and unchecking clears it.
			switch (buttonView.getId()) {
			case R.id.login_cb_save_name:
				if(isChecked){
					SharedPreferences checkboxTextsettings = getSharedPreferences("username",
							MODE_PRIVATE);
					checkboxTextsettings.edit()
					.putString("usernameSave","true")
					.putString("user", et_user.getText().toString()).commit();
				}else{
					SharedPreferences checkboxTextsettings = getSharedPreferences("username",
							MODE_PRIVATE);
					checkboxTextsettings.edit()
					.putString("usernameSave","false")
					.putString("user", "").commit();
				}
				break;
			case R.id.login_cb_save_pass:
				if(isChecked){
					SharedPreferences checkboxPasswordSettings = getSharedPreferences("password",
							MODE_PRIVATE);
					checkboxPasswordSettings.edit()
					.putString("passwordSave","true")
					.putString("pass", et_pass.getText().toString()).commit();
				}else{
					SharedPreferences checkboxPasswordSettings = getSharedPreferences("password",
							MODE_PRIVATE);
					checkboxPasswordSettings.edit()
					.putString("passwordSave","false")
					.putString("pass", "").commit();
				}
				break;
			default:
				break;
			}
		}
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
		    // 点击输入框以外区域时收起软键盘
		    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		        // Only when an EditText holds focus and the touch lands outside its on-screen
		        // bounds is focus cleared and the keyboard hidden.
		        View v = getCurrentFocus();
		        if (v instanceof EditText) {
		            Rect outRect = new Rect();
		            v.getGlobalVisibleRect(outRect);
		            if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
		                v.clearFocus();
		                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		            }
		        }
		    }
		    // The event is always passed on, so the touch still reaches the view under it after
		    // the keyboard closes.
		    return super.dispatchTouchEvent(ev);
		}
}
