/*
 * Calls one CRS operation per method and maps its XML reply to Java beans. Each method builds a
 * body fragment in one of two ways: hand-written tags with escapeXml'd text, or a bean serialized
 * by getBeanToXml. It then calls the inherited post with an operation name from CrsContacnts and
 * prints the reply. Finally it converts the reply through toBean into a response class, returning
 * either the whole response or one of its lists. Tag names are case-sensitive and differ between
 * operations, for example hotelid here versus hotelId in the channel query.
 */
package org.server.bussiness;

import com.thoughtworks.xstream.XStream;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.server.bussiness.util.ASCXStream;
import org.server.memeber.Order;
import org.server.memeber.OrderDTO;
import org.server.memeber.ResultMessage;
import org.server.memeber.crs.Gres;
import org.server.memeber.crs.RateCode;
import org.server.memeber.crs.RoomRateWS;
import org.server.memeber.crs.response.CommonResponses;
import org.server.memeber.crs.response.GresResponse;
import org.server.memeber.crs.response.OrderResponse;
import org.server.memeber.crs.response.RactCodeAndRoomTypeResponse;
import org.server.memeber.crs.response.RateCodeResponse;
import org.server.memeber.crs.response.RoomRateWsResponse;

/**
 * 访问业务bean接口, 如addOrder等
 * 真正的逻辑直接在本类写, 并把返回字符串转成java bean
 */
public class BusinessAccessor extends BaseAccessor {
    /**
     * 查询所有房价码
     */
    public List<RateCode> getAllRateCode() {
        String params = "";
        // Empty params means post writes no body text, leaving the getAllRateCode element empty.
        String content = post(params, CrsContacnts.ACTION_GET_ALLRATECODE);

        System.out.println(content);
        // The response class must map the <out> root that post always produces, since toBean only
        // registers the annotations of the class passed in.
        RateCodeResponse rateCodes = toBean(content, RateCodeResponse.class);
        List<RateCode> list = rateCodes.getRateCodes();
        return list;
    }

    /**
     * 酒店房价码及房间类型
     *
     * @param hotelId 酒店ID
     */
    public RactCodeAndRoomTypeResponse getRateCodeAndRmTypeByHotelId(String hotelId) {
        // escapeXml turns &, <, > and quotes into entities so the id cannot break the fragment. A
        // null id yields null, which concatenates as the text "null".
        String params = "<hotelid>" + StringEscapeUtils.escapeXml(hotelId) + "</hotelid>";
        String content = post(params, CrsContacnts.ACTION_GETRATECODEANDROOMTYPE);
        System.out.println("content = " + content);
        RactCodeAndRoomTypeResponse response = toBean(content, RactCodeAndRoomTypeResponse.class);
        return response;
    }

    /**
     * 查询指定酒店指定渠道的房价码
     */
    public List<RoomRateWS> selectHotelRoomRateByChannel(String hotelId, String rateCode, String start, String end, String channel) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        // Dates travel as the caller's strings, escaped but not reformatted. The element order
        // here is the order sent to the service.
        String params = "<hotelId>" + StringEscapeUtils.escapeXml(hotelId) + "</hotelId>" +
                "<rateCode>" + StringEscapeUtils.escapeXml(rateCode) + "</rateCode>" +
                "<start>" + StringEscapeUtils.escapeXml(start) + "</start>" +
                "<end>" + StringEscapeUtils.escapeXml(end) + "</end>" +
                "<channel>" + StringEscapeUtils.escapeXml(channel) + "</channel>";
        String content = post(params, CrsContacnts.ACTION_SELECT_HOTEL_ROOMRATE_BY_CHANNEL);
        System.out.println(content);
        RoomRateWsResponse response = toBean(content, RoomRateWsResponse.class);
        List<RoomRateWS> list = response.getRoomRateWSList();
        return list;
    }

    /**
     * 新建订单
     */
    public ResultMessage addOrder(Order order) {
        // XStream escapes field text itself, so unlike the hand-built fragments no escapeXml is
        // applied. The root element is named "Order".
        String params = getBeanToXml("Order", order, Order.class);
        String content = post(params, CrsContacnts.ACTION_DO_ADDORDER);
        System.out.println(content);

        ResultMessage response = toBean(content, ResultMessage.class);
        return response;
    }

    /**
     * 对已下的订单进行查询
     *
     * @param accId 订单号
     */
    public List<Order> getOrder(long accId) {
        // Numeric ids contain no XML special characters, so they are concatenated without
        // escaping.
        String params = "<accId>" + accId + "</accId>";
        String content = post(params, CrsContacnts.ACTION_GET_ORDER);
        System.out.println(content);

        // getOrder, getOrderList and getMemberOrderList all share OrderResponse and return its
        // orders list.
        OrderResponse orderResponse = toBean(content, OrderResponse.class);
        List<Order> list = orderResponse.getOrders();
        return list;
    }

    /**
     * 查询订单详情
     *
     * @param resId 订单号
     */
    public List<Gres> getGRESDetail(long resId) {
        String params = "<resId>" + resId + "</resId>";
        String content = post(params, CrsContacnts.ACTION_GET_GRESDETAIL);
        System.out.println(content);

        GresResponse gresResponse = toBean(content, GresResponse.class);
        List<Gres> list = gresResponse.getGres();
        return list;
    }

    /**
     * 订单查询
     */
    public List<Order> getOrderList(OrderDTO orderDTO) {
        // The query bean is serialized under an "OrderDTO" root element.
        String params = getBeanToXml("OrderDTO", orderDTO, OrderDTO.class);
        String content = post(params, CrsContacnts.ACTION_GET_ORDERLIST);
        System.out.println(content);

        OrderResponse orderResponse = toBean(content, OrderResponse.class);
        List<Order> list = orderResponse.getOrders();
        return list;
    }

    /**
     * 查询会员订单信息(还未支付的半成品订单)
     */
    public List<Order> getMemberOrderList(String start, String end, String cardNo) {
        // Note the lowercase cardno tag, unlike the camelCase names used by other operations.
        String params = "<start>" + StringEscapeUtils.escapeXml(start) + "</start>" +
                "<end>" + StringEscapeUtils.escapeXml(end) + "</end>" +
                "<cardno>" + StringEscapeUtils.escapeXml(cardNo) + "</cardno>";
        String content = post(params, CrsContacnts.ACTION_GET_MEMBER_ORDERLIST);
        System.out.println(content);

        OrderResponse orderResponse = toBean(content, OrderResponse.class);
        List<Order> list = orderResponse.getOrders();
        return list;
    }

    /**
     * 取消订单和离店单(没有退款功能)
     *
     * @param accId  订单号
     * @param remark 备注
     */
    public CommonResponses cancelOrder(long accId, String remark) {
        String params = "<accId>" + accId + "</accId>" +
                "<remark>" + StringEscapeUtils.escapeXml(remark) + "</remark>";
        String content = post(params, CrsContacnts.ACTION_DO_CANCELORDER);
        System.out.println(content);

        // cancelOrder returns the whole CommonResponses, while checkOrderUpmp reduces the same
        // type to its code.
        CommonResponses response = toBean(content, CommonResponses.class);
        return response;
    }

    /**
     * 支付走银联时，回调结果接口（对账）
     */
    public String checkOrderUpmp(String orderNumber, String orderTime) {
        String params = "<orderNumber>" + StringEscapeUtils.escapeXml(orderNumber) + "</orderNumber>" +
                "<orderTime>" + StringEscapeUtils.escapeXml(orderTime) + "</orderTime>";
        String content = post(params, CrsContacnts.ACTION_GET_CHECKORDERUPMP);
        System.out.println(content);

        CommonResponses response = toBean(content, CommonResponses.class);
        // Only the response code is returned to the caller.
        return response.getCode();
    }

    /**
     * java bean转成xml格式字符串
     *
     * @param name 最外层的name标签名
     */
    private String getBeanToXml(String name, Object obj, Class type) {
        // A new XStream instance is built per call. toXML emits no XML declaration, so the
        // fragment can be embedded directly in the SOAP body.
        XStream xStream = new ASCXStream();
        xStream.processAnnotations(type);
        // The alias fixes the outer element name to name regardless of the class's own name.
        xStream.alias(name, type);
        String xml = xStream.toXML(obj);
        return xml;
    }
}
