package com.cytarix.pec.entity;

/**
 * 当前登录用户
 */
public class UserInfoEntity {

	private String userLoginID;	//登录账号（员工ID）
	private String userName;	//姓名
	private String userCode;	//员工编码
	private String userPwd;	//密码
	private String companyCode;	//公司代码
	private String companyName;	//登录公司简称
	private String deptCode;	//部门代码
	private String userState;	//服务状态

	public String getUserLoginID() {
		return userLoginID;
	}
	public void setUserLoginID(String userLoginID) {
		this.userLoginID = userLoginID;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getUserState() {
		return userState;
	}
}
