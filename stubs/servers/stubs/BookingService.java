/*
 * Test stand-in for the booking SOAP service (…/services/CrsService; not part of the app). The
 * operation is the first element of soap:Body, its leaf elements the arguments (namespaces are
 * ignored); the header's AuthenticationToken must be crs / crs.admin. Each reply is
 * <{op}Response><out>…</out></{op}Response> with result 0, or result 1 and errorMsgZh.
 * Room types, rate codes, nightly rates and rooms for sale come from HotelService's data set;
 * vacancies are those minus the rooms occupied. Orders are kept in memory: accId (5001…) names an
 * order for getOrder/cancelOrder, resId (90001…) for modifyOrder. Two orders are there at start
 * (hotel 1001, clerk test; the second one booked through channel WEB).
 */
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class BookingService {
	static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private static int seq = 0;

	static String start() throws Exception {
		LocalDate today = LocalDate.now();
		book(order("1001", "KS", "RACK", today.plusDays(2), today.plusDays(4), 1, "王芳", "13700137000", "KYGECHAN"));
		book(order("1001", "TD", "CORP", today.plusDays(1), today.plusDays(2), 2, "赵磊", "13600136000", "WEB"));
		return Stub.start((path, type, body) -> new String[] {"text/xml; charset=utf-8", answer(new String(body, "UTF-8"))});
	}

	static Map<String, String> order(String hotel, String rmType, String rateCode, LocalDate arr, LocalDate dep, int qty, String guest, String tel, String channel) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		String[][] kv = {{"hotelId", hotel}, {"rmType", rmType}, {"rateCode", rateCode}, {"arrDate", "" + arr}, {"depDate", "" + dep},
				{"rmQty", "" + qty}, {"gstName", guest}, {"gstTel", tel}, {"bookTel", tel}, {"booker", "test"}, {"resClerk", "test"},
				{"channel", channel}, {"channelcode", channel}, {"adults", "1"}, {"children", "0"}, {"cardNo", ""}, {"remarks", ""}};
		for (String[] e : kv) o.put(e[0], e[1]);
		return o;
	}

	/** Stores a new order and returns its accId. */
	static synchronized String book(Map<String, String> o) {
		seq++;
		o.put("accId", "" + (5000 + seq));
		o.put("resId", "" + (90000 + seq));
		o.put("resDate", "" + LocalDate.now());
		o.put("syncStatus", "N");
		status(o, "R");
		describe(o);
		orders.add(o);
		return o.get("accId");
	}

	static void status(Map<String, String> o, String s) {
		o.put("status", s);
		o.put("statusCName", s.equals("R") ? "预订" : s.equals("X") ? "取消" : s.equals("I") ? "在住" : "离店");
	}

	static void describe(Map<String, String> o) {
		String[] t = HotelService.row(HotelService.RMTYPES, 0, o.get("hotelId"), o.get("rmType"));
		o.put("rmTypeCName", t[2]);
		o.put("rmTypeEName", t[3]);
		o.put("rateCodeCName", HotelService.row(HotelService.RATECODES, 0, o.get("rateCode"))[1]);
		o.put("nights", "" + (Stub.date(o.get("depDate")).toEpochDay() - Stub.date(o.get("arrDate")).toEpochDay()));
		if (Stub.blank(o.get("rmRate")).isEmpty())
			o.put("rmRate", HotelService.money(HotelService.rate(o.get("hotelId"), o.get("rateCode"), o.get("rmType"), Stub.date(o.get("arrDate")))));
	}

	static boolean live(Map<String, String> o) {
		return o.get("status").equals("R") || o.get("status").equals("I");
	}

	/** Rooms of a type booked for a night by live orders, leaving one order out. */
	static synchronized int booked(String hotel, String rmType, LocalDate d, Map<String, String> except) {
		int n = 0;
		for (Map<String, String> o : orders)
			if (o != except && live(o) && o.get("hotelId").equals(hotel) && o.get("rmType").equals(rmType)
					&& !Stub.date(o.get("arrDate")).isAfter(d) && Stub.date(o.get("depDate")).isAfter(d))
				n += Integer.parseInt(o.get("rmQty"));
		return n;
	}

	/** Rooms of live orders arriving (or departing) on a day. */
	static synchronized int arriving(String hotel, LocalDate d, boolean arrival) {
		int n = 0;
		for (Map<String, String> o : orders)
			if (live(o) && o.get("hotelId").equals(hotel) && d.equals(Stub.date(o.get(arrival ? "arrDate" : "depDate"))))
				n += Integer.parseInt(o.get("rmQty"));
		return n;
	}

	static Map<String, String> find(String key, String value) {
		for (Map<String, String> o : orders) if (o.get(key).equals(Stub.blank(value))) return o;
		return null;
	}

	static synchronized String answer(String xml) throws Exception {
		Element body = null, header = null;
		for (Element e : Stub.children(Stub.parse(xml))) {
			if (Stub.local(e).equals("Body")) body = e;
			if (Stub.local(e).equals("Header")) header = e;
		}
		Element call = Stub.children(body).get(0);
		String op = Stub.local(call);
		Map<String, String> in = new LinkedHashMap<String, String>();
		leaves(call, in);
		Map<String, String> auth = new LinkedHashMap<String, String>();
		if (header != null) leaves(header, auth);
		String out = !"crs".equals(auth.get("username")) || !"crs.admin".equals(auth.get("password")) ? fail("账号或密码错误") : call(op, in);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns1:" + op + "Response xmlns:ns1=\"http://webservice.guest.business\"><out>" + out + "</out></ns1:" + op + "Response></soap:Body></soap:Envelope>";
	}

	static void leaves(Element e, Map<String, String> into) {
		for (Element c : Stub.children(e)) {
			if (Stub.children(c).isEmpty()) into.put(Stub.local(c), c.getTextContent());
			else leaves(c, into);
		}
	}

	static String fail(String why) {
		return "<result>1</result>" + Stub.el("errorMsgZh", why);
	}

	static String ok(String code) {
		return "<result>0</result>" + Stub.el("code", code) + "<errorMsgZh></errorMsgZh>";
	}

	static String orderXml(List<Map<String, String>> list) {
		StringBuilder s = new StringBuilder("<result>0</result><orders>");
		for (Map<String, String> o : list) {
			s.append("<Order>");
			for (Map.Entry<String, String> e : o.entrySet()) s.append(Stub.el(e.getKey(), e.getValue()));
			s.append("</Order>");
		}
		return s.append("</orders>").toString();
	}

	/** Why the order's stay can't be had, or null. */
	static String check(Map<String, String> o, Map<String, String> except) {
		LocalDate arr = Stub.date(o.get("arrDate")), dep = Stub.date(o.get("depDate"));
		String hotel = Stub.blank(o.get("hotelId")), type = Stub.blank(o.get("rmType"));
		int qty;
		try {
			qty = Integer.parseInt(Stub.blank(o.get("rmQty")));
		} catch (NumberFormatException e) {
			qty = 0;
		}
		if (HotelService.row(HotelService.RMTYPES, 0, hotel, type) == null || HotelService.row(HotelService.RATECODES, 0, Stub.blank(o.get("rateCode"))) == null)
			return "房型或价格代码不存在";
		if (arr == null || dep == null || !arr.isBefore(dep)) return "入住和离店日期不正确";
		if (arr.isBefore(LocalDate.now())) return "入住日期不能早于今天";
		if (qty < 1) return "房间数不正确";
		if (!Stub.blank(o.get("nights")).isEmpty() && !o.get("nights").equals("" + (dep.toEpochDay() - arr.toEpochDay()))) return "间夜数不正确";
		if (Stub.blank(o.get("gstName")).isEmpty()) return "客人姓名不能为空";
		for (LocalDate d = arr; d.isBefore(dep); d = d.plusDays(1))
			if (HotelService.allotment(hotel, type, d) - HotelService.occupied(hotel, type, d) + booked(hotel, type, d, null) - booked(hotel, type, d, except) < qty)
				return d + " 房量不足";
		return null;
	}

	static String rateCodeXml(String tag, String[] rc, String hotel) {
		return "<" + tag + ">" + Stub.el("rateCode", rc[0]) + Stub.el("CName", rc[1]) + Stub.el("EName", rc[2]) + Stub.el("memberType", rc[4])
				+ Stub.el("cardType", rc[5]) + Stub.el("hotelId", hotel) + Stub.el("status", "Y") + "</" + tag + ">";
	}

	static String call(String op, Map<String, String> in) {
		String hotel = Stub.blank(in.containsKey("hotelid") ? in.get("hotelid") : in.get("hotelId"));
		Map<String, String> o;
		switch (op) {
		case "getRateCodeAndRmTypeByHotelId": {
			if (HotelService.row(HotelService.HOTELS, 0, hotel) == null) return fail("酒店不存在");
			StringBuilder s = new StringBuilder("<result>0</result><ratecodes>");
			for (String[] rc : HotelService.RATECODES) s.append(rateCodeXml("RateCode", rc, hotel));
			s.append("</ratecodes><rmType>");
			for (String[] t : HotelService.rows(HotelService.RMTYPES, hotel))
				s.append("<RoomType>" + Stub.el("code", t[1]) + Stub.el("CName", t[2]) + Stub.el("EName", t[3]) + "</RoomType>");
			return s.append("</rmType>").toString();
		}
		case "getAllRateCode": {
			StringBuilder s = new StringBuilder("<result>0</result><rateCodes>");
			for (String[] h : HotelService.HOTELS)
				if (!HotelService.rows(HotelService.RMTYPES, h[0]).isEmpty())
					for (String[] rc : HotelService.RATECODES) s.append(rateCodeXml("ns1:RateCode", rc, h[0]));
			return s.append("</rateCodes>").toString();
		}
		case "selectHotelRoomRatesEX":
		case "selectHotelRoomRates4CrmEX": {
			LocalDate start = Stub.date(in.get("start")), end = Stub.date(in.get("end"));
			if (start == null || end == null || !start.isBefore(end)) return fail("日期不正确");
			StringBuilder s = new StringBuilder("<result>0</result><roomRateWS>");
			int seqId = 0;
			for (String[] rc : HotelService.RATECODES) {
				if (op.endsWith("CrmEX") ? !rc[4].equals(in.get("memberType")) || !rc[5].equals(in.get("memberClass"))
						: !Stub.blank(in.get("rateCode")).isEmpty() && !rc[0].equals(in.get("rateCode"))) continue;
				for (String[] t : HotelService.rows(HotelService.RMTYPES, hotel)) {
					int min = Integer.MAX_VALUE;
					for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1))
						min = Math.min(min, Math.max(0, HotelService.allotment(hotel, t[1], d) - HotelService.occupied(hotel, t[1], d)));
					for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1))
						s.append("<RoomRateWS>" + Stub.el("rateCode", rc[0]) + Stub.el("rateCodeCName", rc[1]) + Stub.el("rateCodeEName", rc[2])
								+ Stub.el("rmType", t[1]) + Stub.el("rmTypeCName", t[2]) + Stub.el("rmTypeEName", t[3]) + Stub.el("rateDate", d)
								+ Stub.el("ratePrice", HotelService.money(HotelService.rate(hotel, rc[0], t[1], d))) + Stub.el("vacRooms", Math.max(0, HotelService.allotment(hotel, t[1], d) - HotelService.occupied(hotel, t[1], d)))
								+ Stub.el("minVacRooms", min) + Stub.el("needGuarant", "N") + Stub.el("needPay", "N") + Stub.el("seqId", ++seqId) + "</RoomRateWS>");
				}
			}
			return s.append("</roomRateWS>").toString();
		}
		case "addOrder": {
			o = new LinkedHashMap<String, String>(in);
			String why = check(o, null);
			if (why != null) return fail(why);
			o.put("hotelId", hotel);
			return ok(book(o));
		}
		case "getOrder":
			o = find("accId", in.get("accId"));
			return o == null ? fail("订单不存在") : orderXml(Arrays.asList(o));
		case "modifyOrder": {
			o = find("resId", in.get("resId"));
			if (o == null) return fail("订单不存在");
			if (!o.get("status").equals("R")) return fail("订单已" + o.get("statusCName") + ", 不能修改");
			Map<String, String> changed = new LinkedHashMap<String, String>(o);
			changed.remove("nights");
			for (String k : new String[] {"arrDate", "depDate", "gstName", "gstTel", "bookTel", "rmQty", "remarks"})
				if (in.containsKey(k)) changed.put(k, in.get(k));
			String why = check(changed, o);
			if (why != null) return fail(why);
			o.putAll(changed);
			o.put("syncStatus", "N");
			describe(o);
			return ok(o.get("accId"));
		}
		case "cancelOrder":
			o = find("accId", in.get("accId"));
			if (o == null) return fail("订单不存在");
			if (!o.get("status").equals("R")) return fail("订单已" + o.get("statusCName") + ", 不能取消");
			status(o, "X");
			return ok(o.get("accId"));
		case "getOrderList":
		case "getMemberOrderList": {
			boolean member = op.equals("getMemberOrderList");
			LocalDate from = Stub.date(in.get(member ? "start" : "startDate")), to = Stub.date(in.get(member ? "end" : "endDate"));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> x : orders) {
				LocalDate day = Stub.date(x.get(member ? "arrDate" : "resDate"));
				if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) continue;
				if (member ? !x.get("cardNo").equals(Stub.blank(in.get("cardno")))
						: (!hotel.isEmpty() && !hotel.equals("0") && !hotel.equals(x.get("hotelId")))
						|| (!Stub.blank(in.get("resclerk")).isEmpty() && !in.get("resclerk").equalsIgnoreCase(x.get("resClerk")))
						|| (!Stub.blank(in.get("status")).isEmpty() && !in.get("status").equals(x.get("status")))
						|| (!Stub.blank(in.get("accId")).matches("0?") && !in.get("accId").equals(x.get("accId")))) continue;
				list.add(0, x);
			}
			return orderXml(list);
		}
		case "getGRESDetail": {
			o = find("resId", in.get("resId"));
			if (o == null) return fail("订单不存在");
			StringBuilder s = new StringBuilder("<result>0</result><gres>");
			for (int i = 0; i < Integer.parseInt(o.get("rmQty")); i++)
				s.append("<Gres>" + Stub.el("resId", o.get("resId")) + Stub.el("rmType", o.get("rmType")) + Stub.el("rmNo", "")
						+ Stub.el("arrDate", o.get("arrDate")) + Stub.el("depDate", o.get("depDate")) + Stub.el("gstName", o.get("gstName")) + Stub.el("status", o.get("status")) + "</Gres>");
			return s.append("</gres>").toString();
		}
		case "checkOrderUpmp":
			o = find("accId", in.get("orderNumber"));
			return o == null ? fail("订单不存在") : ok(o.get("status"));
		}
		return fail("不支持的操作 " + op);
	}
}
