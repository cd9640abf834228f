/*
 * Test stand-in for a hotel's member (CRM) service (not part of the app). Every request is a form
 * POST whose field "content" is <doc><action/><item><name/><value/></item>…</doc>, in the charset
 * the Content-Type names (GBK when none). applySecurityToken takes userCode and
 * key = md5(userCode + md5(password)) of the account below and answers a fresh securityToken;
 * every other action needs integratedRequest = {"orgUnitNo","userCode","securityToken"} carrying
 * such a token and the account's org unit, and answers JSON {"errCode":"0","errText":"",…}.
 * Members: 张伟 card 88000001 mobile 13800138000 (M1 / GOLD), 李娜 card 88000002 mobile
 * 13900139000 (M1 / SILVER).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Element;

public class MemberService {
	/** user code, password, org unit */
	static final String[] ACCOUNT = {"crmapi", "crm123", "HB01"};
	/** memberId, name, cardNo, cellphone, memberType, memberTypeCode, memberClass, memberClassCode */
	static final String[][] MEMBERS = {
		{"M0001", "张伟", "88000001", "13800138000", "会员", "M1", "金卡", "GOLD"},
		{"M0002", "李娜", "88000002", "13900139000", "会员", "M1", "银卡", "SILVER"}};
	static final String[] KEYS = {"memberId", "name", "cardNo", "cellphone", "memberType", "memberTypeCode", "memberClass", "memberClassCode"};
	static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private static final Gson gson = new Gson();

	static String start() throws Exception {
		return Stub.start((path, type, body) -> {
			String charset = type != null && type.toLowerCase().contains("charset=") ? type.substring(type.toLowerCase().indexOf("charset=") + 8).trim() : "GBK";
			String content = "";
			for (String pair : new String(body, "ISO-8859-1").split("&"))
				if (pair.startsWith("content=")) content = URLDecoder.decode(pair.substring(8), charset);
			return new String[] {"application/json; charset=UTF-8", gson.toJson(answer(content))};
		});
	}

	static Map<String, Object> answer(String content) throws Exception {
		String action = "";
		Map<String, String> in = new HashMap<String, String>();
		for (Element e : Stub.children(Stub.parse(content))) {
			if (e.getTagName().equals("action")) action = e.getTextContent().trim();
			Map<String, String> kv = new HashMap<String, String>();
			for (Element c : Stub.children(e)) kv.put(c.getTagName(), c.getTextContent());
			if (kv.containsKey("name")) in.put(kv.get("name"), kv.get("value"));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (action.equals("applySecurityToken")) {
			if (!ACCOUNT[0].equals(in.get("userCode")) || !DigestUtils.md5Hex(ACCOUNT[0] + DigestUtils.md5Hex(ACCOUNT[1])).equals(in.get("key")))
				return status(out, "1", "用户或密钥错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			status(out, "0", "").put("securityToken", token);
			return out;
		}
		JsonObject who = in.get("integratedRequest") == null ? null : gson.fromJson(in.get("integratedRequest"), JsonObject.class);
		if (who == null || !who.has("securityToken") || !tokens.contains(who.get("securityToken").getAsString())
				|| !who.has("orgUnitNo") || !ACCOUNT[2].equals(who.get("orgUnitNo").getAsString()))
			return status(out, "2", "令牌无效");
		JsonObject params = in.get("params") == null ? new JsonObject() : gson.fromJson(in.get("params"), JsonObject.class);
		switch (action) {
		case "queryMemberList":
		case "queryMember": {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String[] m : MEMBERS) {
				int asked = 0, hits = 0;
				for (int i = 0; i < 4; i++)
					if (params.has(KEYS[i])) {
						asked++;
						if (params.get(KEYS[i]).getAsString().equals(m[i])) hits++;
					}
				if (asked == 0 || hits < asked) continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < KEYS.length; i++) row.put(KEYS[i], m[i]);
				list.add(row);
			}
			status(out, "0", "").put(action.equals("queryMember") ? "member" : "memberList", action.equals("queryMember") ? (list.isEmpty() ? null : list.get(0)) : list);
			return out;
		}
		case "queryMemberType": return listOf(out, "memberTypeList", params, new String[][] {{"M1", "会员", "Member"}}, "code", "cname", "ename");
		case "queryMemberClass": return listOf(out, "memberClassList", params, new String[][] {{"GOLD", "金卡", "Gold"}, {"SILVER", "银卡", "Silver"}}, "code", "cname", "ename");
		case "doGetStore": return listOf(out, "storeGetList", params, new String[][] {{ACCOUNT[2], "海港酒店"}}, "storeCode", "cname");
		case "doGetCode": return listOf(out, "codeGetList", params, new String[][] {{"gender", "M", "男"}, {"gender", "F", "女"}}, "category", "code", "name");
		}
		return status(out, "9", "不支持的操作 " + action);
	}

	static Map<String, Object> status(Map<String, Object> out, String code, String text) {
		out.put("errCode", code);
		out.put("errText", text);
		return out;
	}

	/** Rows whose fields equal every field given in params. */
	static Map<String, Object> listOf(Map<String, Object> out, String name, JsonObject params, String[][] rows, String... keys) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String[] r : rows) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			boolean match = true;
			for (int i = 0; i < keys.length; i++) {
				row.put(keys[i], r[i]);
				if (params.has(keys[i]) && !params.get(keys[i]).isJsonNull()) match &= params.get(keys[i]).getAsString().equals(r[i]);
			}
			if (match) list.add(row);
		}
		status(out, "0", "").put(name, list);
		return out;
	}
}
