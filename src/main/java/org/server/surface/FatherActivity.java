/*
 * Serves as the abstract base for the app's screens. In onCreate it inflates the layout chosen by
 * the subclass, reads the shared Controller from the launching intent, and then lets the subclass
 * wire up its controls. It also defines the result codes that subclasses pass through Handlers,
 * plus helpers for toasts, a confirm dialog and launching other screens. Most launch helpers carry
 * the Controller forward in the intent.
 */
package org.server.surface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.server.config.ConfigServer;
import org.server.model.Controller;
import org.server.surface2.R;

/**
 * 公共类
 */
public abstract class FatherActivity extends Activity implements View.OnClickListener {
    public InputMethodManager inputMethodManager;

    // 结果：无网络
    protected static final int NET_BUG = 256;
    // 结果：成功
    protected static final int SUCCESS = 257;
    // 结果：失败
    protected static final int FAIL = 258;
    // 结果：程序bug
    protected static final int PROGRAM_BUG = 259;
    // 布局
    protected int layoutResID;
    // 所有的控制
    protected Controller controller = null;
    // 服务器的地址
    protected final static String address = ConfigServer.URL + "/UploadFile/";

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass must set layoutResID first. getData runs before initControl, so subclasses
        // can use controller inside initControl.
        setContentView(layoutResID);
        getData();
        initControl();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * 获取由上一个界面传过来的Controller
     */
    protected void getData() {
        // The controller stays null when the intent has no "Controller" extra.
        controller = (Controller) getIntent().getSerializableExtra("Controller");
    }

    /**
     * 初始化布局控件
     */
    protected abstract void initControl();

    @Override
    public abstract void onClick(View v);

    /**
     * 显示Toast吐司，一般用于操作结果提示
     *
     * @param string 提示内容
     */
    protected void showToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
        toast.show();
    }

    public interface ToastCallBack {
        void perform();
    }

    /**
     * The dialog has only a positive button. The callback runs only when that button is pressed;
     * dismissing the dialog any other way skips it.
     */
    protected void showManageToast(String string, final ToastCallBack callback) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt))
                .setMessage(string)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callback.perform();
                    }
                }).show();
    }

    /**
     * 跳转到下一个Activity
     *
     * @param class1 下一个Activity
     */
    protected void jumpToAnotherActivity(Class<?> class1) {
        Intent intent = new Intent(this, class1);
        intent.putExtra("Controller", controller);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 跳转
     *
     * @param class1
     * @param indicaType
     */
    protected void jumpToActivity(Class<?> class1, String indicaType) {
        // This helper sets no flags and adds an "indicaType" string alongside the controller.
        Intent intent = new Intent(this, class1);
        intent.putExtra("indicaType", indicaType);
        intent.putExtra("Controller", controller);
        startActivity(intent);
    }

    protected void jumpToFrActivity(Class<?> class1, String url, String title) {
        // Only title and url are passed. No Controller is included, so a target that reads
        // "Controller" gets null.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(this, class1);
        startActivity(intent);
    }

}
