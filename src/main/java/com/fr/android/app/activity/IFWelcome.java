/*
 * Abstract launch screen that signs in on behalf of another app. Subclasses supply the handler
 * that receives result codes. loginFromOutside asks the given server for its version and accepts
 * 7.1.1 or later. It then calls outLoad, which uses setSelectServer to find or create and select a
 * saved server record, and then either logs in with the passed credentials or opens the server
 * list. Failures post code 5 when there is no reply or the request fails, 4 when the version is
 * too old and 2 when the reply cannot be parsed, and each of these closes the screen.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.tools.UncaughtExceptionHandler;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class IFWelcome extends IFDialogActivity {
    protected ImageView welcomeImageView;
    /**
     * Shared across instances; overwritten by each onCreate from the "targetID" extra.
     */
    protected static String targetID;
    /**
     * Set to true once a sign-in is started from outside and never reset in this class.
     */
    public static boolean isOutAppUsing = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        targetID = getIntent().getStringExtra("targetID");
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(getApplicationContext()));
    }

    protected void loginFromOutside(final String appLoginPage,
                                    final String outerUsername,
                                    final String outerPassword,
                                    final String outerServerIp,
                                    final String outerServerName) {
        IFContextManager.registerDeviceContext(this);
        isOutAppUsing = true;
        // With no login page given, code 0 is posted and no server request is made.
        if (IFStringUtils.isEmpty(appLoginPage)) {
            getHander().sendEmptyMessage(0);
        } else {
            IFAppConfig.getInstance().setAppLoginPage(appLoginPage);
            // The raw address is used for the request; the normalised form is the one passed on
            // for storing and matching.
            final String outerUseServerIP = IFUrlHelper.dealUrl(outerServerIp);
            Map<String, String> others = new HashMap<String, String>();
            others.put("needVersion", "true");
            final Context welcome = this;
            IFNetworkHelper.loadTextStringWithWaitDailog(outerServerIp,
                    "fs_mobile_main", "isokformobile", others, new Callback<String>() {

                        @Override
                        public void load(String string) {
                            if (IFStringUtils.isEmpty(string)) {
                                getHander().sendEmptyMessage(5);
                                IFWelcome.this.finish();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    String version = jsonObject.optString("version");
                                    // Accepted when compare returns 0 or more, meaning the version
                                    // is not ordered before 7.1.1.
                                    if (IFComparatorUtils.compare(version, "7.1.1") > -1) {
                                        outLoad(welcome, outerUsername,
                                                outerPassword, outerUseServerIP,
                                                outerServerName);
                                    } else {
                                        getHander().sendEmptyMessage(4);
                                        IFWelcome.this.finish();

                                    }
                                } catch (Exception e) {
                                    // The string is always non-empty in this branch, so any parse
                                    // or login failure here posts code 2.
                                    if(IFStringUtils.isNotEmpty(string)){
                                        getHander().sendEmptyMessage(2);
                                    }
                                    IFWelcome.this.finish();
                                }
                            }
                        }

                        @Override
                        public void loadFail() {
                            getHander().sendEmptyMessage(5);
                            IFWelcome.this.finish();
                        }

                    }, IFWelcome.this);
        }
    }

    /**
     * With both a username and a password, a login is attempted for the selected record with
     * auto-login turned off; otherwise the server list opens above a cleared task stack and this
     * screen closes.
     */
    protected void outLoad(Context context, final String outerUsername,
                           final String outerPassword, final String outerUseServerIP,
                           final String outerServerName)  {
        String _id = this.setSelectServer(outerUseServerIP, outerServerName);
        if (IFStringUtils.isNotEmpty(outerUsername)
                && IFStringUtils.isNotEmpty(outerPassword)) {

            IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, _id);
            loginInfo.setUsername(outerUsername);
            loginInfo.setPassword(outerPassword);
            loginInfo.setAutoLogin(false);
            loginInfo.login(IFWelcome.this, getHander());
        } else {
            Intent intent = new Intent(IFWelcome.this, IFServerPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            int anim_slide_right_in = IFResourceUtil.getAnimId(context, "slide_right_in");
            int slide_left_out = IFResourceUtil.getAnimId(context, "slide_left_out");
            IFWelcome.this.overridePendingTransition(anim_slide_right_in, slide_left_out);
            IFWelcome.this.finish();
        }
    }

    /**
     * Compares the trimmed address with each saved url. On a match it reuses that id, renames the
     * record if a name was given, and marks it selected. With no match it inserts a record with
     * the given name or a default name, and then reads back the new id by address.
     */
    private String setSelectServer(final String outerServerIp, final String outerServerName) {
        String _id = "";
        boolean isServerSaved = false;
        List<IFLoginInfo> serverList = IFDatabaseDealer.getServerList(this);
        for (IFLoginInfo loginInfo : serverList) {
            String compareIp = loginInfo.getServerUrl();
            if (IFStringUtils.isNotEmpty(compareIp)) {
                compareIp = compareIp.trim();
                if (IFComparatorUtils.equals(outerServerIp.trim(), compareIp)) {
                    isServerSaved = true;
                    loginInfo = IFDatabaseDealer.getServerInfoByServerIp(this, compareIp);
                    _id = loginInfo.getServerId();
                    if (IFStringUtils.isNotEmpty(outerServerName)) {
                        IFDatabaseDealer.modifyServerInfo(this, _id, outerServerName, IFUrlHelper.dealUrl(outerServerIp));
                    }
                    IFDatabaseDealer.setSelectedServer(this, _id);
                    break;
                }
            }
        }
        if (!isServerSaved) {
            IFDatabaseDealer.insertServerInfo(IFWelcome.this,
                    (IFStringUtils.isEmpty(outerServerName) ? "报表服务器" : outerServerName),
                    IFUrlHelper.dealUrl(outerServerIp));
            // The lookup uses the address as passed, while the insert stored its dealUrl form;
            // outLoad already passes a normalised address.
            _id = IFDatabaseDealer.getServerInfoByServerIp(this, outerServerIp).getServerId();
            IFDatabaseDealer.setSelectedServer(this, _id);
        }
        return _id;
    }

    /**
     * Uses the saved launch image when it decodes. Otherwise it picks the landscape or portrait
     * drawable, and any other orientation leaves the view unchanged. welcomeImageView must be set
     * by the subclass before this is called.
     */
    protected void showWelcomImage(){
        final File launchImage = IFFileDealer.getLaunchImageFile(this);
        Bitmap launchImageBitmap = BitmapFactory.decodeFile(launchImage.getAbsolutePath());
        welcomeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (launchImageBitmap != null) {
            welcomeImageView.setImageDrawable(new BitmapDrawable(null, launchImageBitmap));
        }else{
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                welcomeImageView.setImageDrawable(getResources().getDrawable(IFResourceUtil.getDrawableId(this, "welcome_land")));
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                welcomeImageView.setImageDrawable(getResources().getDrawable(IFResourceUtil.getDrawableId(this, "welcome")));

            }
        }
    }

    /**
     * Receives this class's codes 0, 2, 4 and 5, and also the login reply from outLoad.
     */
    protected abstract Handler getHander();
}
