/*
 * Test stand-in for the hotel XML service (…/services/mobileService; not part of the app). A
 * request is <doc><item><name/><value/></item>…</doc>, the "action" item picks the operation;
 * replies are <doc>…</doc> records, errors <info><code>error|info</code><cname/><ename/></info>.
 * Two generations answer on one port: "/psp/…" (ConfigServer.URL) holds the data of hotels whose
 * dbsource starts with psp, "/iPegasus/…" (ConfigServer.URL1, reached after HotelType("old"))
 * those whose dbsource contains fangcoo; any other hotel's data is answered with an info record.
 * Data set (users, hotels, room types, rate codes): see HotelStandIns. Rates and allotments start
 * from the tables below and change with updaterate/updateallotment; rooms occupied on a night are
 * a fixed history pattern plus the booking stand-in's live orders.
 */
package stubs;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class HotelService {
	/** id, hcname, hename, city, dbsource, systems, isicrminterface, crsOrder, rmsourcetype, operation */
	static final String[][] HOTELS = {
		{"1001", "海港酒店", "Harbour Hotel", "SH", "psp", "PMS,FB,SPA,HS", "Y", "1", "2", "Res"},
		{"1002", "花园酒店", "Garden Hotel", "HZ", "PSP#fangcoo", "PMS,FB", "N", "0", "1", "Res"},
		{"1003", "老城客栈", "Old Town Inn", "SZ", "fangcoo", "PMS", "N", "0", "1", "Rpt"},
		{"1004", "湖畔山庄", "Lakeside Lodge", "HZ", "psp", "", "N", "0", "1", "Rpt"}};
	/** user, password, userid, cname, ename, hotel ids */
	static final String[][] USERS = {
		{"test", "123456", "1", "测试用户", "Test User", "1001"},
		{"group", "888888", "2", "集团用户", "Group User", "1001,1002,1003,1004"},
		{"inn", "666666", "3", "客栈用户", "Inn User", "1003"}};
	static final String[][] CITIES = {{"SH", "上海", "Shanghai"}, {"HZ", "杭州", "Hangzhou"}, {"SZ", "苏州", "Suzhou"}};
	/** hotel, code, cname, ename, rooms, rack price */
	static final String[][] RMTYPES = {
		{"1001", "KS", "豪华大床房", "Deluxe King", "20", "688"},
		{"1001", "TD", "豪华双床房", "Deluxe Twin", "15", "728"},
		{"1001", "ST", "行政套房", "Executive Suite", "5", "1588"},
		{"1002", "SK", "标准大床房", "Standard King", "30", "388"},
		{"1002", "SD", "标准双床房", "Standard Twin", "20", "408"},
		{"1003", "DB", "双人房", "Double Room", "10", "268"}};
	/** code, cname, ename, share of the rack price, member type, member class (blank: walk-in) */
	static final String[][] RATECODES = {
		{"RACK", "门市价", "Rack Rate", "1.0", "", ""},
		{"CORP", "协议价", "Corporate Rate", "0.85", "", ""},
		{"MEMG", "金卡会员价", "Gold Member Rate", "0.8", "M1", "GOLD"}};
	/** hotel, outletid, code, cname, ename, average check */
	static final String[][] OUTLETS = {
		{"1001", "11", "CN", "中餐厅", "Chinese Restaurant", "168"},
		{"1001", "12", "WR", "西餐厅", "Western Restaurant", "228"},
		{"1002", "21", "CF", "咖啡厅", "Cafe", "68"}};
	/** hotel, buildingid, code, cname, ename */
	static final String[][] BUILDINGS = {{"1001", "1", "A", "主楼", "Main Tower"}, {"1001", "2", "B", "副楼", "Annex"}};

	/** Latest app version that getversion offers. */
	public static String latestVersion = "1.0";
	/** This service's own address; getversion offers the package of latestVersion there (GET /serversystem.apk). */
	static String base;
	/** Member service address given to hotels with a member system (set by HotelStandIns). */
	static String crmUrl = "";
	static final Map<String, Double> rates = new ConcurrentHashMap<String, Double>();
	static final Map<String, Integer> allotments = new ConcurrentHashMap<String, Integer>();
	static final Map<String, Integer> changes = new ConcurrentHashMap<String, Integer>();
	private static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM-dd");

	static String start() throws Exception {
		return base = Stub.start((path, type, body) -> path.equals("/serversystem.apk") ? new String[] {"application/vnd.android.package-archive", "serversystem " + latestVersion}
				: new String[] {"text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc>" + answer(path, new String(body, "UTF-8")) + "</doc>"});
	}

	// ---- data set lookups, also used by BookingService ----
	static String[] row(String[][] table, int col, String... keys) {
		for (String[] r : table) if (Arrays.equals(Arrays.copyOfRange(r, col, col + keys.length), keys)) return r;
		return null;
	}

	static List<String[]> rows(String[][] table, String hotel) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : table) if (r[0].equals(hotel)) list.add(r);
		return list;
	}

	static double rate(String hotel, String rateCode, String rmType, LocalDate d) {
		Double r = rates.get(hotel + "|" + rateCode + "|" + rmType + "|" + d);
		if (r != null) return r;
		return Math.round(Double.parseDouble(row(RMTYPES, 0, hotel, rmType)[5]) * Double.parseDouble(row(RATECODES, 0, rateCode)[3]));
	}

	/** Rooms of a type for sale on a night. */
	static int allotment(String hotel, String rmType, LocalDate d) {
		Integer a = allotments.get(hotel + "|" + rmType + "|" + d);
		return a != null ? a : Integer.parseInt(row(RMTYPES, 0, hotel, rmType)[4]);
	}

	/** Rooms of a type occupied on a night: history pattern plus live bookings, at most all rooms. */
	static int occupied(String hotel, String rmType, LocalDate d) {
		int rooms = Integer.parseInt(row(RMTYPES, 0, hotel, rmType)[4]);
		int history = rooms * (int) Math.floorMod(d.toEpochDay() * 7 + rmType.charAt(0) * 3, 6L) / 10;
		return Math.min(rooms, history + BookingService.booked(hotel, rmType, d, null));
	}

	// ---- requests ----
	static String answer(String path, String body) throws Exception {
		Map<String, String> in = new HashMap<String, String>();
		for (Element item : Stub.children(Stub.parse(body))) {
			Map<String, String> kv = new HashMap<String, String>();
			for (Element e : Stub.children(item)) kv.put(e.getTagName(), e.getTextContent());
			in.put(kv.get("name"), kv.get("value"));
		}
		String action = Stub.blank(in.get("action")), hotel = Stub.blank(in.get("hotelid"));
		String[] user = in.containsKey("user") ? row(USERS, 0, Stub.blank(in.get("user")), in.get("pass")) : null;
		if (action.equals("login")) return user == null ? error("用户名或密码错误", "Wrong user or password") : login(user);
		if (action.equals("getversion")) return "android".equals(in.get("from"))
				? "<info>" + Stub.el("v", latestVersion) + Stub.el("f", base.substring("http://".length()) + "/serversystem.apk") + Stub.el("cname", "当前版本 " + latestVersion) + Stub.el("ename", "Current version " + latestVersion) + "</info>"
				: error("不支持的客户端", "Unsupported client");
		if (action.equals("getcity")) {
			StringBuilder s = new StringBuilder();
			for (String[] c : CITIES) s.append("<city>").append(Stub.el("code", c[0]) + Stub.el("cname", c[1]) + Stub.el("ename", c[2])).append("</city>");
			return s.toString();
		}
		if (action.equals("gethotellist")) return hotelList(in);
		if (in.containsKey("user") && (user == null || !Arrays.asList(user[5].split(",")).contains(hotel)))
			return error("用户名或密码错误, 或无权访问该酒店", "Wrong user or password, or hotel not allowed");
		String[] h = row(HOTELS, 0, hotel);
		if (h == null) return error("酒店不存在", "Unknown hotel");
		boolean old = path.startsWith("/iPegasus");
		if (old ? !h[4].contains("fangcoo") : !h[4].toLowerCase().startsWith("psp"))
			return info("info", "该服务器没有此酒店的数据", "This server holds no data of this hotel");
		switch (action) {
		case "getrmtype": return list("rmtype", rows(RMTYPES, hotel), 1, "code", "cname", "ename");
		case "getratecode": return list("ratecode", Arrays.asList(RATECODES), 0, "code", "cname", "ename");
		case "getoutlets": return list("outlet", rows(OUTLETS, hotel), 1, "outletid", "code", "cname", "ename");
		case "getbuilding": return list("building", rows(BUILDINGS, hotel), 1, "buildingid", "code", "cname", "ename");
		case "getrate": return rates(hotel, in);
		case "updaterate": return update(hotel, in, true);
		case "updateallotment": return update(hotel, in, false);
		case "getrmtypeview": return forecast(hotel, in);
		case "getDataVersion": {
			StringBuilder s = new StringBuilder();
			for (String sys : h[5].split(","))
				if (Stub.blank(in.get("type")).isEmpty() || in.get("type").contains(sys))
					s.append(info(sys, null, null).replace("</info>", Stub.el("value", in.get("begdate") + "." + changes.getOrDefault(hotel, 0)) + "</info>"));
			return s.toString();
		}
		}
		String sys = action.equals("getreport") ? "PMS" : action.equals("getFBreport") ? "FB" : action.equals("getSPAreport") ? "SPA"
				: action.equals("getHSreport") ? "HS" : action.equals("getRealTimeData") ? (Stub.blank(in.get("systype")).isEmpty() ? "PMS" : in.get("systype")) : null;
		if (action.equals("getTotalReport")) sys = "";
		if (sys == null) return error("未知操作 " + action, "Unknown action " + action);
		LocalDate beg = Stub.date(in.get("begdate")), end = Stub.date(in.get("enddate"));
		if (beg == null) return error("日期不正确", "Wrong date");
		if (end == null) end = beg;
		if (!h[5].contains(sys)) return info("info", "该酒店没有此系统", "The hotel has no such system");
		return report(h, sys, beg, end, in, action.equals("getRealTimeData"));
	}

	static String error(String cname, String ename) {
		return info("error", cname, ename);
	}

	static String info(String code, String cname, String ename) {
		return "<info>" + Stub.el("code", code) + Stub.el("cname", cname) + Stub.el("ename", ename) + "</info>";
	}

	static String list(String tag, List<String[]> rows, int from, String... fields) {
		StringBuilder s = new StringBuilder();
		for (String[] r : rows) {
			s.append('<').append(tag).append('>');
			for (int i = 0; i < fields.length; i++) s.append(Stub.el(fields[i], r[from + i]));
			s.append("</").append(tag).append('>');
		}
		return s.toString();
	}

	static String hotelXml(String tag, String[] h) {
		boolean crm = h[6].equals("Y");
		return "<" + tag + ">" + Stub.el("hotelid", h[0]) + Stub.el("hcname", h[1]) + Stub.el("hename", h[2])
				+ Stub.el("address", row(CITIES, 0, h[3])[1] + "中山路" + h[0].substring(2) + "号") + Stub.el("eaddress", h[0].substring(2) + " Zhongshan Road, " + row(CITIES, 0, h[3])[2])
				+ Stub.el("hpic1", "hotel" + h[0] + "_1.jpg") + Stub.el("hpic2", "hotel" + h[0] + "_2.jpg") + Stub.el("currency", "CNY")
				+ Stub.el("tel", "021-6000" + h[0]) + Stub.el("rmsourcetype", h[8]) + Stub.el("systems", h[5]) + Stub.el("attrib", "S")
				+ Stub.el("dbsource", h[4]) + Stub.el("icrminterfaceaddress", crm ? crmUrl : "") + Stub.el("icrminterfaceusercode", crm ? MemberService.ACCOUNT[0] : "")
				+ Stub.el("icrminterfacepassword", crm ? MemberService.ACCOUNT[1] : "") + Stub.el("icrmsourceorgid", crm ? MemberService.ACCOUNT[2] : "")
				+ Stub.el("isicrminterface", h[6]) + Stub.el("crsOrder", h[7]) + Stub.el("operation", h[9]) + "</" + tag + ">";
	}

	static String login(String[] user) {
		String[] ids = user[5].split(",");
		StringBuilder s = new StringBuilder("<user>" + Stub.el("userid", user[2]) + Stub.el("code", user[0]) + Stub.el("cname", user[3])
				+ Stub.el("ename", user[4]) + Stub.el("hsize", ids.length) + "</user>");
		for (String id : ids) s.append(hotelXml("hotel", row(HOTELS, 0, id)));
		return s.toString();
	}

	static String hotelList(Map<String, String> in) {
		String[] user = row(USERS, 2, Stub.blank(in.get("userid")));
		if (user == null) return error("请先登录", "Please sign in first");
		String city = Stub.blank(in.get("city")), name = Stub.blank(in.get("hotelname"));
		StringBuilder s = new StringBuilder();
		for (String id : user[5].split(",")) {
			String[] h = row(HOTELS, 0, id);
			if ((city.isEmpty() || city.equals("null") || city.equals(h[3])) && (name.isEmpty() || name.equals("null") || h[1].contains(name) || h[2].toLowerCase().contains(name.toLowerCase())))
				s.append(hotelXml("hotellist", h));
		}
		return s.length() > 0 ? s.toString() : error("没有找到酒店", "No hotel found");
	}

	/** Room types a request names: blank, ALL or no known code means all of the hotel's. */
	static List<String[]> types(String hotel, String rmtype) {
		List<String[]> all = rows(RMTYPES, hotel), chosen = new ArrayList<String[]>();
		for (String[] t : all) if (Arrays.asList(Stub.blank(rmtype).split(",")).contains(t[1])) chosen.add(t);
		return chosen.isEmpty() ? all : chosen;
	}

	/** Nightly rates, begdate included, enddate excluded: a header row per rate code, then a row per room type. */
	static String rates(String hotel, Map<String, String> in) {
		LocalDate beg = Stub.date(in.get("begdate")), end = Stub.date(in.get("enddate"));
		if (beg == null || end == null || !beg.isBefore(end)) return error("日期不正确", "Wrong dates");
		StringBuilder s = new StringBuilder("<currency>CNY</currency>");
		for (String[] rc : RATECODES) {
			if (!Stub.blank(in.get("ratecode")).isEmpty() && !rc[0].equals(in.get("ratecode"))) continue;
			StringBuilder head = new StringBuilder();
			for (LocalDate d = beg; d.isBefore(end); d = d.plusDays(1)) head.append(head.length() > 0 ? ";" : "").append(d.format(MD));
			s.append("<ratelist ratecode=\"" + rc[0] + "\" cname=\"" + rc[1] + "\" ename=\"" + rc[2] + "\">" + Stub.el("code", head) + "</ratelist>");
			for (String[] t : types(hotel, in.get("rmtype"))) {
				StringBuilder p = new StringBuilder();
				for (LocalDate d = beg; d.isBefore(end); d = d.plusDays(1)) p.append(p.length() > 0 ? ";" : "").append((long) rate(hotel, rc[0], t[1], d));
				s.append("<ratelist>" + Stub.el("cname", t[2]) + Stub.el("ename", t[3]) + Stub.el("code", p) + "</ratelist>");
			}
		}
		return s.toString();
	}

	/** updaterate / updateallotment over begdate..enddate, both included. */
	static String update(String hotel, Map<String, String> in, boolean rate) {
		String rc = Stub.blank(in.get("ratecode")), rmtype = Stub.blank(in.get("rmtype"));
		LocalDate beg = Stub.date(in.get("begdate")), end = Stub.date(in.get("enddate"));
		if (beg == null || end == null || end.isBefore(beg)) return error("日期不正确", "Wrong dates");
		if (rate && row(RATECODES, 0, rc) == null) return error("价格代码不存在", "Unknown rate code");
		if (!rmtype.equals("ALL") && row(RMTYPES, 0, hotel, rmtype) == null) return error("房型不存在", "Unknown room type");
		double value;
		try {
			value = Double.parseDouble(Stub.blank(in.get(rate ? "rate" : "rmqty")));
		} catch (NumberFormatException e) {
			value = -1;
		}
		for (String[] t : types(hotel, rmtype.equals("ALL") ? "" : rmtype))
			if (value < 0 || (rate ? value == 0 : value > Integer.parseInt(t[4]) || value != Math.floor(value)))
				return error(rate ? "房价不正确" : "房量不正确(不能超过房间总数)", rate ? "Wrong rate" : "Wrong room count (more than the rooms)");
		for (String[] t : types(hotel, rmtype.equals("ALL") ? "" : rmtype))
			for (LocalDate d = beg; !d.isAfter(end); d = d.plusDays(1))
				if (rate) rates.put(hotel + "|" + rc + "|" + t[1] + "|" + d, value);
				else allotments.put(hotel + "|" + t[1] + "|" + d, (int) value);
		changes.merge(hotel, 1, Integer::sum);
		return info("success", rate ? "房价修改成功" : "房量修改成功", rate ? "Rate updated" : "Allotment updated");
	}

	/** Room-type forecast: per night "rooms left$rooms occupied", then total and percentage rows. */
	static String forecast(String hotel, Map<String, String> in) {
		LocalDate beg = Stub.date(in.get("begdate")), end = Stub.date(in.get("enddate"));
		int days;
		try {
			days = Integer.parseInt(Stub.blank(in.get("querydays")));
		} catch (NumberFormatException e) {
			days = end == null ? 0 : (int) ChronoUnit.DAYS.between(beg, end);
		}
		if (beg == null || days < 1) return error("日期不正确", "Wrong dates");
		List<String[]> types = types(hotel, in.get("rmtype"));
		int[] left = new int[days], occ = new int[days];
		int rooms = 0;
		StringBuilder head = new StringBuilder(), s = new StringBuilder();
		for (int i = 0; i < days; i++) head.append(i > 0 ? "," : "").append(beg.plusDays(i).format(MD));
		for (String[] t : types) {
			rooms += Integer.parseInt(t[4]);
			StringBuilder v = new StringBuilder();
			for (int i = 0; i < days; i++) {
				int o = occupied(hotel, t[1], beg.plusDays(i)), l = Math.max(0, allotment(hotel, t[1], beg.plusDays(i)) - o);
				left[i] += l;
				occ[i] += o;
				v.append(i > 0 ? "," : "").append(l + "$" + o);
			}
			s.append(view(t[1], t[4], v.toString()));
		}
		StringBuilder total = new StringBuilder(), pct = new StringBuilder();
		for (int i = 0; i < days; i++) {
			total.append(i > 0 ? "," : "").append(left[i] + "$" + occ[i]);
			pct.append(i > 0 ? "," : "").append(Math.round(100.0 * left[i] / rooms) + "%$" + Math.round(100.0 * occ[i] / rooms) + "%");
		}
		return view("TITLE_RMTYPE", "", head.toString()) + s + view("TITLE_VIEW_TOTAL", "" + rooms, total.toString())
				+ view("TITLE_VIEW_PERCENT", "100%", pct.toString())
				+ Stub.el("lasttime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
	}

	static String view(String code, String rmqty, String value) {
		return "<viewlist>" + Stub.el("code", code) + Stub.el("rmqty", rmqty) + Stub.el("value", value) + "</viewlist>";
	}

	static String item(String code, String cname, String ename, String type, Object value) {
		return "<reportlist>" + Stub.el("code", code) + Stub.el("cname", cname) + Stub.el("ename", ename) + Stub.el("itemtype", type) + Stub.el("value", value) + "</reportlist>";
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	/** Business figures of one system over beg..end (both included); sys "" = getTotalReport. */
	static String report(String[] h, String sys, LocalDate beg, LocalDate end, Map<String, String> in, boolean realTime) {
		String hotel = h[0];
		double roomRev = 0, fbRev = 0, spaRev = 0, hsRev = 0;
		int sold = 0, avail = 0, covers = 0, spa = 0, hs = 0, arr = 0, dep = 0;
		String opoint = Stub.blank(in.get("opoint"));
		for (LocalDate d = beg; !d.isAfter(end); d = d.plusDays(1)) {
			for (String[] t : rows(RMTYPES, hotel)) {
				int o = occupied(hotel, t[1], d);
				sold += o;
				avail += Integer.parseInt(t[4]);
				roomRev += o * rate(hotel, "RACK", t[1], d);
			}
			for (String[] o : rows(OUTLETS, hotel)) {
				if (!opoint.isEmpty() && !opoint.equals("-1") && !opoint.equals("全部") && !opoint.equals(o[1]) && !opoint.equals(o[2])) continue;
				int c = 40 + (int) Math.floorMod(d.toEpochDay() * 13 + Integer.parseInt(o[1]) * 7, 60L);
				covers += c;
				fbRev += c * Double.parseDouble(o[5]);
			}
			spa += 10 + (int) Math.floorMod(d.toEpochDay() * 5, 20L);
			hs += 20 + (int) Math.floorMod(d.toEpochDay() * 3, 30L);
			arr += BookingService.arriving(hotel, d, true);
			dep += BookingService.arriving(hotel, d, false);
		}
		spaRev = spa * 380;
		hsRev = hs * 120;
		switch (sys) {
		case "PMS":
			String occ = money(avail == 0 ? 0 : 100.0 * sold / avail) + "%";
			if (realTime) return item("INHOUSE", "在住房数", "Rooms Occupied", "1", sold) + item("ARR", "今日预抵", "Arrivals", "1", arr)
					+ item("DEP", "今日预离", "Departures", "1", dep) + item("VACANT", "空房数", "Vacant Rooms", "1", avail - sold) + item("OCC", "出租率", "Occupancy", "2", occ);
			return item("RMS_SOLD", "出租间夜", "Room Nights Sold", "1", sold) + item("OCC", "出租率", "Occupancy", "2", occ)
					+ item("ADR", "平均房价", "Average Daily Rate", "3", money(sold == 0 ? 0 : roomRev / sold))
					+ item("REVPAR", "每间可售房收入", "RevPAR", "3", money(roomRev / avail)) + item("RM_REV", "客房收入", "Room Revenue", "3", money(roomRev));
		case "FB":
			if (covers == 0) return info("info", "没有营业点数据", "No outlet data");
			return item("FB_COVERS", "用餐人数", "Covers", "1", covers) + item("FB_AVG", "人均消费", "Average Check", "3", money(fbRev / covers))
					+ item("FB_REV", "餐饮收入", "F&B Revenue", "3", money(fbRev));
		case "SPA": return item("SPA_GUESTS", "水疗人数", "SPA Guests", "1", spa) + item("SPA_REV", "水疗收入", "SPA Revenue", "3", money(spaRev));
		case "HS": return item("HS_GUESTS", "康体人数", "Recreation Guests", "1", hs) + item("HS_REV", "康体收入", "Recreation Revenue", "3", money(hsRev));
		}
		StringBuilder s = new StringBuilder();
		String want = Stub.blank(in.get("systype"));
		for (String x : h[5].split(","))
			if (want.isEmpty() || want.contains(x))
				s.append(x.equals("PMS") ? item("PMS", "客房收入", "Room Revenue", "3", money(roomRev)) : x.equals("FB") ? item("FB", "餐饮收入", "F&B Revenue", "3", money(fbRev))
						: x.equals("SPA") ? item("SPA", "水疗收入", "SPA Revenue", "3", money(spaRev)) : item("HS", "康体收入", "Recreation Revenue", "3", money(hsRev)));
		return s.toString();
	}
}
