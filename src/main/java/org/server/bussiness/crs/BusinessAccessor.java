/*
 * Wraps individual CRS SOAP operations for rate codes, room prices and orders. Each method either
 * hand-builds an XML body fragment, escaping string values with escapeXml, or serializes a request
 * bean with getBeanToXml. It then sends the body through post under the operation name, prints the
 * reply and maps it with toBean to a response class. post throws IllegalStateException when the
 * transport reports status 1.
 */
package org.server.bussiness.crs;

import com.thoughtworks.xstream.XStream;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.server.bussiness.util.ASCXStream;
import org.server.memeber.Order;
import org.server.memeber.OrderDTO;
import org.server.memeber.crs.Gres;
import org.server.memeber.crs.RateCode;
import org.server.memeber.crs.RoomRateWS;
import org.server.memeber.crs.request.OrderRequest;
import org.server.memeber.crs.response.CommonResponses;
import org.server.memeber.crs.response.GresResponse;
import org.server.memeber.crs.response.OrderResponse;
import org.server.memeber.crs.response.RactCodeAndRoomTypeResponse;
import org.server.memeber.crs.response.RateCodeResponse;
import org.server.memeber.crs.response.RoomRateWsResponse;

public class BusinessAccessor
  extends BaseAccessor
{
  public List<RateCode> getAllRateCode()
  {
    // This operation takes no arguments, so the method element is sent empty.
    String params = "";
    String content = post(params, "getAllRateCode");
    System.out.println(content);
    RateCodeResponse rateCodes = toBean(content, RateCodeResponse.class);
    List<RateCode> list = rateCodes.getRateCodes();
    return list;
  }
  
  public RactCodeAndRoomTypeResponse getRateCodeAndRmTypeByHotelId(String hotelId)
  {
    // escapeXml turns characters such as & and < into entities, so a value like A&B is sent as
    // A&amp;B and cannot break the fragment.
    String params = "<hotelid>" + StringEscapeUtils.escapeXml(hotelId) + "</hotelid>";
    String content = post(params, "getRateCodeAndRmTypeByHotelId");
    System.out.println("content = " + content);
    RactCodeAndRoomTypeResponse response = toBean(content, RactCodeAndRoomTypeResponse.class);
    return response;
  }
  
  public List<RoomRateWS> selectHotelRoomRateByChannel(String hotelId, String rateCode, String start, String end, String hproductCode)
  {
    new SimpleDateFormat("yyyy-mm-dd");
    // start and end are sent as the caller's strings, without parsing or formatting here.
    String params = "<hotelId>" + StringEscapeUtils.escapeXml(hotelId) + "</hotelId><rateCode>" + StringEscapeUtils.escapeXml(rateCode) + "</rateCode><start>" + StringEscapeUtils.escapeXml(start) + "</start><end>" + StringEscapeUtils.escapeXml(end) + "</end><hproductCode>" + StringEscapeUtils.escapeXml(hproductCode) + "</hproductCode>";
    String content = post(params, "selectHotelRoomRatesEX");
    System.out.println(content);
    RoomRateWsResponse response = toBean(content, RoomRateWsResponse.class);
    List<RoomRateWS> list = response.getRoomRateWSList();
    return list;
  }
  
  public List<RoomRateWS> selectHotelRoomRateForCrm(String hotelId, String memberType, String memberClass, String start, String end, String hproductCode)
  {
    new SimpleDateFormat("yyyy-mm-dd");
    // Same fragment as the channel query, but with memberType and memberClass in place of
    // rateCode, under the CRM-specific operation name.
    String params = "<hotelId>" + StringEscapeUtils.escapeXml(hotelId) + "</hotelId><memberType>" + StringEscapeUtils.escapeXml(memberType) + "</memberType><memberClass>" + StringEscapeUtils.escapeXml(memberClass) + "</memberClass><start>" + StringEscapeUtils.escapeXml(start) + "</start><end>" + StringEscapeUtils.escapeXml(end) + "</end><hproductCode>" + StringEscapeUtils.escapeXml(hproductCode) + "</hproductCode>";
    
    String content = post(params, "selectHotelRoomRates4CrmEX");
    System.out.println(content);
    RoomRateWsResponse response = toBean(content, RoomRateWsResponse.class);
    List<RoomRateWS> list = response.getRoomRateWSList();
    return list;
  }
  
  public CommonResponses addOrder(OrderRequest orderRequest)
  {
    // The request bean becomes an Order root element, so the body is the bean's field layout under
    // that name.
    String params = getBeanToXml("Order", orderRequest, OrderRequest.class);
    String content = post(params, "addOrder");
    System.out.println(content);
    CommonResponses response = toBean(content, CommonResponses.class);
    
    return response;
  }
  
  public List<Order> getOrder(long accId)
  {
    // Numeric ids need no escaping; for example, accId 1001 gives <accId>1001</accId>.
    String params = "<accId>" + accId + "</accId>";
    String content = post(params, "getOrder");
    System.out.println(content);
    OrderResponse orderResponse = toBean(content, OrderResponse.class);
    List<Order> list = orderResponse.getOrders();
    return list;
  }
  
  public CommonResponses modifyOrder(org.server.memeber.crs.request.Order order)
  {
    // The fully qualified crs.request.Order is needed because the imported Order is a different
    // class from the memeber package.
    String params = getBeanToXml("Order", order, org.server.memeber.crs.request.Order.class);
    String content = post(params, "modifyOrder");
    System.out.println(content);
    CommonResponses response = toBean(content, CommonResponses.class);
    return response;
  }
  
  public List<Gres> getGRESDetail(long resId)
  {
    String params = "<resId>" + resId + "</resId>";
    String content = post(params, "getGRESDetail");
    System.out.println(content);
    GresResponse gresResponse = toBean(content, GresResponse.class);
    List<Gres> list = gresResponse.getGres();
    return list;
  }
  
  public List<Order> getOrderList(OrderDTO orderDTO)
  {
    // Serialized under an OrderDTO root, unlike the Order root used for addOrder and modifyOrder.
    String params = getBeanToXml("OrderDTO", orderDTO, OrderDTO.class);
    String content = post(params, "getOrderList");
    System.out.println(content);
    OrderResponse orderResponse = toBean(content, OrderResponse.class);
    List<Order> list = orderResponse.getOrders();
    return list;
  }
  
  public List<Order> getMemberOrderList(String start, String end, String cardNo)
  {
    // The card number goes in a lowercase cardno element, unlike the camel-case names in the other
    // fragments.
    String params = "<start>" + StringEscapeUtils.escapeXml(start) + "</start><end>" + StringEscapeUtils.escapeXml(end) + "</end><cardno>" + StringEscapeUtils.escapeXml(cardNo) + "</cardno>";
    String content = post(params, "getMemberOrderList");
    System.out.println(content);
    OrderResponse orderResponse = toBean(content, OrderResponse.class);
    List<Order> list = orderResponse.getOrders();
    return list;
  }
  
  public CommonResponses cancelOrder(long accId, String remark)
  {
    // For example, accId 7 and remark "late" give <accId>7</accId><remark>late</remark>.
    String params = "<accId>" + accId + "</accId><remark>" + StringEscapeUtils.escapeXml(remark) + "</remark>";
    String content = post(params, "cancelOrder");
    System.out.println(content);
    CommonResponses response = toBean(content, CommonResponses.class);
    return response;
  }
  
  public String checkOrderUpmp(String orderNumber, String orderTime)
  {
    String params = "<orderNumber>" + StringEscapeUtils.escapeXml(orderNumber) + "</orderNumber><orderTime>" + StringEscapeUtils.escapeXml(orderTime) + "</orderTime>";
    String content = post(params, "checkOrderUpmp");
    System.out.println(content);
    CommonResponses response = toBean(content, CommonResponses.class);
    // Only the code from the common response is returned; its other fields are dropped.
    return response.getCode();
  }
  
  private String getBeanToXml(String name, Object obj, Class type)
  {
    // processAnnotations applies the bean's own XStream annotations before alias names the root
    // element; a new XStream per call means aliases set for one type never carry over to another.
    XStream xStream = new ASCXStream();
    xStream.processAnnotations(type);
    xStream.alias(name, type);
    return xStream.toXML(obj);
  }
}
