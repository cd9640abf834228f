/*
 * Tests Controller against HotelStandIns: sign-in and the hotel lists it fills, catalogue and
 * business-report calls, switching hotel type, and price and allotment updates read back. Most
 * Controller calls store their result in a field that a getter reads afterwards, so each assertion
 * reads the list filled by the call just before it. HotelType("new") runs before and after every
 * test so a switch to "old" does not carry over.
 */
package org.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.server.config.ConfigServer;
import org.server.tool.DateUtils;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	/**
	 * Today's date as a DateUtils string, fixed once per test instance.
	 */
	private final String today = DateUtils.getDate();

	@Before
	public void standIns() {
		HotelStandIns.start();
		// Constructing a HotelType changes how hotels answer, as
		// oldHotelsAnswerOnlyAfterHotelTypeOld shows; "new" gives each test the same starting
		// type.
		new HotelType("new");
	}

	@After
	public void newServer() {
		new HotelType("new");
	}

	/** A Controller signed in the way LoginActivity2 leaves it. */
	static Controller signedIn(String user, String pass) throws Exception {
		Controller c = new Controller();
		List<HashMap<String, String>> users = c.checkLoginInfo(user, pass, ConfigServer.VERSION);
		c.setUserid(users.get(0).get("userid"));
		c.setUsercode(user);
		c.setPassword(pass);
		return c;
	}

	@Test
	public void signIn() throws Exception {
		Controller c = new Controller();
		List<HashMap<String, String>> user = c.checkLoginInfo("group", "888888", "2.0");
		assertEquals("2", user.get(0).get("userid"));
		assertEquals("4", user.get(0).get("hsize"));
		assertEquals(3, c.getHotelInfoList().size()); // 1004 has no systems
		assertEquals("PSP#fangcoo", c.getHotelInfoMap().get("1002").getDbsource());
		assertEquals("", c.getHotelInfoMap().get("1002").getIcrminterfaceaddress());
		assertEquals("hotel1001_2.jpg", c.getHotelInfoMap().get("1001").getPhoto2());

		Controller wrong = new Controller();
		// A wrong password returns one row with code "error" instead of throwing, and no hotels
		// are loaded.
		assertEquals("error", wrong.checkLoginInfo("group", "123456", "2.0").get(0).get("code"));
		assertEquals(0, wrong.getHotelInfoList().size());
	}

	@Test
	public void cataloguesAndReportsAreStored() throws Exception {
		Controller c = signedIn("test", "123456");
		c.getCityInfo();
		assertEquals("SH", c.getCityInfoList().get(0).get("code"));
		assertEquals("1001", c.getHotelInfo("SH", "Harbour").get(0).get("hotelid"));
		c.getRmtypeInfo("1001");
		assertEquals(3, c.getSelRmtypeList().size());
		c.getRatecodeInfo("1001");
		assertEquals("RACK", c.getSelRatecodeList().get(0).get("code"));
		c.getOutletInfo("1001");
		assertEquals("CN", c.getOutletInfo().get(0).get("code"));
		assertEquals(2, c.getBuilding("1001").size());

		// Each business report call replaces tableInfoList, so every assertion reads the call just
		// made.
		c.getBusinessInfo("1001", today, "");
		assertEquals("RMS_SOLD", c.getTableInfoList().get(0).get("code"));
		c.getBusinessInfo2("1001", today);
		assertEquals("INHOUSE", c.getTableInfoList().get(0).get("code"));
		c.getFBBusinessInfo("1001", today, "-1");
		assertEquals("FB_COVERS", c.getTableFBInfoList().get(0).get("code"));
		c.getSPABusinessInfo("1001", today);
		assertEquals("SPA_GUESTS", c.getTableSPAInfoList().get(0).get("code"));
		c.getHSBusinessInfoForPSP("1001", today, today, "", "");
		assertEquals("HS_GUESTS", c.getTableHSInfoList().get(0).get("code"));
		c.getTotalBusinessInfo("1001", today, today, "PMS,FB");
		List<HashMap<String, String>> total = c.getTableTotalInfoList();
		assertEquals(3, total.size());
		// Row 0 is the total of rows 1 and 2 but is formatted with thousands separators, so commas
		// are removed before parsing, e.g. "1,500.00" against 1000 + 500.
		double sum = Double.parseDouble(total.get(1).get("value")) + Double.parseDouble(total.get(2).get("value"));
		assertEquals(sum, Double.parseDouble(total.get(0).get("value").replace(",", "")), 0.001);

		c.getBusinessInfo("1003", today, ""); // not this user's hotel
		assertEquals("error", c.getTableInfoList().get(0).get("code"));
	}

	@Test
	public void oldHotelsAnswerOnlyAfterHotelTypeOld() throws Exception {
		Controller c = signedIn("inn", "666666");
		// Before the switch, hotel 1003 answers with a single "info" row instead of report data.
		c.getBusinessInfo("1003", today, "");
		assertEquals("info", c.getTableInfoList().get(0).get("code"));
		new HotelType("old");
		c.getBusinessInfo("1003", today, "");
		assertEquals("RMS_SOLD", c.getTableInfoList().get(0).get("code"));
	}

	@Test
	public void rateUpdateIsReadBack() throws Exception {
		Controller c = signedIn("test", "123456");
		String day = DateUtils.getAfterDayDate(today, 20);
		HashMap<String, String> ok = c.checkUpdatePriceInfo("1001", "RACK", "KS", day, day, "777", "1.0");
		assertEquals("success", ok.get("code"));
		c.getPriceInfo("1001", "RACK", "KS", day, DateUtils.getAfterDayDate(day, 2));
		assertEquals("CNY", c.getPriceType());
		assertEquals("RACK", c.getTableInfoList().get(0).get("attrratecode"));
		// The rate row holds values joined by ";", the first being the price just set.
		assertEquals("777;688", c.getTableInfoList().get(1).get("code"));
		// A non-numeric price is rejected with code "error".
		assertEquals("error", c.checkUpdatePriceInfo("1001", "RACK", "KS", day, day, "abc", "1.0").get("code"));
	}

	@Test
	public void forecastFollowsAllotment() throws Exception {
		Controller c = signedIn("test", "123456");
		String day = DateUtils.getAfterDayDate(today, 30);
		assertEquals("success", c.checkUpdateNumInfo("1001", "TD", day, day, "15", "1.0").get("code"));
		c.getForecastInfo("1001", "TD", day, DateUtils.getAfterDayDate(day, 1), "1");
		assertSame(c.getForecastInfoList(), c.getTableInfoList()); // ForecastActivity reads tableInfoList
		assertEquals("TITLE_RMTYPE", c.getTableInfoList().get(0).get("code"));
		assertEquals("TD", c.getTableInfoList().get(1).get("code"));
		// The value is split on "$" (escaped, because split takes a regex) and its first part is
		// the rooms left.
		int left = Integer.parseInt(c.getTableInfoList().get(1).get("value").split("\\$")[0]);
		assertFalse(c.getForecastUpdateTime().isEmpty());

		c.checkUpdateNumInfo("1001", "TD", day, day, "14", "1.0");
		c.getForecastInfo("1001", "TD", day, DateUtils.getAfterDayDate(day, 1), "1");
		// Lowering the allotment from 15 to 14 leaves exactly one room fewer in the forecast.
		assertEquals(left - 1, Integer.parseInt(c.getTableInfoList().get(1).get("value").split("\\$")[0]));
	}
}
