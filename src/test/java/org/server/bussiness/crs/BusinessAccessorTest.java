package org.server.bussiness.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.server.memeber.Order;
import org.server.memeber.OrderDTO;
import org.server.memeber.crs.RoomRateWS;
import org.server.memeber.crs.request.OrderRequest;
import org.server.memeber.crs.response.CommonResponses;
import org.server.model.Controller;
import org.server.tool.DateUtils;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
public class BusinessAccessorTest {

	@Test
	public void orderIsAddedListedModifiedAndCancelled() throws Exception {
		HotelStandIns.start();
		Controller c = new Controller();
		c.checkLoginInfo("test", "123456", "2.0");
		c.setUsercode("test");
		String hotel = c.getHotelInfoMap().get("1001").getHotelId();
		// Arrival is ten days after today and departure two days after arrival.
		String arr = DateUtils.getAfterDayDate(DateUtils.getDate(), 10), dep = DateUtils.getAfterDayDate(arr, 2);
		BusinessAccessor accessor = new BusinessAccessor();
		// The third room type is ST, the type the order below books.
		assertEquals("ST", accessor.getRateCodeAndRmTypeByHotelId(hotel).getRoomtype().get(2).getCode());
		List<RoomRateWS> rates = accessor.selectHotelRoomRateByChannel(hotel, "CORP", arr, dep, "KYGESEV");
		assertEquals(6, rates.size()); // 3 room types x 2 nights

		// as OrderDetailActivity.createOrder builds it
		OrderRequest request = new OrderRequest();
		request.setAccType("A");
		request.setAdults(1);
		request.setNights(DateUtils.getDaySub(arr, dep) - 1);
		request.setChildren(0);
		request.setArrDate(arr);
		request.setDepDate(dep);
		request.setBooker(c.getUsercode());
		request.setBookTel("13811112222");
		request.setGstName("Tom & Jerry");
		request.setGstTel("13811112222");
		request.setRmType("ST");
		request.setRateCode("CORP");
		request.setCardNo("");
		request.setHotelId(Integer.valueOf(hotel));
		request.setSource("WEC");
		request.setMarket("MEM");
		request.setGender("M");
		request.setChannelcode("KYGECHAN");
		request.setStatus("R");
		request.setResClerk(c.getUsercode());
		request.setRmQty(1);
		request.setRmRate(new BigDecimal(rates.get(4).getRatePrice()));
		request.setRemarks("");
		request.setChannel("KYGECHAN");
		CommonResponses added = accessor.addOrder(request);
		assertEquals(0, added.getResult());
		// On success (result 0) the response code carries the new order's account id, used for
		// every later lookup.
		long accId = Long.parseLong(added.getCode());

		OrderDTO query = new OrderDTO();
		query.setHotelId(Long.parseLong(hotel));
		query.setResclerk(c.getUsercode());
		// The list covers the first day of the current month through today; other orders may
		// appear, so the new one is picked out by account id.
		query.setStartDate(DateUtils.getFirstDayOfMonth(DateUtils.formatDateWithRegx(DateUtils.getDate(), "yyyy-MM")));
		query.setEndDate(DateUtils.getDate());
		query.setStatus("R");
		Order listed = null;
		// If no listed order matches, listed stays null and the next assertion fails with a
		// NullPointerException.
		for (Order o : accessor.getOrderList(query)) if (o.getAccId() == accId) listed = o;
		assertEquals("KYGECHAN", listed.getChannel());
		assertEquals("Tom & Jerry", listed.getGstName());
		assertEquals(2, listed.getNights());

		Order order = accessor.getOrder(accId).get(0);
		org.server.memeber.crs.request.Order change = new org.server.memeber.crs.request.Order();
		// The request Order takes its reservation id as a string, hence the concatenation.
		change.setResId(order.getResId() + "");
		change.setArrDate(order.getArrDate());
		// Departure moves one day later; the assertion below expects dep plus one.
		change.setDepDate(DateUtils.getAfterDayDate(order.getDepDate(), 1));
		change.setGstName("Jerry");
		change.setGstTel("13811112222");
		change.setBookTel("13811112222");
		change.setRmQty("2");
		change.setRemarks("late arrival");
		assertEquals(0, accessor.modifyOrder(change).getResult());
		order = accessor.getOrder(accId).get(0);
		assertEquals(DateUtils.getAfterDayDate(dep, 1), order.getDepDate());
		assertEquals(2, order.getRmQty());
		assertEquals("Jerry", order.getGstName());

		change.setRmQty("9"); // the hotel has 5 suites
		CommonResponses full = accessor.modifyOrder(change);
		assertNotEquals(0, full.getResult());
		// A refused change reports a non-zero result and a Chinese error text that is checked for
		// the shortage wording.
		assertTrue(full.getErrorMsgZh().contains("房量不足"));

		// A cancelled order reads back with status "X", and cancelling it again is refused with a
		// non-zero result.
		assertEquals(0, accessor.cancelOrder(accId, "").getResult());
		assertEquals("X", accessor.getOrder(accId).get(0).getStatus());
		assertNotEquals(0, accessor.cancelOrder(accId, "").getResult());
	}
}
