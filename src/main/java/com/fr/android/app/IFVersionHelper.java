/*
 * Checks a remote version text against the built-in release and, unless the user already skipped
 * that release, asks whether to update, starting IFUpdateService on confirmation. checkVersion
 * fetches the text through a callback, keeps it in updateVersion, and compares it with
 * CURRENT_VERSION and with the skipped version cached in ACache, both through isTargetBigger on
 * four numeric parts. The skip button caches updateVersion as the ignored version, so the same
 * release is not offered again. Static fields also carry app-wide settings: whether checks run,
 * whether the app runs inside BI, and OEM branding strings.
 */
package com.fr.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fr.android.app.activity.IFUpdateService;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.ACache;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

public class IFVersionHelper {
    /**
     * Created on first getInstance call; the skip handlers cache getInstance()'s updateVersion, so
     * checkVersion must run on that same instance for the skipped value to be the fetched one.
     */
    private static IFVersionHelper THIS;
    public static final String CURRENT_VERSION   = "8.1.4.1";
    public static final String CURRENT_VERSION_DATE   = "2015/09/06";
    public static final String VERSION_NAME   = "数据分析";
    public static final boolean IS_DEV = false;
    /**
     * The number is the dotted minimum with its parts joined, 7.1.1 giving 711, so keep the two in
     * step.
     */
    public static final int NEED_LOWEST_VERSION_NUMBER = 711;
    public static final String NEED_LOWEST_VERSION = "7.1.1";
    public static final String DEV_VERSION = "00";
    /**
     * When false, checkVersion returns without any network call.
     */
    public static boolean allowUpdate = true;
    public static String frAppName = "数据分析";
    public static String frCopyrightInfo = "CopyRight@2006-2015 Example Software, Inc";

    public static String GET_VERSION_URL = "http://www.appserver.example:8889/app/AVServer?op=version";
    private static final String GET_DEV_VERSION_URL = "http://www.appserver.example:8889/app/AVServer?op=version";
    /**
     * Parses to all zeros, so any version with a non-zero part compares as newer than it.
     */
    private static final String NONE_VERSION = "0.0.0.0";
    private static final String IGNORE_VERSION = "ignoreversion";
    private static final String IGNORE_DEV_VERSION = "ignoredevversion";

    private static final int VERSION_LENGTH = 4;
    public static final IFVersionHelper getInstance() {
        if (THIS == null) {
            THIS = new IFVersionHelper();
        }
        return THIS;
    }

    private static boolean isUseInBI = false;

    /**
     * After setUseInBI(true) the fixed tag BI_Android is reported instead of the version number.
     */
    public static String getVersionInfo(){
        return isUseInBI ? "BI_Android" : CURRENT_VERSION;
    }

    public static void  setUseInBI(boolean isUseInBI) {
        IFVersionHelper.isUseInBI = isUseInBI;
    }

    private String updateVersion;

    private static String OEMIcon;

    private static String OEMAppName;

    private static String OEMVersionInfo;

    private static String OEMVersionDate;

    private static String OEMCopyrightInfo;

    static{
        // Branding defaults until a setter replaces them: icon name app_icon, the other OEM
        // strings empty.
        OEMIcon = "app_icon";
        OEMAppName = "";
        OEMVersionInfo = "";
        OEMVersionDate = "";
        OEMCopyrightInfo = "";
    }

    public void checkVersion(final Context context) {

        if(allowUpdate) {

            IFNetworkHelper.loadTextString(GET_VERSION_URL, null, null, null, new Callback<String>() {
                @Override
                public void load(String tmpVersion) {
                    // An empty reply and a failed load (loadFail does nothing) both leave
                    // updateVersion and the UI unchanged.
                    if (IFStringUtils.isNotEmpty(tmpVersion)) {
                        updateVersion = tmpVersion;

                        if (IFStringUtils.isNotEmpty(CURRENT_VERSION) && isTargetBigger(CURRENT_VERSION, updateVersion)) {
                            if(isTargetBigger(getIgnoreVersionn(context), updateVersion)) {
                                showNoticeDialog(context);
                            }
                        }
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    private boolean isNeedUpdateNewDev(String targetDevVersion, Context context) {
        if(IFStringUtils.isNotEmpty(targetDevVersion)) {
            String ignoreDevVersion = getIgnoreDevVersionn(context);
            int devInt = Integer.parseInt(DEV_VERSION);
            int targetDevInt = getDevVersion(targetDevVersion);
            if(!IFComparatorUtils.equals(ignoreDevVersion, updateVersion) && (isTargetBigger(CURRENT_VERSION, getDevMainVersion(targetDevVersion)) || devInt < targetDevInt)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only an exact two-part split yields a number; 8.1_03 gives 3, while 8.1 or 8.1_03_x gives 0.
     */
    private int getDevVersion(String targetDevVersion) {
        String[] values = targetDevVersion.split("_");
        return values.length == 2 ? Integer.parseInt(values[1]) : 0;
    }

    /**
     * A string of only underscores splits into an empty array, which falls back to NONE_VERSION.
     */
    private String getDevMainVersion(String targetDevVersion) {
        String[] values = targetDevVersion.split("_");
        return values.length > 0 ? values[0] : NONE_VERSION;
    }

    private boolean isTargetBigger(String srcVersion, String targetVersion) {
        int[] src = parseVersion2Array(srcVersion);
        int[] target = parseVersion2Array(targetVersion);

        // compare component by component, the first differing one decides
        for (int i = 0; i < src.length; i++) {
            if (target[i] > src[i]) {
                return true;
            }
            if (target[i] < src[i]) {
                return false;
            }
        }
        return false;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * Records the last fetched version as skipped; checkVersion then stays silent until a version
     * newer than it appears.
     */
    public void ignoreUpdateVersion(Context context) {
        ACache.get(context).put(IGNORE_VERSION, updateVersion);
    }

    public void ignoreUpdateDevVersion(Context context) {
        ACache.get(context).put(IGNORE_DEV_VERSION, updateVersion);
    }

    public String getIgnoreVersionn(Context context) {
        String cacheIgnore = ACache.get(context).getAsString(IGNORE_VERSION);
        if(IFStringUtils.isEmpty(cacheIgnore)) {
            cacheIgnore = NONE_VERSION;
        }

        return cacheIgnore;
    }

    public String getIgnoreDevVersionn(Context context) {
        String cacheIgnore = ACache.get(context).getAsString(IGNORE_DEV_VERSION);
        if(IFStringUtils.isEmpty(cacheIgnore)) {
            cacheIgnore = NONE_VERSION;
        }

        return cacheIgnore;
    }


    /**
     * Always yields four numbers: missing parts become 0, parts past the fourth are dropped, and a
     * non-numeric part is logged and read as 0, so 8.1.x gives [8,1,0,0] and 8.1.4.1.9 gives
     * [8,1,4,1].
     */
    private final int[] parseVersion2Array(String verision) {
        int[] array = new int[VERSION_LENGTH];
        String[] tmp = verision.split("\\.");

        for (int i = 0; i < VERSION_LENGTH; i++) {
            if (i < tmp.length) {
                try {
                    array[i] = Integer.valueOf(tmp[i]);
                } catch (Exception e) {
                    array[i] = 0;
                    IFLogger.error("Error in parseVersion2Array");
                }
            } else {
                array[i] = 0;
            }
        }

        return array;
    }

    /**
     * Reads this package's own versionName; throws NameNotFoundException if the package manager
     * cannot find it.
     */
    private final String getLocalAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        return manager.getPackageInfo(context.getPackageName(), 0).versionName;
    }

    private void showNoticeDialog(final Context mContext) {
        // Nothing is built unless IFContextManager reports the context's activity running, since a
        // dialog needs a live window.
        if (IFContextManager.isActivityRunning(mContext)) {

            doCreateDialog(mContext, "软件更新", "检测到新版本, 更新吗?", "更新", "跳过",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IFVersionHelper.getInstance().ignoreUpdateVersion(mContext);
                        }

                    }
            );

        }
    }

    /**
     * The positive button always starts IFUpdateService and the negative one runs the caller's
     * listener; with setCancelable(false), back presses and outside touches do not close the
     * dialog, so the user must choose a button.
     */
    private void doCreateDialog(final Context mContext, String title, String message, String doPos, String doNegative, DialogInterface.OnClickListener doNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(doPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, IFUpdateService.class);
                mContext.startService(intent);

            }
        });
        builder.setNegativeButton(doNegative, doNegativeListener);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same dialog as showNoticeDialog, but skipping caches updateVersion under the dev key read by
     * getIgnoreDevVersionn.
     */
    private void showDevNoticeDialog(final Context mContext) {
        if (IFContextManager.isActivityRunning(mContext)) {

            doCreateDialog(mContext, "软件更新", "有新的开发版本, 需要升级吗?", "升级", "跳过",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IFVersionHelper.getInstance().ignoreUpdateDevVersion(mContext);
                        }

                    }
            );

        }
    }

    public static boolean isAllowUpdate() {
        return allowUpdate;
    }

    public static void setAllowUpdate(boolean allowUpdate) {
        IFVersionHelper.allowUpdate = allowUpdate;
    }

    public static String getOEMIcon() {
        return OEMIcon;
    }

    public static void setOEMIcon(String OEMIcon) {
        IFVersionHelper.OEMIcon = OEMIcon;
    }

    public static String getOEMAppName() {
        return OEMAppName;
    }

    public static void setOEMAppName(String OEMAppName) {
        IFVersionHelper.OEMAppName = OEMAppName;
    }

    public static String getOEMVersionInfo() {
        return OEMVersionInfo;
    }

    public static void setOEMVersionInfo(String OEMVersionInfo) {
        IFVersionHelper.OEMVersionInfo = OEMVersionInfo;
    }

    public static String getOEMVersionDate() {
        return OEMVersionDate;
    }

    public static void setOEMVersionDate(String OEMVersionDate) {
        IFVersionHelper.OEMVersionDate = OEMVersionDate;
    }

    public static String getOEMCopyrightInfo() {
        return OEMCopyrightInfo;
    }

    public static void setOEMCopyrightInfo(String OEMCopyrightInfo) {
        IFVersionHelper.OEMCopyrightInfo = OEMCopyrightInfo;
    }
}
