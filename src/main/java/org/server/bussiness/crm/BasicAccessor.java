/*
 * Configures the inherited HeadAccessor connection for the CRM service. It sets a GBK output
 * charset and the CRM URL, then stores an integrated request built from a security token obtained
 * with the configured CRM user, password and org unit.
 */
package org.server.bussiness.crm;

import org.server.bussiness.ConfigClient;
import org.server.bussiness.HeadAccessor;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.model.ApplySecurityToken;

public class BasicAccessor
  extends HeadAccessor
{
  public BasicAccessor()
  {
    InternetConfig internetConfig = getInternetConfig();
    internetConfig.setOutCharset("GBK");
    setInternetConfig(internetConfig);
    setUrl(ConfigClient.CRMURL);
    ApplySecurityToken applySecurityToken = new ApplySecurityToken();
    applySecurityToken.setUserCode(ConfigClient.CRMUSER);
    applySecurityToken.setPassword(ConfigClient.CRMPASS);
    System.out.println("ConfigClient.CRMUSER = " + ConfigClient.CRMUSER);
    System.out.println("ConfigClient.CRMPASS = ******");
    // Runs only after the user code and password are set, because the key is computed by reading
    // both back through the getters.
    applySecurityToken.setKey(HeadAccessor.genKey(applySecurityToken.getUserCode(), applySecurityToken.getPassword()));
    applySecurityToken.setControlUnitNo(ConfigClient.ORGUNITNO);
    setIntegratedRequest(applySecurityToken(applySecurityToken));
  }
}
