package org.server.bussiness.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.server.bussiness.ConfigClient;
import org.server.memeber.HotelInfo;
import org.server.memeber.crm.Member;
import org.server.model.Controller;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
public class QueryAccessorTest {

	@Test
	public void memberIsFoundByCardNumberOnlyWithAToken() throws Exception {
		HotelStandIns.start();
		Controller c = new Controller();
		c.checkLoginInfo("test", "123456", "2.0");
		HotelInfo hotel = c.getHotelInfoMap().get("1001");
		assertEquals("Y", hotel.getIsicrminterface());
		// as OrderDetailActivity / RoomTypeListActivity copy the hotel's member settings
		ConfigClient.CRMURL = hotel.getIcrminterfaceaddress();
		ConfigClient.CRMUSER = hotel.getIcrminterfacecode();
		ConfigClient.CRMPASS = hotel.getIcrminterfacepassword();
		ConfigClient.ORGUNITNO = hotel.getIcrmsourceorgid();
		Member member = new QueryAccessor().queryMemberList("{\"cardNo\":\"88000001\"}").get(0);
		assertEquals("张伟", member.getName());
		assertEquals("13800138000", member.getCellphone());
		assertEquals("GOLD", member.getMemberClassCode());
		// An unknown card gives an empty list rather than an exception.
		assertTrue(new QueryAccessor().queryMemberList("{\"cardNo\":\"99999999\"}").isEmpty());

		ConfigClient.CRMPASS = "wrong"; // no token: the query is not sent
		assertTrue(new QueryAccessor().queryMemberList("{\"cardNo\":\"88000001\"}").isEmpty());
	}
}
