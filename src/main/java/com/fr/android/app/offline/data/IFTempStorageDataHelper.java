/*
 * Reads, groups, deletes and uploads locally stored drafts of write reports for the current server
 * URL and user. Each database method opens its own IFCacheManager and closes it before returning.
 * getData passes the stored strings to constructData, which parses each one and hands it to
 * add2Objects. add2Objects merges records that share an entryid by appending their "data" arrays,
 * so the result holds one object per entry. The do* methods only build request parameters and pass
 * server replies to the caller's callback.
 */
package com.fr.android.app.offline.data;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageDataHelper {
    
    /**
     * Always returns a non-null array, which is empty when nothing is stored.
     */
    public static JSONArray getData(Context context){
        IFCacheManager cm = new IFCacheManager(context);
        List<String> result = cm.getTempStorageInfo(context, IFContextManager.getCurrentUrl(),
                IFContextManager.getCurrentUser());
        // The database can be closed before parsing because constructData works only on the list
        // already in memory.
        cm.closeDB();
        return constructData(result);
    }
    
    /**
     * Sends isWriteOfflinePage=true and the given id; the server reply arrives in the callback as
     * text.
     */
    public static void doGetOfflineWriteSession(String id, Callback<String> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("isWriteOfflinePage", "true");
        others.put("id", id);
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_main", "entry_report", others, callback);
    }
    
    /**
     * The stored draft is itself the dataClip object (IFReportUI.generateTempData), so it is sent
     * whole.
     */
    public static void doImportData(String sessionID, JSONObject data, Callback<String> callback){
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("cutPage", "false");
        others.put("dataClip", data.toString());
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_off_write", 
                    "write_offline_import", others, callback);
    }
    
    
    /**
     * The caller supplies every request parameter; the reply is parsed as a JSON array.
     */
    public static void doVerifyData(Map<String, String> others, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "write_verify", others, callback);
    }
    
    public static void doSubmitData(Map<String, String> others, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "submit_w_report", others, callback);
    }
    
    /**
     * Passes empty strings for the entry id and title along with the current URL and user.
     */
    public static void cleanTempStorageData(Context context){
        IFCacheManager cm = new IFCacheManager(context);
        cm.deleteTempStorage(context, IFContextManager.getCurrentUrl(), 
                     IFContextManager.getCurrentUser(), "","");
        cm.closeDB();
    }
    
    /**
     * Each string should look like the output of IFTempStorageListBlock.getSelectedInfo, and the
     * title of the first element of its "data" array names the draft. A null list does nothing and
     * opens no database. Malformed strings are logged and skipped.
     */
    public static void removeTempStorageData(Context context, List<String> selectedInfo){
        if(selectedInfo != null) {
            IFCacheManager cm = new IFCacheManager(context);
            for(String info : selectedInfo){
                try {
                    JSONObject data = new JSONObject(info);
                    JSONArray array = data.optJSONArray("data");
                    if(array != null && array.length() > 0) {
                        JSONObject obj = array.optJSONObject(0);
                        cm.deleteTempStorage(context, IFContextManager.getCurrentUrl(), 
                                IFContextManager.getCurrentUser(), data.optString("entryid"), obj.optString("title"));
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            
            cm.closeDB();
        }
    }
    
    /**
     * Strings that are not valid JSON are logged and dropped; null or empty input yields an empty
     * array.
     */
    private static JSONArray constructData(List<String> info){
        JSONArray data = null;
        if(info != null && !info.isEmpty()) {
            List<JSONObject> entryData = new ArrayList<JSONObject>();
            data = new JSONArray();
            for(String inf : info){
                JSONObject obj = null;
                try {
                    obj = new JSONObject(inf);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                if(obj != null)
                    add2Objects(obj, entryData);
            }
            
            for(JSONObject d : entryData){
                data.put(d);
            }
        } else {
            data = new JSONArray();
        }
        return data;
    }
    
    /**
     * Records without an entryid are dropped. The search runs from the end of the list, and a
     * merged entry is moved to the end. For stored records A1, B1, A2: A1 gives [A], B1 gives [A,
     * B], and A2 merges into A at index 0, which is removed and appended, giving [B, A].
     */
    private static void add2Objects(JSONObject data, List<JSONObject> entryData){
        boolean has = false;
        JSONObject result = null;
        int idx = 0;
        if(data == null || entryData == null) {
            return;
        }
        
        String entryId = data.optString("entryid");
        if(IFStringUtils.isEmpty(entryId)){
            return;
        }
        
        for(int i = entryData.size() - 1; i >= 0; i--){
            result = entryData.get(i);
            if(result == null) {
                continue;
            }
            
            String id = result.optString("entryid");
            if(IFComparatorUtils.equals(entryId, id)) {
                result = mergeData(result, data);
                has = true;
                idx = i;
                break;
            }
        }
        
        if(!has) {
            entryData.add(data);
        } else {
            entryData.remove(idx);
            entryData.add(result);
        }
    }
    
    /**
     * Incoming items are appended to the existing array in reverse order. For an existing [x] and
     * an incoming [y, z], the result is [x, z, y].
     */
    private static JSONObject mergeData(JSONObject result, JSONObject data){
        JSONObject ats = null;
        if(result == null || data == null) {
            return new JSONObject();
        }
        
        JSONArray resultAry = result.optJSONArray("data");
        JSONArray dataAry = data.optJSONArray("data");
        if(dataAry != null) {
            for(int i = dataAry.length() - 1; i >= 0; i-- ){
                ats = dataAry.optJSONObject(i);
                resultAry.put(ats);
            }
            
            try {
                // Stores the array back under "data"; it is the same instance the loop extended.
                result.put("data", resultAry);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        
        return result;
    }
}
