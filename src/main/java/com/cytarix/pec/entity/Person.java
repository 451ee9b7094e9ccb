/*
 * A mutable holder for one part-time worker's personal, bank and image data and, in the same
 * object, one cost entry for that worker. Every field is a String except checked, a boolean
 * selection flag. Nothing is validated or parsed, and unlike CustomerEntity this class does not
 * implement Serializable.
 */
package com.cytarix.pec.entity;

/**
 * 兼职人员（PERSON 表）及其费用（COST 表）
 */
public class Person {

	private String ptId;	//人员ID
	private String name;	//姓名
	private String sex;	//性别
	private String nation;	//民族
	private String birthplace;	//出生地
	/**
	 * The ID number is held as text, so leading zeros and letters are kept; its format is not
	 * checked here.
	 */
	private String idcard;	//身份证号
	private String idcardinfo;
	private String address;	//住址
	private String sign;
	private String validate;	//有效期限
	/**
	 * The card number is text of any length; no digit count or check digit is verified.
	 */
	private String bankcardnumber;	//银行卡号
	private String bankname;	//银行名称
	private String deposit;	//开户行
	private String depositArea;	//开户地区
	private String organization;	//组织
	private String area;	//区域
	private String role;	//角色
	private String phone;	//电话
	/**
	 * The image fields are plain strings with no link to any file check; a null means none has
	 * been set.
	 */
	private String idcardfrontimage;	//身份证正面照
	private String idcardbackimage;	//身份证背面照
	private String bankcardimage;	//银行卡照片
	private String headimage;	//头像
	private String errorFlg;
	/**
	 * Starts false, and only setChecked changes it.
	 */
	private boolean checked;	//是否选中
	private String cid;	//费用ID
	/**
	 * The amount is text, so a value like 12.50 keeps its written form, and any arithmetic must
	 * parse it first.
	 */
	private String cost;	//费用金额
	/**
	 * Also free text, with no format or range enforced by this class.
	 */
	private String pay;
	private String taskid;	//拜访任务ID

	public String getPtId() {
		return ptId;
	}
	public void setPtId(String ptId) {
		this.ptId = ptId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getBirthplace() {
		return birthplace;
	}
	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getIdcardinfo() {
		return idcardinfo;
	}
	public void setIdcardinfo(String idcardinfo) {
		this.idcardinfo = idcardinfo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getValidate() {
		return validate;
	}
	public void setValidate(String validate) {
		this.validate = validate;
	}
	public String getBankcardnumber() {
		return bankcardnumber;
	}
	public void setBankcardnumber(String bankcardnumber) {
		this.bankcardnumber = bankcardnumber;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getDepositArea() {
		return depositArea;
	}
	public void setDepositArea(String depositArea) {
		this.depositArea = depositArea;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIdcardfrontimage() {
		return idcardfrontimage;
	}
	public void setIdcardfrontimage(String idcardfrontimage) {
		this.idcardfrontimage = idcardfrontimage;
	}
	public String getIdcardbackimage() {
		return idcardbackimage;
	}
	public void setIdcardbackimage(String idcardbackimage) {
		this.idcardbackimage = idcardbackimage;
	}
	public String getBankcardimage() {
		return bankcardimage;
	}
	public void setBankcardimage(String bankcardimage) {
		this.bankcardimage = bankcardimage;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setErrorFlg(String errorFlg) {
		this.errorFlg = errorFlg;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
}
