/*
 * Names of CRS operations. BusinessAccessor passes one as the method argument of post, where it
 * becomes the SOAP body element name verbatim. Each value must therefore match the service's
 * operation name exactly, including case, and be a valid XML element name.
 */
package org.server.bussiness;

/**
 * Capitalization is not uniform across the values (getfavorite, getGRESDetail, updateGresEX).
 * Because post uses them unchanged as element names, normalizing the spelling would change which
 * operation is requested.
 */
public class CrsContacnts
{
    /**
     * 酒店全部信息查询
     */
    public static final String ACTION_GET_DCPUBLIC = "getDcPublic";

    /**
     * 根据经纬度以及距离计算范围内酒店
     */
    public static final String ACTION_GET_HOTELLISTBYDISTANCE = "getHotelListByDistance";

    /**
     * 查询能销售的酒店（必须的条件）
     */
    public static final String ACTION_GET_HOTELLIST = "getHotelList";

    /**
     * 查询所有房价码
     */
    public static final String ACTION_GET_ALLRATECODE = "getAllRateCode";

    /**
     * 根据酒店ID查询房价码房间类型
     */
    public static final String ACTION_GETRATECODEANDROOMTYPE = "getRateCodeAndRmTypeByHotelId";

    /**
     * 订单查询D
     */
    public static final String ACTION_GET_ORDER = "getOrder";

    /**
     * 更新订单信息
     */
    public static final String ACTION_UPDATE_GRES = "updateGresEX";

    /**
     * 权限表申请协助码
     */
    public static final String ACTION_GET_GROUPCITY = "getGroupCity";

    /**
     * Like the other constants, this is sent only as an element name. Nothing here attaches
     * parameters to it.
     */
    public static final String ACTION_DO_SENDMESSAGE = "sendMessage";

    /**
     * 查询对外收款账号
     */
    public static final String ACtiON_GET_HOTELPAYACCOUNT = "getHotelPayAccount";

    /**
     * 新建订单
     */
    public static final String ACTION_DO_ADDORDER = "addOrder";

    /**
     * 查询指定酒店那些渠道可订
     */
    public static final String ACTION_SELECT_HOTEL_ROOMRATE_BY_CHANNEL = "selectHotelRoomRateByChannel";

    /**
     * 查询订单详情
     */
    public static final String ACTION_GET_GRESDETAIL = "getGRESDetail";

    /**
     * 根据酒店订单的查询条件查询酒店
     */
    public static final String ACTION_GET_HOTELLISTBYDTO = "getHotelListByDTO";

    /**
     * 订单查询
     */
    public static final String ACTION_GET_ORDERLIST = "getOrderList";

    /**
     * 查询会员订单信息(还未支付的半成品订单)
     */
    public static final String ACTION_GET_MEMBER_ORDERLIST = "getMemberOrderList";

    /**
     * 取消订单
     */
    public static final String ACTION_DO_CANCELORDER = "cancelOrder";

    /**
     * 支付走银联时，回调结果接口（对账）
     */
    public static final String ACTION_GET_CHECKORDERUPMP = "checkOrderUpmp";


    /**
     * 获得用户收藏的酒店列表
     */
    public static final String ACTION_GETFAVORITE = "getfavorite";

    /**
     * 收藏
     */
    public static final String ACTION_ADDFAVORITE = "addfavorite";

    /**
     * 取消收藏
     */
    public static final String ACTION_REMOVEFAVORITE = "removefavorite";
}
