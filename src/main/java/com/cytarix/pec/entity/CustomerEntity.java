/*
 * Serializable holder for one customer's data: identity and codes, address and contact details,
 * latitude and longitude, a list of CustDeliverAddr, upper-case text fields such as SALE_POSITION
 * and FRIDGE_QTY, and the STORE_PHOTO and DOOR_PHOTO fields. Apart from the boxing in
 * getDirectSale, the accessors only store and return values. Each field keeps its Java default
 * (null, 0, 0.0, false or the zero char) until a setter runs, and nothing here parses or checks
 * what is stored.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户实体：CUSTOMER 与 CUSTOMER_INFO_EXTENSIO 的一行
 */
public class CustomerEntity implements Serializable {

	/**
	 * A fixed value keeps objects serialized earlier readable after the class is rebuilt, as long
	 * as the field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String custID;	//客户ID
	private String custCode;	//客户编码
	private String custName;	//客户名称
	private String custShortName;	//客户简称
	private String custTypeID;	//客户类型ID
	private String custTypeName;	//客户类型名称
	private String province;	//省
	private String city;	//市
	private String custRegional;
	private String salesNetwork;
	private String town;	//乡镇
	private String street;	//街道地址
	private String houseNumber;	//门牌号
	private String contactor;	//联系人
	/**
	 * The phone parts are Strings, so leading zeros in an area code are kept, which a numeric type
	 * would drop.
	 */
	private String contactorTelCode;	//电话区号
	private String contactorTel;	//联系电话
	private String contactorMobile;	//手机
	private char directSale;
	/**
	 * The timestamps are held as text in whatever form they are given; nothing here parses or
	 * compares them.
	 */
	private String createDT;	//创建时间
	private String updateDT;	//更新时间
	private String companyCode;	//公司代码
	private String empCode;	//使用者代码
	/**
	 * A String rather than a boolean, so any code value can be stored without being checked.
	 */
	private String active;	//有效状态
	private String filler1;
	private String parentCustID;	//上级客户ID
	private String series;	//系列："1" 饮品，"2" 食品
	private String storeAlias;
	/**
	 * Both coordinates default to 0.0 when never set, which is itself a valid point, so a zero
	 * cannot be told apart from a missing location here.
	 */
	private double latitude;	//纬度
	private double longitude;	//经度
	/**
	 * The primitive count and flag start at 0 and false.
	 */
	private int assetsCounts;
	private boolean isSysn;
	/**
	 * Null until setAddrList runs. Serializing this entity also serializes the list and each
	 * CustDeliverAddr in it, which must therefore be Serializable too, or writing fails with
	 * NotSerializableException.
	 */
	private ArrayList<CustDeliverAddr> addrList;	//收件地址列表
	/**
	 * These fields keep upper-case names, and their accessors repeat them exactly, for example
	 * getSALE_AREA and setSALE_AREA.
	 */
	private String PATHWAY_NATURE;
	private String PATHWAY_ATTRIBUTE;
	private String SALE_POSITION;	//销售位置
	private String SALE_AREA;	//区域面积
	private String MILK_DRINK_LEVEL;
	private String FOOD_LEVEL;
	private String CUST_MILK_LINE;
	private String WHETHER_FRIDGE;
	private String WHETHER_DRINKING;
	private String WHETHER_PAY_DISPLAY;
	private String WHETHER_PROMOTION;
	/**
	 * Sales and quantity values such as MILK_MONTHLY_SALES and FRIDGE_QTY are stored as text, so
	 * any string is accepted and any numeric parsing is left to the reader.
	 */
	private String MILK_MONTHLY_SALES;
	private String INSTANT_NOODLES_SHELF;
	private String NOODLE_MONTHLY_SALES;
	private String HOT_DRINK_QTY;
	private String FRIDGE_QTY;
	private String MILK_SHELF;
	private String MILK_COUNT_SALES;
	private String NOODLE_COUNT_SALES;
	private String STORE_PHOTO;	//门店照片
	private String DOOR_PHOTO;	//门头照片
	private String SYNC_FLAG;	//同步状态

	public String getCustID() {
		return custID;
	}
	public void setCustID(String custID) {
		this.custID = custID;
	}
	public String getCustCode() {
		return custCode;
	}
	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getCustShortName() {
		return custShortName;
	}
	public void setCustShortName(String custShortName) {
		this.custShortName = custShortName;
	}
	public String getCustTypeID() {
		return custTypeID;
	}
	public void setCustTypeID(String custTypeID) {
		this.custTypeID = custTypeID;
	}
	public void setCustTypeName(String custTypeName) {
		this.custTypeName = custTypeName;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCustRegional() {
		return custRegional;
	}
	public void setCustRegional(String custRegional) {
		this.custRegional = custRegional;
	}
	public String getSalesNetwork() {
		return salesNetwork;
	}
	public void setSalesNetwork(String salesNetwork) {
		this.salesNetwork = salesNetwork;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getContactor() {
		return contactor;
	}
	public void setContactor(String contactor) {
		this.contactor = contactor;
	}
	public String getContactorTelCode() {
		return contactorTelCode;
	}
	public void setContactorTelCode(String contactorTelCode) {
		this.contactorTelCode = contactorTelCode;
	}
	public String getContactorTel() {
		return contactorTel;
	}
	public void setContactorTel(String contactorTel) {
		this.contactorTel = contactorTel;
	}
	public String getContactorMobile() {
		return contactorMobile;
	}
	public void setContactorMobile(String contactorMobile) {
		this.contactorMobile = contactorMobile;
	}
	public Character getDirectSale() {
		return directSale;
	}
	public void setDirectSale(char directSale) {
		this.directSale = directSale;
	}
	public String getCreateDT() {
		return createDT;
	}
	public String getUpdateDT() {
		return updateDT;
	}
	public void setUpdateDT(String updateDT) {
		this.updateDT = updateDT;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getFiller1() {
		return filler1;
	}
	public void setFiller1(String filler1) {
		this.filler1 = filler1;
	}
	public String getParentCustID() {
		return parentCustID;
	}
	public void setParentCustID(String parentCustID) {
		this.parentCustID = parentCustID;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public String getStoreAlias() {
		return storeAlias;
	}
	public void setStoreAlias(String storeAlias) {
		this.storeAlias = storeAlias;
	}
	public double getLatitude() {
		return latitude;
	}
	/**
	 * getLat and getLatitude read the same field, as do getLon and getLongitude, so either name
	 * gives the same value.
	 */
	public double getLat() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLon() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setAssetsCounts(int assetsCounts) {
		this.assetsCounts = assetsCounts;
	}
	public void setIsSysn(boolean isSysn) {
		this.isSysn = isSysn;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this entity.
	 */
	public ArrayList<CustDeliverAddr> getAddrList() {
		return addrList;
	}
	/**
	 * Keeps the caller's list rather than a copy; later edits the caller makes to it show up here.
	 */
	public void setAddrList(ArrayList<CustDeliverAddr> addrList) {
		this.addrList = addrList;
	}
	public String getPATHWAY_NATURE() {
		return PATHWAY_NATURE;
	}
	public void setPATHWAY_NATURE(String pATHWAY_NATURE) {
		this.PATHWAY_NATURE = pATHWAY_NATURE;
	}
	public String getPATHWAY_ATTRIBUTE() {
		return PATHWAY_ATTRIBUTE;
	}
	public void setPATHWAY_ATTRIBUTE(String pATHWAY_ATTRIBUTE) {
		this.PATHWAY_ATTRIBUTE = pATHWAY_ATTRIBUTE;
	}
	public String getSALE_POSITION() {
		return SALE_POSITION;
	}
	public void setSALE_POSITION(String sALE_POSITION) {
		this.SALE_POSITION = sALE_POSITION;
	}
	public String getSALE_AREA() {
		return SALE_AREA;
	}
	public void setSALE_AREA(String sALE_AREA) {
		this.SALE_AREA = sALE_AREA;
	}
	public String getMILK_DRINK_LEVEL() {
		return MILK_DRINK_LEVEL;
	}
	public void setMILK_DRINK_LEVEL(String mILK_DRINK_LEVEL) {
		this.MILK_DRINK_LEVEL = mILK_DRINK_LEVEL;
	}
	public String getFOOD_LEVEL() {
		return FOOD_LEVEL;
	}
	public void setFOOD_LEVEL(String fOOD_LEVEL) {
		this.FOOD_LEVEL = fOOD_LEVEL;
	}
	public void setCUST_MILK_LINE(String cUST_MILK_LINE) {
		this.CUST_MILK_LINE = cUST_MILK_LINE;
	}
	public String getWHETHER_FRIDGE() {
		return WHETHER_FRIDGE;
	}
	public void setWHETHER_FRIDGE(String wHETHER_FRIDGE) {
		this.WHETHER_FRIDGE = wHETHER_FRIDGE;
	}
	public String getWHETHER_DRINKING() {
		return WHETHER_DRINKING;
	}
	public void setWHETHER_DRINKING(String wHETHER_DRINKING) {
		this.WHETHER_DRINKING = wHETHER_DRINKING;
	}
	public void setWHETHER_PAY_DISPLAY(String wHETHER_PAY_DISPLAY) {
		this.WHETHER_PAY_DISPLAY = wHETHER_PAY_DISPLAY;
	}
	public void setWHETHER_PROMOTION(String wHETHER_PROMOTION) {
		this.WHETHER_PROMOTION = wHETHER_PROMOTION;
	}
	public String getMILK_MONTHLY_SALES() {
		return MILK_MONTHLY_SALES;
	}
	public void setMILK_MONTHLY_SALES(String mILK_MONTHLY_SALES) {
		this.MILK_MONTHLY_SALES = mILK_MONTHLY_SALES;
	}
	public String getINSTANT_NOODLES_SHELF() {
		return INSTANT_NOODLES_SHELF;
	}
	public void setINSTANT_NOODLES_SHELF(String iNSTANT_NOODLES_SHELF) {
		this.INSTANT_NOODLES_SHELF = iNSTANT_NOODLES_SHELF;
	}
	public String getNOODLE_MONTHLY_SALES() {
		return NOODLE_MONTHLY_SALES;
	}
	public void setNOODLE_MONTHLY_SALES(String nOODLE_MONTHLY_SALES) {
		this.NOODLE_MONTHLY_SALES = nOODLE_MONTHLY_SALES;
	}
	public String getHOT_DRINK_QTY() {
		return HOT_DRINK_QTY;
	}
	public void setHOT_DRINK_QTY(String hOT_DRINK_QTY) {
		this.HOT_DRINK_QTY = hOT_DRINK_QTY;
	}
	public String getFRIDGE_QTY() {
		return FRIDGE_QTY;
	}
	public void setFRIDGE_QTY(String fRIDGE_QTY) {
		this.FRIDGE_QTY = fRIDGE_QTY;
	}
	public String getMILK_SHELF() {
		return MILK_SHELF;
	}
	public void setMILK_SHELF(String mILK_SHELF) {
		this.MILK_SHELF = mILK_SHELF;
	}
	public String getMILK_COUNT_SALES() {
		return MILK_COUNT_SALES;
	}
	public void setMILK_COUNT_SALES(String mILK_COUNT_SALES) {
		this.MILK_COUNT_SALES = mILK_COUNT_SALES;
	}
	public String getNOODLE_COUNT_SALES() {
		return NOODLE_COUNT_SALES;
	}
	public void setNOODLE_COUNT_SALES(String nOODLE_COUNT_SALES) {
		this.NOODLE_COUNT_SALES = nOODLE_COUNT_SALES;
	}
	public String getSTORE_PHOTO() {
		return STORE_PHOTO;
	}
	public void setSTORE_PHOTO(String sTORE_PHOTO) {
		this.STORE_PHOTO = sTORE_PHOTO;
	}
	public String getDOOR_PHOTO() {
		return DOOR_PHOTO;
	}
	public void setDOOR_PHOTO(String dOOR_PHOTO) {
		this.DOOR_PHOTO = dOOR_PHOTO;
	}
	public void setSYNC_FLAG(String sYNC_FLAG) {
		this.SYNC_FLAG = sYNC_FLAG;
	}
}
