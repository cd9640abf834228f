/*
 * Base of the add/edit server screens: the camera surface callback, the hooks the QR decoder
 * calls back, and the handler that receives IFLoginInfo.testServer's ADD_* codes.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFConstants;

public abstract class IFAddServer extends Activity implements SurfaceHolder.Callback {

    /**
     * Built with the activity on the main thread, so testServer's ADD_* messages are handled
     * there; subclasses pass it to IFLoginInfo.testServer.
     */
    protected Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IFConstants.ADD_TEST_SUCESS:
                    onTestServerSuccess();
                    break;
                case IFConstants.ADD_NAME_REPEAT:
                    // Repeated names go through an overridable hook so that a screen can act
                    // before the message is shown.
                    onTestServerRepeatName();
                    break;
                case IFConstants.ADD_CONNECT_FAIL:
                    IFUIMessager.info(IFAddServer.this, "连接服务器失败，请检查地址");
                    break;
                case IFConstants.ADD_SERVER_VERSION_LOW:
                    IFUIMessager.info(IFAddServer.this, "服务器版本过低");
                    break;
                case IFConstants.ADD_NO_LIC:
                    IFUIMessager.info(IFAddServer.this, "服务器没有移动端的授权");
                    break;
                // Codes not listed are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Called only after the server passed the version check and was stored.
     */
    protected abstract void onTestServerSuccess();

    protected void onTestServerRepeatName() {
        IFUIMessager.info(this, "服务器名称已存在");
    }

    public abstract void handleDecode(String resultString);

    public abstract ViewfinderView getViewfinderView();

    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    /**
     * Left empty: only surface creation and destruction matter to the screens.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
