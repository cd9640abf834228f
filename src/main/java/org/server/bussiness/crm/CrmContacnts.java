/*
 * Action names and one URL path for the CRM JSON service; OtherAccessor and QueryAccessor pass the
 * same strings to QueryParams.setAction as literals rather than reading these fields.
 */
package org.server.bussiness.crm;

public class CrmContacnts
{
  /**
   * Query actions; QueryAccessor sends the queryMember, queryMemberList, queryMemberType and
   * queryMemberClass values among these.
   */
  public static final String ACTION_QUERY_MEMBER = "queryMember";
  public static final String ACTION_QUERY_MEMBER_LIST = "queryMemberList";
  public static final String ACTION_QUERY_MEMBER_TYPE = "queryMemberType";
  public static final String ACTION_QUERY_MEMBER_CLASS = "queryMemberClass";
  public static final String ACTION_QUERY_MEMBER_FAVORABLE = "queryMemberFavorable";
  public static final String ACTION_QUERY_STrans_Receipt = "querySTransReceipt";
  public static final String ACTION_QUERY_POINT_ACCOUNT = "queryPointAccount";
  public static final String ACTION_QUERY_POINT_ACCOUNT_DETAILS = "queryPointAccountDetails";
  public static final String ACTION_QUERY_RECHARGE_RULE = "queryRechargeRule";
  public static final String ACTION_QUERY_REDEEM_ITEM = "queryRedeemItemList";
  public static final String ACTION_QUERY_REDEEM_DETAILS = "queryRedeemDetails";
  public static final String ACTION_QUERY_REDEEM_RECEIPT = "queryRedeemReceipt";
  public static final String ACTION_QUERY_FOLIO = "queryFolio";
  public static final String ACTION_QUERY_FOLIO_DETAILS = "queryFolioDetails";
  public static final String ACTION_QUERY_SACC = "querySAcc";
  public static final String ACTION_QUERY_SACC_TYPE_DETAILS = "querySAccTypeDetails";
  public static final String ACTION_QUERY_SACC_DETAILS = "querySAccDetails";
  public static final String ACTION_QUERY_OUTLETLIST = "queryOutletList";
  /**
   * Actions that change data or start an operation, such as registration, password changes,
   * rewards and recharge; recharge has separate request and confirm actions.
   */
  public static final String ACTION_DO_CHANGEMEMBER = "doChangeMember";
  public static final String ACTION_DO_CHANGEPASS = "doChangePass";
  public static final String ACTION_DO_RESETPASS = "doResetPass";
  public static final String ACTION_DO_REGISTER = "doRegister";
  public static final String ACTION_DO_SENDAUTHCODE = "doSendAuthCode";
  public static final String ACTION_DO_REWARDITEM = "doRewardItem";
  /**
   * OtherAccessor sends doGetCode, doGetItem and doGetStore as literal strings matching these
   * three values.
   */
  public static final String ACTION_GET_CODE = "doGetCode";
  public static final String ACTION_DO_RECHARGE_REQUEST = "doRechargeRequest";
  public static final String ACTION_DO_RECHARGE_CONFIRM = "doRechargeConfirm";
  public static final String ACTION_GET_ITEM = "doGetItem";
  public static final String ACTION_GET_STORE = "doGetStore";
  /**
   * Token action name, the same word as the applySecurityToken methods the accessors call.
   */
  public static final String ACTION_APPLY_SECURITY_TOKEN = "applySecurityToken";
  public static final String ACTION_DO_RELATE = "doMemberAuth";
  /**
   * A path starting with a slash rather than an action value, so it is the one constant here not
   * meant for setAction.
   */
  public static final String URL_RELATE = "/icrm/Member/Relate";
}
