/*
 * Lets a phone user add or edit a server, either by typing a name and address or by scanning a QR
 * code with the camera. onCreate builds the UI and wires the scan, edit, submit and back buttons.
 * onResume then clicks scan or edit, depending on the addFlag intent extra. A decoded code arrives
 * in handleDecode, which either fills both fields from a two-part code or parses a JSON code and
 * builds an address from ip, port, project and servlet; when there are several ips, the user picks
 * one through the options menu. Submit passes the normalized address to IFLoginInfo.testServer,
 * and onTestServerSuccess returns the name to the caller.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.app.qrscan.decoding.InactivityTimer;
import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFBase64;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机上二维码扫描及添加服务器界面
 */

public class IFAddServer4Phone extends IFAddServer {

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Sent with the name under the "server" extra in onTestServerSuccess.
     */
    protected static int RES_ADD_OK = 634; // 运行外部onActivityResult添加成功的结果
    /**
     * Only checked after a split of exactly two pieces has been ruled out, since two pieces are
     * always read as a plain name,url code.
     */
    private static int BI_INFO_ARRAY_MIN_LENGTH = 5; // bi二维码被','分割后的最小长度

    /**
     * addFlag comes from the intent and picks scan or edit mode on every resume. hasSurface tells
     * the scan button whether to open the camera now or wait for surfaceCreated. playBeep is
     * recomputed from the ringer mode on each scan click.
     */
    private boolean addFlag, hasSurface, playBeep;
    private String characterSet, id;
    /**
     * Candidate ips from a JSON code. It is filled once per scanned code from the code's ip array,
     * then replaced by a one-element array when the user picks an entry from the options menu.
     */
    private String[] biServerIP;
    /**
     * Assembled by caseBIURL; once it is non-empty it is extended rather than rebuilt, until a new
     * code is scanned.
     */
    private String biServerURL;
    /**
     * Last parsed JSON code, kept so onOptionsItemSelected can process it again after the user
     * picks an ip.
     */
    private JSONObject biServerJSON;
    /**
     * Created in initCamera and dropped in onPause, so each camera session gets a fresh decode
     * handler; exposed through getHandler.
     */
    private CaptureActivityHandler handler;
    private EditText serverName, serverUrl;
    private IFAddServerUI4Phone addServerUI4Phone;
    private ImageView edit, qrscan, back, submit;
    private InactivityTimer inactivityTimer;
    private LinearLayout linearLayout;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private Vector<BarcodeFormat> decodeFormats;
    private boolean vibrate;
    /**
     * Read from the name field at submit time and handed back to the caller on success.
     */
    protected String currentServerName;

    @Override
    protected void onTestServerSuccess() {
        Intent intent = new Intent();
        intent.putExtra("server", currentServerName);
        setResult(RES_ADD_OK, intent);
        this.finish();
        int enterResId = IFResourceUtil.getAnimId(this, "slide_left_in");
        int exitResId = IFResourceUtil.getAnimId(this, "slide_right_out");
        overridePendingTransition(enterResId, exitResId);
    }

    @Override
    protected void onTestServerRepeatName() {
        // Returns to the manual form first, which also stops the camera, so the user can change
        // the duplicate name.
        edit.performClick();
        super.onTestServerRepeatName();
    }

    /**
     * Order matters: the widgets must be fetched before intent data fills them, and the button
     * listeners must exist before onResume clicks scan or edit.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addServerUI4Phone = new IFAddServerUI4Phone(this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addServerUI4Phone.setLayoutParams(mainParams);
        addServerUI4Phone.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));

        setContentView(addServerUI4Phone);
        initWidgets();
        initIntentData();
        initWidgetQrscan();
        initWidgetEdit();
        initWidgetSubmit();

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IFAddServer4Phone.this.finish();
            }
        });

        serverName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        serverUrl.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });


        // Starts false so the first scan click registers a surface callback instead of opening the
        // camera directly.
        hasSurface = false;

        inactivityTimer = new InactivityTimer(this);
    }

    /** {@inheritDoc} */
    protected void onResume() {
        // Re-enters the mode chosen by the caller every time the activity resumes: scanning when
        // addFlag is true, the manual form otherwise.
        if (addFlag == true) {
            qrscan.performClick();
        } else {
            edit.performClick();
        }
        super.onResume();
    }

    /** {@inheritDoc} */
    protected void onPause() {
        super.onPause();
        // Decoding is stopped before the camera driver closes. Clearing handler makes the next
        // initCamera build a new one; the edit button also reaches this by calling onPause
        // directly.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /** {@inheritDoc} */
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * A two-part code is name,url: the name is Base64 text and the url uses the character shift of
     * decodServerUrl, and submit is clicked at once. A code with at least five comma pieces that
     * mentions ip, port, project and servlet is parsed as JSON. Anything else is reported as an
     * invalid address.
     */
    public void handleDecode(String resultString) {
        // Feedback and the inactivity reset happen before the result is checked, so even an empty
        // scan beeps and vibrates.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (IFStringUtils.isEmpty(resultString)) {
            IFUIMessager.info(this, "扫描结果为空, 请重新扫描");
        } else {
            String[] nameAndUrlArray = resultString.split(",");

            if (nameAndUrlArray.length == 2) {
                String serverNameStr = decodeServerName(nameAndUrlArray[0]);
                String serverUrlStr  = decodServerUrl   (nameAndUrlArray[1]);
                serverName.setText(serverNameStr);
                serverUrl.setText(serverUrlStr);
                submit.performClick();
            } else if (nameAndUrlArray.length >= BI_INFO_ARRAY_MIN_LENGTH && checkStrValidity4BI(resultString)) { // 长度至少为5
                try {
                    this.biServerJSON = new JSONObject(resultString);
                    this.biServerIP = null;
                    this.biServerURL = null;
                } catch (Exception e) {
                    IFLogger.error("BI解析二维码string转json" + e.getMessage());
                    return;
                }

                dealWithBIQRCodeString(this.biServerJSON);
            } else {
                IFUIMessager.info(this, "出错了，扫描结果不是有效的连接地址");
            }

        }
    }

    /**
     * Only substring checks; a string that passes may still fail JSON parsing in handleDecode.
     */
    private boolean checkStrValidity4BI(String str) {
        return !IFStringUtils.isEmpty(str)
                && str.contains("ip") && str.contains("port")
                    && str.contains("project") && str.contains("servlet");
    }

    /**
     * 处理BI二维码扫描到的东西 以数组的形式提供选择
     *
     * @param serInfojsn
     */
    public void dealWithBIQRCodeString(JSONObject serInfojsn) {
        // On the first call the ip array is copied into biServerIP. With several ips the options
        // menu opens, and onOptionsItemSelected calls back here with a single chosen ip. With
        // exactly one ip the address is built, the fields are filled and submit is clicked.
        JSONArray ipArry = serInfojsn.optJSONArray("ip");

        // Because of the null check, a list already set for this code, such as the chosen ip, is
        // kept.
        if (this.biServerIP == null && ipArry != null && ipArry.length() != 0) {
            this.biServerIP = new String[ipArry.length()];

            for (int i = 0; ipArry.length() > i; i++) {
                this.biServerIP[i] = ipArry.optString(i);
            }

            if (1 != this.biServerIP.length) {
                super.openOptionsMenu();
            }

        }

        if (this.biServerIP != null && 1 == this.biServerIP.length) {
            caseBIURL(serInfojsn);
            serverUrl.setText(this.biServerURL);
            serverName.setText(serInfojsn.optString("name"));
            submit.performClick();
        }
    }

    /**
     * 根据实际的二维码, 把biServerURL拼起来
     *
     * @param serInfojsn
     *            json
     */
    private void caseBIURL(JSONObject serInfojsn) {
        if (this.biServerIP.length == 1) {

            if (IFStringUtils.isEmpty(this.biServerURL)) {
                // 如果是数组, ip只有一个,那么biServerURL就是http://ip:port/project/servlet

                this.biServerURL = (this.biServerIP[0].startsWith("http") ? ""
                        : "http://") + this.biServerIP[0];// 如果ip自身没有http,
                                                          // 加上http
                this.biServerURL += new StringBuilder().append(":")
                        .append(serInfojsn.optString("port")).append("/")
                        .append(serInfojsn.optString("project")).append("/")
                        .append(serInfojsn.optString("servlet")).toString();

            } else {

                // With an existing address, each call appends at most one piece, found missing by
                // substring search in the order ip, port, project, servlet.
                if (this.biServerURL.startsWith("http")) {

                    if (!this.biServerURL.contains(this.biServerIP[0]) && (this.biServerURL == "http://" || this.biServerURL == "https://"))
                        this.biServerURL += this.biServerIP[0] + ":";
                    else if (!this.biServerURL.contains(serInfojsn.optString("port")))
                        this.biServerURL += serInfojsn.optString("port") + "/";
                    else if (!this.biServerURL.contains(serInfojsn.optString("project")))
                        this.biServerURL += serInfojsn.optString("project") + "/";
                    else if (!this.biServerURL.contains(serInfojsn.optString("servlet")))
                        this.biServerURL += serInfojsn.optString("servlet");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is populated only when there are ip choices; otherwise false is returned and no
        // menu is shown.
        boolean mbl_ret = false;

        if (this.biServerIP != null && this.biServerIP.length != 0) {
            // Each item's id and order are its index, and its title is the ip itself, which
            // onOptionsItemSelected reads back.
            for (int x = 0; this.biServerIP.length > x; x++) {
                menu.add(Menu.NONE, x, x, this.biServerIP[x]);
            }

            mbl_ret = super.onCreateOptionsMenu(menu);
        }

        return mbl_ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Narrowing the list to the chosen ip sends dealWithBIQRCodeString into its single-ip
        // branch, which builds the address and submits.
        this.biServerIP = new String[1];
        this.biServerIP[0] = item.getTitle().toString();
        dealWithBIQRCodeString(this.biServerJSON);
        return super.onOptionsItemSelected(item);
    }


    /**
     * base64解码成明文
     *
     * @param encodeStr
     *            解码成明文
     * @return
     */
    static String decodeServerName(String encodeStr) {
        // Decodes Base64 and reads the bytes as UTF-8; if that charset is unsupported, the result
        // stays an empty string.
        byte[] bytes = IFBase64.decode(encodeStr);
        String str = "";
        try {
            str = new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }

        return str;
    }

    /**
     * 解码服务器地址: 偶数位的字符减1, 奇数位的字符加1
     *
     * @param encodeStr
     *            字符串
     * @return 解码后的地址, 为null时返回空字符串
     */
    static String decodServerUrl(String encodeStr) {

        String str = "";

        if (encodeStr != null) {
            for (int i = 0; i < encodeStr.length(); i++) {

                char chr = encodeStr.charAt(i);

                // Example: "gs" becomes "ft", because index 0 'g' minus 1 is 'f' and index 1 's'
                // plus 1 is 't'.
                if (i % 2 == 0) {
                    str += (char) (chr - 1);
                } else {
                    str += (char) (chr + 1);
                }
            }
        }
        return str;
    }

    /**
     * On an open failure the user is told and the screen falls back to the manual form; the decode
     * handler is still created afterwards when none exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            IFUIMessager.info(this, "出错了，您的设备可能不支持二维码扫描");
            edit.performClick();
        } catch (RuntimeException e) {
            IFUIMessager.info(this, "抱歉，您的安卓相机出现问题，请尝试重启设备或者手动添加服务器！");
            edit.performClick();
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    /**
     * Opens the camera only on the first callback after the surface appears; later calls are
     * ignored until surfaceDestroyed clears the flag.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Builds the beep player once, and only when playBeep allows it. If the raw resource cannot be
     * read, the player stays null and scans are silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(IFResourceUtil.getRawId(this, "beep"));
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beep errors are only logged, so vibration still runs.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            try {
                mediaPlayer.start();

            } catch (Exception e) {
                IFLogger.error("error in IFAddServer4Phone playBeepSoundAndVibrate");
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, reset and release the player, and drop it so the next
     * scan click builds a new one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
            IFAddServer4Phone.this.mediaPlayer = null;
        }
    };

    private String dealUrl(String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        } else if (url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    private void checkSubmitButtonEnabled() {
        if (serverName.getText().length() > 0 && serverUrl.getText().length() > 0) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    /**
     * Reads id, name, url and addFlag from the caller. When id matches a stored server whose type
     * equals "0", both fields are disabled.
     */
    private void initIntentData() {
        // 中转的东西
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        serverName.setText(intent.getStringExtra("name"));
        serverUrl.setText(intent.getStringExtra("url"));
        addFlag = intent.getBooleanExtra("addFlag", false);
        if (id != null && id.length() > 0) {
            IFLoginInfo serverInfo = IFDatabaseDealer.getServerInfo(this, id);
            if (serverInfo != null) {
                if (IFComparatorUtils.equals(serverInfo.getServerType() , String.valueOf(0))) {
                    serverName.setEnabled(false);
                    serverUrl.setEnabled(false);
                }
            }
        }
    }

    /**
     * Sets up the camera singleton for portrait before any scan opens it.
     */
    private void initWidgets() {
        CameraManager.init(getApplication());
        CameraManager.isLandscape = false;
        qrscan = addServerUI4Phone.getQrscan();
        edit = addServerUI4Phone.getEdit();
        back = addServerUI4Phone.getBack();
        submit = addServerUI4Phone.getSubmit();

        serverName = addServerUI4Phone.getServername();
        serverUrl = addServerUI4Phone.getUrl();
        linearLayout = addServerUI4Phone.getServerMsg();

        viewfinderView = addServerUI4Phone.getViewfinderView();
        surfaceView = addServerUI4Phone.getSurfaceView();
    }

    /**
     * Scan mode hides the keyboard, form and submit button and shows the preview. It opens the
     * camera now if the surface exists, or registers this activity as the surface callback so that
     * surfaceCreated opens it. The beep is enabled only in normal ringer mode.
     */
    private void initWidgetQrscan() {
        qrscan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 如果已经点击了文字输入框, 那么先收拾掉软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                edit.setBackgroundDrawable(null);
                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_edit_blue"));
                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_qrcode_white"));
                qrscan.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Phone.this,
                        "title_menu_button_left_background"));


                linearLayout.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);

                surfaceView.setVisibility(View.VISIBLE);
                viewfinderView.setVisibility(View.VISIBLE);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();

                if (hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    surfaceHolder.addCallback(IFAddServer4Phone.this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }

                // Read by initCamera when it creates the decode handler.
                decodeFormats = null;
                characterSet = null;

                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }
                initBeepSound();
                vibrate = true;
            }
        });
    }

    /**
     * Switches to the manual form, then calls onPause directly to stop decoding and close the
     * camera.
     */
    private void initWidgetEdit() {
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_edit_white"));
                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_qrcode_blue"));
                qrscan.setBackgroundDrawable(null);
                edit.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Phone.this,
                        "title_menu_button_right_background"));
                linearLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                viewfinderView.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                IFAddServer4Phone.this.onPause();
            }
        });
    }

    /**
     * Rejects an empty name or url; otherwise tests the normalized address, with results reported
     * through the inherited mHander.
     */
    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String serverUrl = IFAddServer4Phone.this.serverUrl.getText().toString();
                currentServerName = IFAddServer4Phone.this.serverName.getText().toString();
                if (IFStringUtils.isEmpty(currentServerName)) {
                    IFUIMessager.info(IFAddServer4Phone.this, "服务器名称不能为空");
                } else if (IFStringUtils.isEmpty(serverUrl)) {
                    IFUIMessager.info(IFAddServer4Phone.this, "服务器地址不能为空");
                } else {
                    IFLoginInfo.testServer(IFAddServer4Phone.this.dealUrl(serverUrl), IFAddServer4Phone.this.id, currentServerName,
                            IFAddServer4Phone.this.mHander, IFAddServer4Phone.this);
                }
            }
        });
    }


}
