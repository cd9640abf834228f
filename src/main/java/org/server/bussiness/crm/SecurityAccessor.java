/*
 * Fetches a CRM security token with the default credentials and publishes it through a static
 * IntegratedRequest shared by every caller in the process. The login key sent with the request is
 * an MD5 digest that genKey derives from the user code and password.
 */
package org.server.bussiness.crm;

import com.google.gson.Gson;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.server.bussiness.ConfigClient;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.Internet.ResponseEntity;
import org.server.bussiness.model.ApplySecurityToken;
import org.server.bussiness.model.IntegratedRequest;
import org.server.bussiness.util.ServiceUtil;

public class SecurityAccessor
{
  /**
   * Shared mutable state: each successful applySecurityToken call overwrites its security token,
   * and the returned JSON is a serialization of this single object.
   */
  public static IntegratedRequest integratedRequest = new IntegratedRequest();
  
  public static String applySecurityToken()
  {
    Gson gson = new Gson();
    String token = "";
    ApplySecurityToken applySecurityToken = ApplySecurityToken.getDefault();
    String key = genKey(applySecurityToken.getUserCode(), applySecurityToken.getPassword());
    applySecurityToken.setKey(key);
    InternetConfig internetConfig = new InternetConfig();
    internetConfig.setOutCharset("GBK");
    long start = System.currentTimeMillis();
    ResponseEntity responseEntity = ServiceUtil.securityPost(ConfigClient.CRMURL, applySecurityToken, internetConfig);
    System.out.println(responseEntity.toString());
    // Only status 0 combined with error code "0" updates the shared request; any other outcome
    // returns the empty string.
    if (responseEntity.getStatus() == 0)
    {
      ApplySecurityToken tokenResponse = gson.fromJson(responseEntity.getContentAsString(), ApplySecurityToken.class);
      if (StringUtils.equals(tokenResponse.getErrCode(), "0"))
      {
        integratedRequest.setSecurityToken(tokenResponse.getSecurityToken());
        token = gson.toJson(integratedRequest);
        
        long end = System.currentTimeMillis();
        System.out.println("调用applySecurityToken耗时：" + (end - start) + "ms");
      }
    }
    return token;
  }
  
  // key = md5(userCode + md5(password))
  public static String genKey(String userCode, String password)
  {
    // md5Hex yields 32 lowercase hex characters, so source is the user code followed by that
    // 32-character digest of the password.
    String md5Ppass = DigestUtils.md5Hex(password);
    String source = userCode + md5Ppass;
    String key = DigestUtils.md5Hex(source);
    return key;
  }
}
