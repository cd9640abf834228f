/*
 * Keeps app-wide state in one eagerly created singleton: the current activity code, the activity
 * class name derived from it, the login page address, and a map of activities keyed by that name.
 * A static offline flag can be saved through ACache under OFF_LINE and read back. A new code
 * becomes visible through getCurrentActvityName only after setCurrentActivity runs, because the
 * name is derived nowhere else.
 */
package com.fr.android.app.model;

import android.app.Activity;

import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.ACache;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用级别的全局配置类。
 */
public class IFAppConfig {
    /**
     * Cache key under which the offline flag is stored as the text "true" or "false".
     */
    public final static String OFF_LINE = "fr_off_line";
    
    
	/**
	 * Built when the class loads, so getInstance never returns null and every caller shares this
	 * one object.
	 */
	private static IFAppConfig instance = new IFAppConfig();
	
	/**
	 * Starts false in each process; isCurrentOffLineInConfig reads the saved value, but nothing
	 * shown here copies that value into this field.
	 */
	public static boolean isOffLine = false;

	//标记当前的Activity
	private int currentActivity = IFConstants.WELCOME_ACTIVITY;
	//标记当前的Activity名称
	private String currentActvityName = "com.fr.q.activity.IFWelcome";
	//标记服务器面板的登录页面。
	private String appLoginPage = null;
	
	/**
	 * Keyed by the derived activity name, so registering a second activity under the same code
	 * replaces the first; the shown code never removes entries.
	 */
	private Map<String, Activity> act = new HashMap<String, Activity>();
	
	/**
	 * 私有构造函数，单例
	 */
	private IFAppConfig(){
	}
	
	/**
	 * 获取IFAppConfig实例对象 。
	 * <p>
	 *     单例
	 * </p>
	 * 
	 * @return IFAppConfig对象。
	 */
	public static IFAppConfig getInstance() {
		return instance;
	}
	
	/**
	 * 设置当前的Activity
	 * 
	 * @param cur 当前的Activity
	 */
	public void setCurrentActivity(int cur){
		currentActivity = cur;
		// The name must be refreshed here, after currentActivity changes, or it would still
		// describe the previous code.
		setCurrentActvityName();
	}
	
	public void setCurrentActivity(int cur, Activity activity){
		setCurrentActivity(cur);
		// The key is the name just derived: code 240 stores under
		// "com.fr.q.activity.IFReportActivity", and an unknown code such as 999 stores under the
		// welcome name.
		act.put(getCurrentActvityName(), activity);
	}
	
	/**
	 * 获取当前的Activity名称
	 * 
	 * @return 当前的Activity名称
	 */
	public String getCurrentActvityName(){
		return currentActvityName;
	}
	
	/**
	 * 根据当前的Activity，设置Activity名称。
	 */
	private void setCurrentActvityName(){
		// Codes with no case of their own map to the same name as WELCOME_ACTIVITY.
		switch(currentActivity){
			case IFConstants.MAIN_PAGE_ACTIVITY: currentActvityName = "com.fr.q.activity.IFMainPage";
				break;
			case IFConstants.LOGIN_PAGE_ACTIVITY: currentActvityName = "com.fr.q.activity.IFLoginPage";
				break;
			case IFConstants.REPORT_ACTIVITY: currentActvityName = "com.fr.q.activity.IFReportActivity";
				break;
			case IFConstants.WELCOME_ACTIVITY: currentActvityName = "com.fr.q.activity.IFWelcome";
				break;
			default: currentActvityName = "com.fr.q.activity.IFWelcome";
		}
	}
	
	/**
	 * 记录服务器面板的登录地址。
	 * 
	 * @return 服务器面板的登录地址
	 */
	public String getAppLoginPage() {
		return appLoginPage;
	}

	/**
	 * 设置登录页面地址，这个是服务器面板的登录页面地址。
	 * 
	 * @param appLoginPage 登录页面地址
	 */
	public void setAppLoginPage(String appLoginPage) {
		this.appLoginPage = appLoginPage;
	}
	
	/**
	 * 切换到离线状态，并写入到本地配置中
	 */
	public static void changeToOffLine(){
	    isOffLine = true;
        // Saves the string form of the flag, which is "true" after the line above.
        putConfigOffLineToDataBase();
	}
	
    /**
     * 将离线标志写入到本地配置中
     */
    public static void putConfigOffLineToDataBase(){
        ACache cache = ACache.get(IFContextManager.getDeviceContext());
        cache.put(OFF_LINE, isOffLine + "");
    }
    
    /**
     * 本地配置是否处于离线的状态
     * 
     * @return 是否处于离线状态
     */
    public static boolean isCurrentOffLineInConfig(){
        ACache cache = ACache.get(IFContextManager.getDeviceContext());
        String off_line = cache.getAsString(OFF_LINE);
        // A missing or empty value counts as online; Boolean.parseBoolean gives true only for
        // "true", ignoring case.
        if(IFStringUtils.isNotEmpty(off_line)){
            try{
                return Boolean.parseBoolean(off_line);
            }catch(Exception e){
                return false;
            }
        }
        
        return false;
    }
}
