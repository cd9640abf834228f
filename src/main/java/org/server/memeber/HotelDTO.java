/*
 * Holds one hotel's descriptive, contact, location, pricing and picture data as strings, mapped to
 * XML through an XStream alias and serializable for transfer. Nearly every member is a plain
 * getter and setter pair with no checks, so values, including null, are stored and returned
 * exactly as given. Two methods carry logic. setWsUrl also splits its input into the locationX and
 * locationY fields. getPreferentialPicList rebuilds an array of image names from the preferential
 * picture strings on each call. Because setWsUrl writes the coordinates, a setLocationX or
 * setLocationY call made before it is overwritten, while one made after it wins.
 */
package org.server.memeber;

import android.graphics.Bitmap;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

import org.server.memeber.crs.BaseModel;

/**
 * The alias makes XStream read and write this class under the element name HotelDTO rather than
 * its fully qualified class name, so moving or renaming the class leaves the mapped XML unchanged.
 */
@XStreamAlias("HotelDTO")
public class HotelDTO extends BaseModel implements Serializable {

	/**
	 * Every hotel attribute here is a String, including dates, counts, prices and coefficients, so
	 * no parsing or range check happens in this class and any conversion is left to the caller.
	 */
	private String CName;
	private String EAddress;
	private String EDescript;
	private String EIntro;
	private String EName;
	private String EPolicy;
	private String address;
	private String attrib;
	private String attribCName;
	private String attribEName;
	private String beds;
	/**
	 * begDate and endDate are raw text with no format enforced, and nothing here checks that one
	 * comes before the other.
	 */
	private String begDate;
	private String bookingEngineUrl;
	private String bounsItem;
	private String category;
	private String checkInTime;
	private String checkOutTime;
	private String circumjacent;
	private String city;
	private String cityArea;
	private String cityCName;
	private String cityEName;
	private String code;
	private String commission;
	private String commissionMode;
	private String country;
	private String countryCName;
	private String countryEName;
	private String currency;
	private String descript;
	private String distance;
	private String email;
	private String endDate;
	private String etcoef;
	private String fax;
	private String landMark;
	private String landMarkCname;
	private String landMarkEname;
	private String locale;
	private String lowStar;
	/**
	 * Kept as text, so comparing or sorting hotels by this value needs parsing by the caller, and
	 * null is accepted.
	 */
	private String lowestPrice;
	private String otcoef;
	/**
	 * photo1 to photo3 are separate fields, independent of piclist and of the preferential picture
	 * strings; nothing here keeps them in step.
	 */
	private String photo1;
	private String photo2;
	private String photo3;
	private String policy;
	private String region;
	private String regionCName;
	private String regionEName;
	private String remarks;
	private String rmSourceType;
	private String rmSourceTypeCName;
	private String rmSourceTypeEName;
	private String rmcoef;
	private String rooms;
	private String seats;
	private String seqId;
	private String serviceMark;
	private String serviceMarkCname;
	private String serviceMarkEname;
	private String star;
	private String starcname;
	private String starename;
	private String state;
	private String stateCName;
	private String stateEName;
	private String status;
	private String tel;
	private String ttcoef;
	private String webOpen;
	private String webOrder;
	private String website;
	private String wsUrl;
	private String zipCode;
	
	/**
	 * Filled either through their own setters or as a side effect of setWsUrl, so whichever of
	 * these calls runs last decides the stored coordinates.
	 */
	private String locationX;
	private String locationY;
	private String hightStar;
	private String fbcoef;
	/**
	 * Starts as null, unlike isShowCollect below.
	 */
	private String isCollect;//是否是已收藏
	/**
	 * Starts as the text "false" rather than null, so a hotel that never had this set still
	 * returns a string value until a setter replaces it.
	 */
	private String isShowCollect="false";//是否能显示收藏字样
    private String hotelCard;
    private String hotelId;
    private String intro;
    
    /**
     * preferentialPic and epreferentialPic both feed getPreferentialPicList, and the e-prefixed
     * one takes priority whenever it is non-empty.
     */
    private String preferentialDesc;
    private String preferentialPic;
    private String epreferentialDesc;
    private String epreferentialPic;
    
    /**
     * Written only by setPreferentialPicList; getPreferentialPicList does not read it and builds
     * its array from the picture strings instead.
     */
    private String []preferentialPicList;
    
    private transient Bitmap bitmap;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach the list
     * directly as well as through getPiclist and setPiclist.
     */
    List<String> piclist;

    /**
     * Returns the stored list reference itself, so changes made through the returned list show up
     * in this object.
     */
    public List<String> getPiclist() {
        return piclist;
    }
    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }
    public String getCName() {
		return CName;
	}
	/**
	 * Fields with a capital first letter are assigned without this because the parameter starts
	 * lowercase and so does not shadow the field.
	 */
	public void setCName(String cName) {
		CName = cName;
	}
	public String getEAddress() {
		return EAddress;
	}
	public void setEAddress(String eAddress) {
		EAddress = eAddress;
	}
	public String getEDescript() {
		return EDescript;
	}
	public void setEDescript(String eDescript) {
		EDescript = eDescript;
	}
	public String getEIntro() {
		return EIntro;
	}
	public void setEIntro(String eIntro) {
		EIntro = eIntro;
	}
	public String getEName() {
		return EName;
	}
	public void setEName(String eName) {
		EName = eName;
	}
	public String getEPolicy() {
		return EPolicy;
	}
	public void setEPolicy(String ePolicy) {
		EPolicy = ePolicy;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAttrib() {
		return attrib;
	}
	public void setAttrib(String attrib) {
		this.attrib = attrib;
	}
	public String getAttribCName() {
		return attribCName;
	}
	public void setAttribCName(String attribCName) {
		this.attribCName = attribCName;
	}
	public String getAttribEName() {
		return attribEName;
	}
	public String getFbcoef() {
		return fbcoef;
	}

	public void setFbcoef(String fbcoef) {
		this.fbcoef = fbcoef;
	}
	
	public String getHightStar() {
		return hightStar;
	}

	public void setHightStar(String hightStar) {
		this.hightStar = hightStar;
	}

	public String getHotelCard() {
		return hotelCard;
	}

	public void setHotelCard(String hotelCard) {
		this.hotelCard = hotelCard;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setAttribEName(String attribEName) {
		this.attribEName = attribEName;
	}
	public String getBeds() {
		return beds;
	}
	public void setBeds(String beds) {
		this.beds = beds;
	}
	public String getBegDate() {
		return begDate;
	}
	public void setBegDate(String begDate) {
		this.begDate = begDate;
	}
	public String getBookingEngineUrl() {
		return bookingEngineUrl;
	}
	public void setBookingEngineUrl(String bookingEngineUrl) {
		this.bookingEngineUrl = bookingEngineUrl;
	}
	public String getBounsItem() {
		return bounsItem;
	}
	public void setBounsItem(String bounsItem) {
		this.bounsItem = bounsItem;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCheckInTime() {
		return checkInTime;
	}
	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}
	public String getCheckOutTime() {
		return checkOutTime;
	}
	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}
	public String getCircumjacent() {
		return circumjacent;
	}
	public void setCircumjacent(String circumjacent) {
		this.circumjacent = circumjacent;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityArea() {
		return cityArea;
	}
	public void setCityArea(String cityArea) {
		this.cityArea = cityArea;
	}
	public String getCityCName() {
		return cityCName;
	}
	public void setCityCName(String cityCName) {
		this.cityCName = cityCName;
	}
	public String getCityEName() {
		return cityEName;
	}
	public void setCityEName(String cityEName) {
		this.cityEName = cityEName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getCommissionMode() {
		return commissionMode;
	}
	public void setCommissionMode(String commissionMode) {
		this.commissionMode = commissionMode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountryCName() {
		return countryCName;
	}
	public void setCountryCName(String countryCName) {
		this.countryCName = countryCName;
	}
	public String getCountryEName() {
		return countryEName;
	}
	public void setCountryEName(String countryEName) {
		this.countryEName = countryEName;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getEtcoef() {
		return etcoef;
	}
	public void setEtcoef(String etcoef) {
		this.etcoef = etcoef;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getLandMark() {
		return landMark;
	}
	public void setLandMark(String landMark) {
		this.landMark = landMark;
	}
	public String getLandMarkCname() {
		return landMarkCname;
	}
	public void setLandMarkCname(String landMarkCname) {
		this.landMarkCname = landMarkCname;
	}
	public String getLandMarkEname() {
		return landMarkEname;
	}
	public void setLandMarkEname(String landMarkEname) {
		this.landMarkEname = landMarkEname;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getLowStar() {
		return lowStar;
	}
	public void setLowStar(String lowStar) {
		this.lowStar = lowStar;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	public String getOtcoef() {
		return otcoef;
	}
	public void setOtcoef(String otcoef) {
		this.otcoef = otcoef;
	}
	public String getPhoto1() {
		return photo1;
	}
	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}
	public String getPhoto2() {
		return photo2;
	}
	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}
	public String getPhoto3() {
		return photo3;
	}
	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}
	public String getPolicy() {
		return policy;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getRegionCName() {
		return regionCName;
	}
	public void setRegionCName(String regionCName) {
		this.regionCName = regionCName;
	}
	public String getRegionEName() {
		return regionEName;
	}
	public void setRegionEName(String regionEName) {
		this.regionEName = regionEName;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRmSourceType() {
		return rmSourceType;
	}
	public void setRmSourceType(String rmSourceType) {
		this.rmSourceType = rmSourceType;
	}
	public String getRmSourceTypeCName() {
		return rmSourceTypeCName;
	}
	public void setRmSourceTypeCName(String rmSourceTypeCName) {
		this.rmSourceTypeCName = rmSourceTypeCName;
	}
	public String getRmSourceTypeEName() {
		return rmSourceTypeEName;
	}
	public void setRmSourceTypeEName(String rmSourceTypeEName) {
		this.rmSourceTypeEName = rmSourceTypeEName;
	}
	public String getRmcoef() {
		return rmcoef;
	}
	public void setRmcoef(String rmcoef) {
		this.rmcoef = rmcoef;
	}
	public String getRooms() {
		return rooms;
	}
	public void setRooms(String rooms) {
		this.rooms = rooms;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getSeqId() {
		return seqId;
	}
	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}
	public String getServiceMark() {
		return serviceMark;
	}
	public void setServiceMark(String serviceMark) {
		this.serviceMark = serviceMark;
	}
	public String getServiceMarkCname() {
		return serviceMarkCname;
	}
	public void setServiceMarkCname(String serviceMarkCname) {
		this.serviceMarkCname = serviceMarkCname;
	}
	public String getServiceMarkEname() {
		return serviceMarkEname;
	}
	public void setServiceMarkEname(String serviceMarkEname) {
		this.serviceMarkEname = serviceMarkEname;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getStarcname() {
		return starcname;
	}
	public void setStarcname(String starcname) {
		this.starcname = starcname;
	}
	public String getStarename() {
		return starename;
	}
	public void setStarename(String starename) {
		this.starename = starename;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateCName() {
		return stateCName;
	}
	public void setStateCName(String stateCName) {
		this.stateCName = stateCName;
	}
	public String getStateEName() {
		return stateEName;
	}
	public void setStateEName(String stateEName) {
		this.stateEName = stateEName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTtcoef() {
		return ttcoef;
	}
	public void setTtcoef(String ttcoef) {
		this.ttcoef = ttcoef;
	}
	public String getWebOpen() {
		return webOpen;
	}
	public void setWebOpen(String webOpen) {
		this.webOpen = webOpen;
	}
	public String getWebOrder() {
		return webOrder;
	}
	public void setWebOrder(String webOrder) {
		this.webOrder = webOrder;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getWsUrl() {
		return wsUrl;
	}
	public void setWsUrl(String wsUrl) {
	    // Splits on commas and copies the first two parts into locationX and locationY; for
	    // example, "121.5,31.2" gives locationX "121.5" and locationY "31.2", and any further
	    // parts are ignored. Null or empty input skips the split and leaves both coordinates as
	    // they were.
	    try
          {
          if (wsUrl != null && wsUrl.length() > 0)
           {
           String[] ws = wsUrl.split(",");
           locationX = ws[0];
           // With no comma, ws has one element, so this line throws ArrayIndexOutOfBoundsException
           // after locationX has already taken the whole string. The catch below prints the
           // exception, and locationY keeps its previous value.
           locationY = ws[1];
          }
         }
         catch (Exception e)
         {
                e.printStackTrace();
          }
	    
		// Runs after the try block, so wsUrl keeps the raw input even when the split is skipped or
		// fails part way.
		this.wsUrl = wsUrl;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getLocationX() {
		return locationX;
	}
	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}
	public String getLocationY() {
		return locationY;
	}
	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getIsShowCollect() {
		return isShowCollect;
	}
	public void setIsShowCollect(String isShowCollect) {
		this.isShowCollect = isShowCollect;
	}
	/**
     * @return the preferentialDesc
     */
    public String getPreferentialDesc()
    {
        return preferentialDesc;
    }
    /**
     * @param preferentialDesc the preferentialDesc to set
     */
    public void setPreferentialDesc(String preferentialDesc)
    {
        this.preferentialDesc = preferentialDesc;
    }
    /**
     * @return the preferentialPic
     */
    public String getPreferentialPic()
    {
        return preferentialPic;
    }
    /**
     * @param preferentialPic the preferentialPic to set
     */
    public void setPreferentialPic(String preferentialPic)
    {
        this.preferentialPic = preferentialPic;
    }
    /**
     * @return the epreferentialDesc
     */
    public String getEpreferentialDesc()
    {
        return epreferentialDesc;
    }
    /**
     * @param epreferentialDesc the epreferentialDesc to set
     */
    public void setEpreferentialDesc(String epreferentialDesc)
    {
        this.epreferentialDesc = epreferentialDesc;
    }
    /**
     * @return the epreferentialPic
     */
    public String getEpreferentialPic()
    {
        return epreferentialPic;
    }
    /**
     * @param epreferentialPic the epreferentialPic to set
     */
    public void setEpreferentialPic(String epreferentialPic)
    {
        this.epreferentialPic = epreferentialPic;
    }
	/**
	 * @return the preferentialPicList
	 */
	public String[] getPreferentialPicList()
	{
		
		// Prefers epreferentialPic and falls back to preferentialPic only when it is null or
		// empty; if both are null, an empty array is returned.
		String hotelDTOpreferentialPic = getEpreferentialPic();
		if (hotelDTOpreferentialPic == null || hotelDTOpreferentialPic.length() == 0)
		{
			hotelDTOpreferentialPic = this.getPreferentialPic();
		}
		if (hotelDTOpreferentialPic == null)
		{
			return new String[0];
		}
		
		// String.split drops trailing empty strings, so "a/Image1.jpg;" yields a single element.
		// The array is built anew on every call.
		String[] preferentialPicList = hotelDTOpreferentialPic.split(";");
		// Each element is cut to start at its first "Image". For example,
		// "a/Image1.jpg;b/Image2.jpg" gives ["Image1.jpg", "Image2.jpg"], since indexOf finds
		// "Image" at index 2 in each piece.
		// A piece without "Image" gets index -1, and substring(-1) then throws
		// StringIndexOutOfBoundsException.
		for(int i=0;i<preferentialPicList.length;i++){
		    int cp=preferentialPicList[i].indexOf("Image");
		    preferentialPicList[i]=preferentialPicList[i].substring(cp);
		    // Each trimmed name is also written to standard output, on every call.
		    System.out.println(preferentialPicList[i]);
		}
		return preferentialPicList;
	}
	/**
	 * @param preferentialPicList the preferentialPicList to set
	 */
	public void setPreferentialPicList(String[] preferentialPicList)
	{
		this.preferentialPicList = preferentialPicList;
	}
	
    /**
     * @return the bitmap
     */
    public Bitmap getBitmap()
    {
        return bitmap;
    }
    /**
     * @param bitmap the bitmap to set
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
