/*
 * Sends member queries to the CRM service through the inherited post helpers. Each method builds a
 * QueryParams with an action name, a JSON params string and page number "-1". Some return the raw
 * response JSON; others map it to lists, either by parsing a response wrapper with Gson or through
 * getPostList with a named list field.
 */
package org.server.bussiness.crm;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.model.QueryParams;
import org.server.memeber.crm.Member;
import org.server.memeber.crm.MemberClass;
import org.server.memeber.crm.MemberType;
import org.server.memeber.crm.response.MemberQueryResponse;

public class QueryAccessor
  extends BasicAccessor
{
  private Gson gson = new Gson();
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  public String queryMemberById(String memberId)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("queryMember");
    queryParams.setPageNum("-1");
    // Default Gson omits null fields, so the Member properties left unset here do not appear in
    // the params.
    Member member = new Member();
    member.setMemberId(memberId);
    String paramStr = this.gson.toJson(member);
    queryParams.setParams(paramStr);
    String result = getPostResult(queryParams);
    return result;
  }
  
  public String queryMember(String member)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("queryMember");
    queryParams.setPageNum("-1");
    // The caller supplies ready-made JSON criteria, which are sent unchanged.
    queryParams.setParams(member);
    String result = getPostResult(queryParams);
    return result;
  }
  
  public List<Member> queryMemberList(String map)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("queryMemberList");
    queryParams.setPageNum("-1");
    queryParams.setParams(map);
    String resultJson = getPostResult(queryParams);
    MemberQueryResponse response = this.gson.fromJson(resultJson, MemberQueryResponse.class);
    // Stays an empty list when Gson yields null, as it does for an empty response string.
    List<Member> list = new ArrayList<>();
    if (response != null) {
      list = response.getMemberList();
    }
    return list;
  }
  
  public List<MemberClass> queryMemberClass(String code)
  {
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("queryMemberClass");
    queryParams.setParams("{}");
    // A blank or null code keeps the params as "{}"; otherwise they become {"code":code}.
    if (StringUtils.isNotBlank(code))
    {
      Map<String, String> paramsMap = new HashMap<>();
      paramsMap.put("code", code);
      queryParams.setParams(this.gson.toJson(paramsMap));
    }
    queryParams.setPageNum("-1");
    List<MemberClass> list = getPostList(queryParams, "memberClassList", MemberClass.class);
    return list;
  }
  
  public List<MemberType> queryMemberType(String code)
  {
    // Unlike queryMemberClass, the code goes into the params whatever its value, with no blank
    // check.
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("code", code);
    QueryParams queryParams = new QueryParams();
    queryParams.setAction("queryMemberType");
    queryParams.setParams(this.gson.toJson(paramsMap));
    queryParams.setPageNum("-1");
    List<MemberType> list = getPostList(queryParams, "memberTypeList", MemberType.class);
    return list;
  }
}
