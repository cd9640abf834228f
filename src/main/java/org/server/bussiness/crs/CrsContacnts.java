/*
 * Operation names for the CRS SOAP service, plus four fixed code values; BusinessAccessor passes
 * matching operation names to post as literals rather than reading these fields.
 */
package org.server.bussiness.crs;

public class CrsContacnts
{
  /**
   * Values are the exact, case-sensitive operation element names; for example, getfavorite is all
   * lowercase while getGRESDetail keeps its capitals.
   */
  public static final String ACTION_GET_GROUPCITY = "getGroupCity";
  public static final String ACTION_GET_DCPUBLIC = "getDcPublic";
  public static final String ACTION_GET_HOTELLIST = "getHotelList";
  public static final String ACTION_GET_HOTELLISTBYDTO = "getHotelListByDTO";
  public static final String ACTION_GET_HOTELLISTBYDISTANCE = "getHotelListByDistance";
  public static final String ACtiON_GET_HOTELPAYACCOUNT = "getHotelPayAccount";
  public static final String ACTION_GET_MEMBER_ORDERLIST = "getMemberOrderList";
  public static final String ACTION_GET_ORDER = "getOrder";
  public static final String ACTION_GET_ORDERLIST = "getOrderList";
  public static final String ACTION_MODIFY_ORDER = "modifyOrder";
  public static final String ACTION_GET_GRESDETAIL = "getGRESDetail";
  public static final String ACTION_GET_ALLRATECODE = "getAllRateCode";
  /**
   * These EX-suffixed names are the ones BusinessAccessor's two room-rate queries send; the 4Crm
   * variant is the one taking memberType and memberClass.
   */
  public static final String ACTION_SELECT_HOTEL_ROOMRATE = "selectHotelRoomRatesEX";
  public static final String ACTION_SELECT_HOTEL_ROOMRATE_FORCRM = "selectHotelRoomRates4CrmEX";
  public static final String ACTION_UPDATE_GRES = "updateGresEX";
  public static final String ACTION_DO_ADDORDER = "addOrder";
  public static final String ACTION_GETFAVORITE = "getfavorite";
  public static final String ACTION_ADDFAVORITE = "addfavorite";
  public static final String ACTION_REMOVEFAVORITE = "removefavorite";
  public static final String ACTION_GET_CHECKORDERUPMP = "checkOrderUpmp";
  public static final String ACTION_GETRATECODEANDROOMTYPE = "getRateCodeAndRmTypeByHotelId";
  public static final String ACTION_DO_CANCELORDER = "cancelOrder";
  public static final String ACTION_DO_SENDMESSAGE = "sendMessage";
  /**
   * Unlike the entries above, these four hold code values rather than operation names.
   */
  public static final String HPRODUCTCOD = "KYGESEV";
  public static final String CHANNEL = "KYGECHAN";
  public static final String SOURCE = "WEC";
  public static final String MARKET = "MEM";
}
