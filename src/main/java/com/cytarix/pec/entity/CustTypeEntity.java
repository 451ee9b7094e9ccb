package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * @Title: TabCUST_TYPE
 * @Description:客户类型表：客户类型：经销商、出租车、个人户等
 */

public class CustTypeEntity implements Serializable {
	/**
	 * Serialization version; keep stable while serialized copies may be read back.
	 */
	private static final long serialVersionUID = 8L;
	/**
	 * custTypeID：客户类型代码
	 */
	private String custTypeID;
	/**
	 * custTypeName : 客户类型名称
	 */
	private String custTypeName;
	/**
	 * active：有效状态
	 */
	private char active;
	/**
	 * companyCode：公司代码
	 */
	private String companyCode;
	/**
	 * empCode：使用者代码
	 */
	private String empCode;
	/**
	 * updateDT：更新时间
	 */
	private String updateDT;

	public CustTypeEntity() {
		// 空构造函数
	}

	/**
	 * @param custTypeID
	 *            : 客户类型代码
	 * @param custTypeName
	 *            : 客户类型名称
	 * @param active
	 *            : 有效状态
	 * @param companyCode
	 *            : 公司代码
	 * @param empCode
	 *            : 使用者代码
	 * @param updateDT
	 *            : 更新时间
	 */
	public CustTypeEntity(String custTypeID, String custTypeName, char active, String companyCode, String empCode, String updateDT) {
		// Arguments are stored as given with no validation; null or empty values pass straight
		// through.
		super();
		this.custTypeID = custTypeID;
		this.custTypeName = custTypeName;
		this.active = active;
		this.companyCode = companyCode;
		this.empCode = empCode;
		this.updateDT = updateDT;
	}

	/**
	 * @return
	 *         custTypeID
	 */
	public String getCustTypeID() {
		return custTypeID;
	}

	/**
	 * @param custTypeID
	 *            设置
	 *            custTypeID 值为 custTypeID
	 */
	public void setCustTypeID(String custTypeID) {
		this.custTypeID = custTypeID;
	}

	/**
	 * @return
	 *         custTypeName
	 */
	public String getCustTypeName() {
		return custTypeName;
	}

	/**
	 * @param custTypeName
	 *            设置
	 *            custTypeName 值为 custTypeName
	 */
	public void setCustTypeName(String custTypeName) {
		this.custTypeName = custTypeName;
	}

	/**
	 * @return
	 *         active
	 */
	public char getActive() {
		return active;
	}

	/**
	 * @param active
	 *            设置
	 *            active 值为 active
	 */
	public void setActive(char active) {
		this.active = active;
	}

	/**
	 * @return
	 *         companyCode
	 */
	public String getCompanyCode() {
		return companyCode;
	}

	/**
	 * @param companyCode
	 *            设置
	 *            companyCode 值为 companyCode
	 */
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	/**
	 * @return
	 *         empCode
	 */
	public String getEmpCode() {
		return empCode;
	}

	/**
	 * @param empCode
	 *            设置
	 *            empCode 值为 empCode
	 */
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	/**
	 * @return
	 *         updateDT
	 */
	public String getUpdateDT() {
		return updateDT;
	}

	/**
	 * @param updateDT
	 *            设置
	 *            updateDT 值为 updateDT
	 */
	public void setUpdateDT(String updateDT) {
		this.updateDT = updateDT;
	}
}
