/*
 * Carries hotel search criteria that XStream writes as a QueryHotelDTO element, with each field
 * under the alias given on it and the namespace as an attribute.
 */
package org.server.memeber.crs.request;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("QueryHotelDTO")
public class QueryHotelDTO {
	/**
	 * Primitive long, so an unset id is still written, as 0, rather than left out.
	 */
	@XStreamAlias("hotelid")
	private long hotelid;// 序号
	@XStreamAlias("code")
	private String code;// 酒店代码
	@XStreamAlias("cName")
	private String cName;// 酒店名字
	@XStreamAlias("region")
	private String region;// 区域
	@XStreamAlias("city")
	private String city;// 城市
	/**
	 * Lower and upper star bounds are kept as text; the aliases fix the element names lowStar and
	 * hightStar, so renaming a field alone leaves the XML unchanged.
	 */
	@XStreamAlias("lowStar")
	private String lowStar;
	@XStreamAlias("hightStar")
	private String hightStar;
	@XStreamAlias("wechat")
	private String wechat;// 微信账号
	/**
	 * Namespace sent as an attribute of QueryHotelDTO; it is the only field with a default value.
	 */
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";

	public long getHotelid() {
		return hotelid;
	}

	public void setHotelid(long hotelid) {
		this.hotelid = hotelid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLowStar() {
		return lowStar;
	}

	public void setLowStar(String lowStar) {
		this.lowStar = lowStar;
	}

	public String getHightStar() {
		return hightStar;
	}

	public void setHightStar(String hightStar) {
		this.hightStar = hightStar;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
