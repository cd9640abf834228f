package org.server.model;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

	@Before
	public void standIns() {
		HotelStandIns.start();
		new HotelType("new");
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
		assertEquals("error", wrong.checkLoginInfo("group", "123456", "2.0").get(0).get("code"));
		assertEquals(0, wrong.getHotelInfoList().size());
	}
}
