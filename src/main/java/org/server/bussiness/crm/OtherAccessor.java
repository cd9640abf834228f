/*
 * Issues CRM calls for store lists, codes and items through the post helpers inherited via
 * BasicAccessor. doGetStore with a store code temporarily replaces the integrated request with one
 * whose org unit is that store. A finally block then puts a token back, so the override does not
 * outlive the call.
 */
package org.server.bussiness.crm;

import android.content.ClipData;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.model.IntegratedRequest;
import org.server.bussiness.model.QueryParams;
import org.server.memeber.crm.Code;
import org.server.memeber.crm.Store;
import org.server.memeber.crm.response.BaseResponse;
import org.server.memeber.crm.response.CodeResponse;

public class OtherAccessor
  extends BasicAccessor
{
  private Gson gson = new Gson();
  
  public List<Store> doGetStore()
  {
    // An empty code fails isNotBlank, so no token is fetched and the request set up at
    // construction is used as is.
    return doGetStore("");
  }
  
  public List<Store> doGetStore(String storeCode)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("doGetStore");
    String token = null;
    if (StringUtils.isNotBlank(storeCode))
    {
      // request a fresh token scoped to the given store
      token = applySecurityToken();
      // The token string is parsed as IntegratedRequest JSON; only its org unit is changed before
      // it is written back as the active request.
      IntegratedRequest integratedRequest = this.gson.fromJson(token, IntegratedRequest.class);
      integratedRequest.setOrgUnitNo(storeCode);
      setIntegratedRequest(this.gson.toJson(integratedRequest));
    }
    List<Store> list;
    try
    {
      list = getPostList(queryParams, "storeGetList", Store.class);
    }
    finally
    {
      // Restores the freshly fetched token without the store override, not whatever request was
      // active before the call; token stays null when no code was given, leaving the request
      // untouched.
      if (token != null) {
        setIntegratedRequest(token);
      }
    }
    return list;
  }
  
  public List<ClipData.Item> doGetItem()
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("doGetItem");
    
    queryParams.setParams("{}");
    String resultJSON = getPostResult(queryParams);
    BaseResponse response = this.gson.fromJson(resultJSON, BaseResponse.class);
    
    return null;
  }
  
  public List<Code> doGetCode(String category)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("doGetCode");
    // Gson turns this map into {"category":value}; for example, category "X" gives
    // {"category":"X"}.
    Map map = new HashMap();
    map.put("category", category);
    queryParams.setParams(this.gson.toJson(map));
    String resultJSON = getPostResult(queryParams);
    CodeResponse commonResponse = this.gson.fromJson(resultJSON, CodeResponse.class);
    return commonResponse.getCodeGetList();
  }
}
