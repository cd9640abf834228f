/*
 * Pad screen to add or edit a server, landscape, on IFAddServerUI4Pad: scan a QR code
 * "base64(name),url shifted by one" or type a name and an address. Submit tests the server through
 * IFLoginInfo.testServer and closes when it was stored.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.app.qrscan.decoding.InactivityTimer;
import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.io.IOException;

public class IFAddServer4Pad extends IFAddServer {

    private IFAddServerUI4Pad addServerUI;
    private ImageView edit, qrscan, submit;
    private EditText serverName, serverUrl;
    /**
     * Decoding handler; null whenever the camera is not scanning, and recreated by initCamera.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    /**
     * addFlag picks the mode the screen shows on resume; hasSurface tracks whether the preview
     * surface currently exists, as initCamera needs it.
     */
    private boolean addFlag, hasSurface;
    /**
     * Record id from the intent, passed to testServer, which inserts a new record when it is empty
     * and renames the record otherwise.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The camera manager is set up and told the orientation before any scan can open it.
        CameraManager.init(getApplication());
        CameraManager.isLandscape = true;
        addServerUI = new IFAddServerUI4Pad(this);
        addServerUI.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        setContentView(addServerUI);
        edit = addServerUI.getEdit();
        qrscan = addServerUI.getQrscan();
        submit = addServerUI.getSubmit();
        serverName = addServerUI.getServername();
        serverUrl = addServerUI.getUrl();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        addFlag = intent.getBooleanExtra("addFlag", false);
        serverName.setText(intent.getStringExtra("name"));
        serverUrl.setText(intent.getStringExtra("url"));
        // Shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);
        addServerUI.getBack().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        qrscan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showScan(true);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showScan(false);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name is checked before the url, so an empty name is reported first; the url
                // passes through IFUrlHelper.dealUrl, and its result is what testServer checks and
                // stores.
                String url = serverUrl.getText().toString();
                String name = serverName.getText().toString();
                if (IFStringUtils.isEmpty(name)) {
                    IFUIMessager.info(IFAddServer4Pad.this, "服务器名称不能为空");
                } else if (IFStringUtils.isEmpty(url)) {
                    IFUIMessager.info(IFAddServer4Pad.this, "服务器地址不能为空");
                } else {
                    IFLoginInfo.testServer(IFUrlHelper.dealUrl(url), id, name, mHander, IFAddServer4Pad.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after a pause the screen returns to the mode given by addFlag,
        // not the one the user last chose.
        showScan(addFlag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        stopScan();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void stopScan() {
        if (handler != null) {
            // Decoding stops before the driver closes; clearing the field lets initCamera start a
            // fresh handler.
            handler.quitSynchronously();
            handler = null;
        }
        // Closed even when no handler existed, e.g. after openDriver failed.
        CameraManager.get().closeDriver();
    }

    private void showScan(boolean scan) {
        qrscan.setImageResource(IFResourceUtil.getDrawableId(this, scan ? "iocn_qrcode_white" : "iocn_qrcode_blue"));
        // The selected tab gets a background and the white icon.
        qrscan.setBackgroundDrawable(scan ? IFResourceUtil.getDrawableById(this, "title_menu_button_left_background") : null);
        edit.setImageResource(IFResourceUtil.getDrawableId(this, scan ? "iocn_edit_blue" : "iocn_edit_white"));
        edit.setBackgroundDrawable(scan ? null : IFResourceUtil.getDrawableById(this, "title_menu_button_right_background"));
        addServerUI.getServerMsg().setVisibility(scan ? View.GONE : View.VISIBLE);
        submit.setVisibility(scan ? View.GONE : View.VISIBLE);
        addServerUI.getSurfaceView().setVisibility(scan ? View.VISIBLE : View.GONE);
        addServerUI.getViewfinderView().setVisibility(scan ? View.VISIBLE : View.GONE);
        // Edit mode releases the camera and returns before touching the surface.
        if (!scan) {
            stopScan();
            return;
        }
        SurfaceHolder holder = addServerUI.getSurfaceView().getHolder();
        // When the surface does not exist yet, surfaceCreated opens the camera later; a callback
        // added on each such call acts at most once per surface because surfaceCreated checks
        // hasSurface.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException e) {
            IFUIMessager.info(this, "出错了，您的设备可能不支持二维码扫描");
            // Falls back to edit mode, whose showScan(false) also runs stopScan.
            edit.performClick();
            return;
        }
        // An existing handler is kept, so reopening the driver does not start a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    protected void onTestServerSuccess() {
        Intent intent = new Intent();
        intent.putExtra("server", serverName.getText().toString());
        // Uses the phone screen's result code so that callers treat both screens alike, and
        // returns the saved name as extra "server".
        setResult(IFAddServer4Phone.RES_ADD_OK, intent);
        finish();
    }

    @Override
    protected void onTestServerRepeatName() {
        // Switches to edit mode first so that the name field is visible for correction.
        edit.performClick();
        super.onTestServerRepeatName();
    }

    @Override
    public void handleDecode(String resultString) {
        // Each decode counts as activity for the inactivity timer.
        inactivityTimer.onActivity();
        // Expects exactly two comma-separated parts, e.g. "abc,def" gives name part abc and url
        // part def; null or any other count of parts is rejected.
        String[] nameAndUrl = resultString == null ? new String[0] : resultString.split(",");
        if (nameAndUrl.length != 2) {
            IFUIMessager.info(this, "出错了，扫描结果不是有效的连接地址");
            return;
        }
        serverName.setText(IFAddServer4Phone.decodeServerName(nameAndUrl[0]));
        serverUrl.setText(IFAddServer4Phone.decodServerUrl(nameAndUrl[1]));
        // Goes through the same validation and server test as a manual submit.
        submit.performClick();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return addServerUI.getViewfinderView();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        addServerUI.getViewfinderView().drawViewfinder();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first callback for a surface opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next showScan(true) then waits for surfaceCreated again.
        hasSurface = false;
    }
}
