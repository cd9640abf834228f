/*
 * Holds a service reply, an out element for XStream, with an int errorCode, text result, localized
 * messages, a card number and a customer id. The two message setters also copy their text into
 * exceptionResult when the JVM's default locale language matches, so the exceptionResult given to
 * the constructor lasts only until a matching setter runs.
 */
package org.server.memeber;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.Locale;

/**
 * 会员基础返回实体类<br>
 */
@XStreamAlias("out")
public class ResultMessage implements Serializable{

	/**serialVersionUID*/
	private static final long serialVersionUID = -6286644347956006543L;
	/**系统返回标识结果成功*/
	public static final String RESULT_SUCCSE = "0";
	
	/**错误码*/
	public int errorCode=-11111;
	
	private String code;
	
	/**语言KEY*/
	private String errorKey;
	
	/**英文错误提示项*/
	private String errorMsgEn; 
	
	/**中文错误提示项*/
	private String errorMsgZh;
	
	/**接口返回值*/
	private String result;
	
	private String reaultTn;
	
	/**卡号*/
	private String cardno;
	/**会员ID*/
	private String custid;
	
	/**异常校验内容*/
	private String exceptionResult;
	
	private String resid;
	
	public ResultMessage(){}
	
	public ResultMessage(int errorCode, String result, String exceptionResult){
		this.errorCode = errorCode;
		this.result = result;
		// Set through the setter, so a later setErrorMsgEn or setErrorMsgZh call under a matching
		// default locale replaces this value.
		setExceptionResult(exceptionResult);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public String getErrorMsgEn() {
		return errorMsgEn;
	}

	public void setErrorMsgEn(String errorMsgEn) {
		this.errorMsgEn = errorMsgEn;
		// Locale.getDefault() is JVM-wide, not per request. With default locale en_US,
		// setErrorMsgEn("Bad card") also sets exceptionResult to "Bad card"; under zh_CN the same
		// call leaves exceptionResult unchanged.
		if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			exceptionResult = errorMsgEn;
		}
	}

	public String getErrorMsgZh() {
		return errorMsgZh;
	}

	public void setErrorMsgZh(String errorMsgZh) {
		this.errorMsgZh = errorMsgZh;
		// Same as setErrorMsgEn but for zh; when the default language is neither, both setters
		// leave exceptionResult as it was.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			exceptionResult = errorMsgZh;
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReaultTn() {
		return reaultTn;
	}

	public void setReaultTn(String reaultTn) {
		this.reaultTn = reaultTn;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getExceptionResult() {
		return exceptionResult;
	}

	public void setExceptionResult(String exceptionResult) {
		this.exceptionResult = exceptionResult;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}
}
