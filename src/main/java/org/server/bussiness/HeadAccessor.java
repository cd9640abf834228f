/*
 * Client for a JSON-based service that requires a security token on every query.
 * getIntegratedRequest fetches the token lazily through applySecurityToken, which posts default
 * credentials to url and packs the org unit, user code and returned token into a JSON string.
 * getPostList and getPostResult attach that string to QueryParams when the caller has not, send
 * the query, and then either convert a named JSON array into objects or return the raw body. url
 * starts empty and is used for both the token request and queries, so setUrl must be called first.
 */
package org.server.bussiness;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.ezmorph.object.DateMorpher;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.Internet.ResponseEntity;
import org.server.bussiness.model.ApplySecurityToken;
import org.server.bussiness.model.IntegratedRequest;
import org.server.bussiness.model.QueryParams;
import org.server.bussiness.util.ServiceUtil;

public class HeadAccessor {
    private String url = "";
    private InternetConfig internetConfig = InternetConfig.defaultConfig();
    private String integratedRequest = "";

    /**
     * The token is cached per instance. A failed request yields "", so the next call tries again.
     */
    public String getIntegratedRequest() {
        if (integratedRequest == null || integratedRequest.equals("")) {
            integratedRequest = applySecurityToken();
        }
        return integratedRequest;
    }

    /**
     * Lets callers inject a token obtained elsewhere, which skips the token request.
     */
    public void setIntegratedRequest(String integratedRequest) {
        this.integratedRequest = integratedRequest;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public InternetConfig getInternetConfig() {
        return internetConfig;
    }

    public void setInternetConfig(InternetConfig internetConfig) {
        this.internetConfig = internetConfig;
    }

    /**
     * POST请求返回数组
     * 
     * @param queryParams
     *            请求参数
     * @param jsonListName
     *            返回数组节点名称
     * @param resultClass
     *            数组元素对象类
     */
    @SuppressWarnings("unchecked")
    public List getPostList(QueryParams queryParams, String jsonListName,
                            Class resultClass) {
        // This registers the date format in json-lib's static morpher registry, so it affects
        // other conversions in the same JVM, not only this call.
        JSONUtils.getMorpherRegistry().registerMorpher(
                new DateMorpher(new String[] { "yyyy-MM-dd HH:mm:ss" }));
        List list = new ArrayList();

        // The cached token is filled in only when the caller left the field blank. A
        // caller-supplied token is sent unchanged.
        if (StringUtils.isBlank(queryParams.getIntegratedRequest())) {
            queryParams.setIntegratedRequest(getIntegratedRequest());
        }

        // This check reads the token attached to queryParams. Whenever that token is blank, an empty
        // list is returned without sending the query.
        if (StringUtils.isBlank(queryParams.getIntegratedRequest()))
            return list;

        long start = System.currentTimeMillis();
        ResponseEntity res = ServiceUtil.queryPost(url, queryParams,
                internetConfig);
        long end = System.currentTimeMillis();
        System.out.println(res);
        System.out.println("调用" + queryParams.getAction() + "耗时：" + (end - start)
                + "ms");

        // A non-zero HTTP status, or an errCode other than the string "0", leaves the list empty.
        // Only the latter prints errText.
        if (res.getStatus() == 0) {
            JSONObject getJson = JSONObject.fromObject(res.getContentAsString());
            if (getJson.getString("errCode").equals("0")) {
                JSONArray jsonArray = getJson.getJSONArray(jsonListName);
                // Each array element becomes an instance of resultClass through its bean
                // properties. Date strings in the registered pattern are converted to Date values.
                list = (List) JSONArray.toCollection(jsonArray, resultClass);
            } else {
                System.out.println("调用" + queryParams.getAction() + "出错："
                        + getJson.getString("errText"));
            }
        }
        return list;
    }

    /**
     * @return 结果json
     */
    public String getPostResult(QueryParams queryParams) {
        String result = "";

        if (StringUtils.isBlank(queryParams.getIntegratedRequest())) {
            queryParams.setIntegratedRequest(getIntegratedRequest());
        }

        // Same guard as in getPostList: returns "" without a request when no token is attached.
        if (StringUtils.isBlank(queryParams.getIntegratedRequest()))
            return result;

        long start = System.currentTimeMillis();
        ResponseEntity res = ServiceUtil.queryPost(url, queryParams,
                internetConfig);
        long end = System.currentTimeMillis();
        System.out.println(res);
        System.out.println("调用" + queryParams.getAction() + "耗时：" + (end - start)
                + "ms");

        // The body is returned raw, without checking errCode. Callers must inspect it themselves.
        if (res.getStatus() == 0) {
            result = res.getContentAsString();
        }
        return result;
    }

    /**
     * 使用默认账号访问申请协助码
     */
    public String applySecurityToken() {
        Gson gson = new Gson();
        ApplySecurityToken applySecurityToken = ApplySecurityToken.getDefault();

        // Returns "" when the token request fails, which is what getIntegratedRequest treats as
        // "not yet obtained".
        String IntegratedRequest = applySecurityToken(applySecurityToken);

        return IntegratedRequest;
    }

    /**
     * 通过用户名密码获取协助码等
     */
    public String applySecurityToken(ApplySecurityToken applySecurityToken) {
        Gson gson = new Gson();
        String securityStr = "";
        long start = System.currentTimeMillis();
        ResponseEntity res = ServiceUtil.securityPost(url, applySecurityToken,
                internetConfig);
        System.out.println(res);
        if (res.getStatus() == 0) {
            ApplySecurityToken result = gson.fromJson(res.getContentAsString(),
                    ApplySecurityToken.class);
            // A token string is built only when the status is 0, errCode is exactly "0" and the
            // returned token is not blank. Otherwise the result stays "".
            if (StringUtils.equals(result.getErrCode(), "0")
                    && StringUtils.isNotBlank(result.getSecurityToken())) {
                IntegratedRequest integratedRequest = new IntegratedRequest();
                // The org unit and user code come from the request object, and only the token
                // itself comes from the response.
                integratedRequest.setOrgUnitNo(applySecurityToken
                        .getControlUnitNo());
                integratedRequest.setUserCode(applySecurityToken.getUserCode());
                integratedRequest.setSecurityToken(result.getSecurityToken());
                // This JSON text is the value later placed into QueryParams as integratedRequest.
                securityStr = gson.toJson(integratedRequest);
                long end = System.currentTimeMillis();
                System.out.println("调用applySecurityToken耗时：" + (end - start)
                        + "ms");
            }
        }
        return securityStr;
    }

    /**
     * msg1：userpass的MD5；msg2：（username + msg1）的MD5，返回msg2
     * 
     * @return 用于获取secustr的key
     */
    public static String genKey(String username, String userpass) {
        String msg1 = DigestUtils.md5Hex(userpass);
        // md5Hex returns 32 lowercase hex characters. The username is prepended to that hex digest
        // with no separator before hashing again, so genKey("u","p") hashes "u" followed by the
        // 32-character digest of "p".
        String msg2 = DigestUtils.md5Hex(username + msg1);
        return msg2;
    }
}
