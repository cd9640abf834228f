/*
 * Builds small XML "doc" requests, each holding an action plus name/value items, and sends them
 * through PostXml. Each builder writes its document into xml, and getContent sends whatever xml
 * holds, so every build must be followed by its send. xml is static, so it is shared across all
 * instances, and builds on different instances must not interleave between a build and its send.
 * Most actions also embed IntegratedRequest, so setIntegratedRequest must run first; otherwise
 * escapeXml receives null and the value element reads "null".
 */
package org.server.bussiness;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.server.tool.PostXml;

public class ManageXmlModel {

    /**
     * Static, so the most recent document built by any instance is the one getContent sends.
     */
    static String xml;
    private  String IntegratedRequest;


    /**
     * Writes the applySecurityToken document into xml, with item values fixed in the method body.
     */
    public  void setApplySecurityTokenXml(String username,String userpass){

        String key=MD5("YOUR_PASSWORD");
         xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                +"<doc>"
                +"<action>applySecurityToken</action>"
                +"<item>"
                +"<name>userCode</name>"
                +"<value>admin</value>"
                +"</item>"
                +"<item>"
                +"<name>key</name>"
                +"<value>YOUR_KEY</value>"
                +"</item>"
                +"</doc>";
    }
    public void setIntegratedRequest(String userCode,String securityToken,String optCode,String hostName,String orgUnitNo,String lang) throws JSONException, IOException{
        JSONObject object1=new JSONObject();
        // This sends the token document via getApplySecurityTokenInfo and thereby overwrites xml.
        // Any document built before this call must be rebuilt afterwards.
        JSONObject object=getApplySecurityTokenInfo();
        // 申请成功时用新申请的协助码, 否则用传入的
        String SecurityToken = object != null && object.getString("errCode").equals("0") ? object.getString("securityToken") : securityToken;
        object1.put("userCode", userCode);
        object1.put("securityToken",SecurityToken);
        object1.put("optCode", optCode);
        object1.put("hostName", hostName);
        object1.put("orgUnitNo", orgUnitNo);
        object1.put("lang", lang);
         // Stored as JSON text. Builders escape it when embedding, so {"userCode":"a"} is sent as
         // {&quot;userCode&quot;:&quot;a&quot;}.
         IntegratedRequest=object1.toString();
        System.out.println("IntegratedRequest="+IntegratedRequest);
    }

    public  void setGetStoreXml(){
        xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                +"<doc>"
                +"<action>DoGetStore</action>"
                +"<item>"
                +"<name>integratedRequest</name>"
                +"<value>"+StringEscapeUtils.escapeXml(IntegratedRequest)+"</value>"
                +"</item>"
                +"</doc>";
    }

    /**
     * Sent under the DoGetStore action, with the extra JSON carried in an item named "Param"
     * rather than "params".
     */
    public  void setSystemParam(String storeCode,String code) throws JSONException{
        JSONObject object=new JSONObject();
        object.put("storeCode", storeCode);
        object.put("code", code);
        String str=object.toString();

        xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                +"<doc>"
                +"<action>DoGetStore</action>"
                +"<item>"
                +"<name>integratedRequest</name>"
                +"<value>"+StringEscapeUtils.escapeXml(IntegratedRequest)+"</value>"
                +"</item>"
                +"<item>"
                +"<name>Param</name>"
                +"<value>"+StringEscapeUtils.escapeXml(str)+"</value>"
                +"</item>"
                +"</doc>";
    }
    /**
     * org.json's put with a null value removes the key, so null arguments are simply absent from
     * the params JSON rather than sent as null.
     */
    public  void setRegisterXml(String name,String storeCode,String memberType,String memberClass,String cardNo,String sex,String cellphone,String email) throws JSONException{
        JSONObject object=new JSONObject();
        object.put("name", name);
        object.put("storeCode", storeCode);
        object.put("memberType", memberType);
        object.put("memberClass", memberClass);
        object.put("cardNo", cardNo);
        object.put("sex", sex);
        object.put("cellphone", cellphone);
        object.put("email", email);

        String str=object.toString();
        xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                +"<doc>"
                +"<action>DoRegister</action>"
                +"<item>"
                +"<name>integratedRequest</name>"
                +"<value>"+StringEscapeUtils.escapeXml(IntegratedRequest)+"</value>"
                +"</item>"
                +"<item>"
                +"<name>params</name>"
                +"<value>"+StringEscapeUtils.escapeXml(str)+"</value>"
                +"</item>"
                +"</doc>";
    }

    public void setQueryMemberXml(String memberId,String storeCode){
        // Uses Gson over a HashMap, so key order in the JSON is not guaranteed.
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("storeCode", storeCode);
        map.put("memberId", memberId);
        Gson gson=new Gson();
        String str=gson.toJson(map);

        xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                +"<doc>"
                +"<action>QueryMember</action>"
                +"<item>"
                +"<name>integratedRequest</name>"
                +"<value>"+StringEscapeUtils.escapeXml(IntegratedRequest)+"</value>"
                +"</item>"
                +"<item>"
                +"<name>params</name>"
                +"<value>"+StringEscapeUtils.escapeXml(str)+"</value>"
                +"</item>"
                +"<item>"
                +"<name>pageNum</name>"
                +"<value>-1</value>"
                +"</item>"
                +"</doc>";
    }

    /**
     * Builds and sends the token document, then parses the reply. A null reply returns null, and a
     * non-JSON reply throws JSONException.
     */
    public JSONObject getApplySecurityTokenInfo() throws IOException, JSONException {

        setApplySecurityTokenXml("","");
        String result=getContent();

        return result==null?null:new JSONObject(result);

    }

    /**
     * Sends the current xml, which is typically the document from setSystemParam.
     */
    public String getSystemParams() throws IOException{
        String result="";
        result=getContent();

        return result;
    }

    public  String getStoreInfo() throws IOException, JSONException{
        String result=getContent();

        // Returns the reply unchanged, including null.
        return result==null?null:result;
    }
    public String getContent() throws IOException{
        System.out.println("发送xml="+xml);
        // A new PostXml is created for every send. This method blocks until the reply arrives.
        String results=new PostXml().post(xml);
        System.out.println("接受xml="+results);
        return results;
    }

    @SuppressWarnings("null")
    public static String MD5(String msg){
        // Produces a 32-character lowercase hex MD5 digest.
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String s=null;

        try {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // between environments.
            byte[] strTemp = msg.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before shifting, so the mask keeps only one
                // nibble. For example, 0xAB (-85) becomes 0xFFFFFFAB, >>>4 gives 0x0FFFFFFA, and
                // &0xf gives 0xA, which maps to 'a'. The low nibble 0xB then maps to 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        }

        catch(Exception ex){

        }
        return s;
    }


}
