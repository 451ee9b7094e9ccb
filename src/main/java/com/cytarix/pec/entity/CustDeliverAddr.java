package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * No equals or hashCode override, so two addresses with identical fields are still distinct in
 * collections.
 */
public class CustDeliverAddr implements Serializable {
	/**
	 * Serialization version; keep stable while serialized copies of this class may still be read
	 * back.
	 */
	private static final long serialVersionUID = 6L;
	/**
	 * deliverAddrId:收件地址流水号
	 */
	private String deliverAddrId;
	/**
	 * custCode：客户代码
	 */
	private String custCode;
	/**
	 * seqNo：顺序号
	 */
	private String seqNo;
	/**
	 * deliverAddr:收件地址
	 */
	private String deliverAddr;
	/**
	 * deliverTel : 收件人电话
	 */
	private String deliverTel;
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
	 * updateDt：更新时间
	 */
	private String updateDt;

	public CustDeliverAddr() {
		// 空构造函数
	}

	/**
	 * 
	 * @param deliverAddrId
	 *            : 收件地址流水号
	 * @param custCode
	 *            : 客户代码
	 * @param seqNo
	 *            : 顺序号
	 * @param deliverAddr
	 *            : 收件地址
	 * @param active
	 *            : 有效状态
	 * @param companyCode
	 *            : 公司代码
	 * @param empCode
	 *            : 使用者代码
	 * @param updateDt
	 *            : 更新时间
	 */
	public CustDeliverAddr(String deliverAddrId, String custCode, String seqNo, String deliverAddr, char active, String companyCode, String empCode,
			String updateDt) {
		// Field assignments below leave deliverTel null, since this overload takes no phone
		// number.
		super();
		this.deliverAddrId = deliverAddrId;
		this.custCode = custCode;
		this.seqNo = seqNo;
		this.deliverAddr = deliverAddr;
		this.active = active;
		this.companyCode = companyCode;
		this.empCode = empCode;
		this.updateDt = updateDt;
	}

	/**
	 * Same as the eight-argument constructor but also sets deliverTel, which otherwise stays null;
	 * note deliverTel sits between deliverAddr and active in the argument order.
	 */
	public CustDeliverAddr(String deliverAddrId, String custCode, String seqNo, String deliverAddr, String deliverTel, char active, String companyCode,
			String empCode, String updateDt) {
		super();
		this.deliverAddrId = deliverAddrId;
		this.custCode = custCode;
		this.seqNo = seqNo;
		this.deliverAddr = deliverAddr;
		this.deliverTel = deliverTel;
		this.active = active;
		this.companyCode = companyCode;
		this.empCode = empCode;
		this.updateDt = updateDt;
	}

	/**
	 * @return
	 *         deliverAddrId
	 */
	public String getDeliverAddrId() {
		return deliverAddrId;
	}

	/**
	 * @param deliverAddrId
	 *            设置
	 *            deliverAddrId 值为 deliverAddrId
	 */
	public void setDeliverAddrId(String deliverAddrId) {
		this.deliverAddrId = deliverAddrId;
	}

	/**
	 * @return
	 *         custCode
	 */
	public String getCustCode() {
		return custCode;
	}

	/**
	 * @param custCode
	 *            设置
	 *            custCode 值为 custCode
	 */
	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}

	/**
	 * @return
	 *         seqNo
	 */
	public String getSeqNo() {
		return seqNo;
	}

	/**
	 * @param seqNo
	 *            设置
	 *            seqNo 值为 seqNo
	 */
	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * @return
	 *         deliverAddr
	 */
	public String getDeliverAddr() {
		return deliverAddr;
	}

	/**
	 * @param deliverAddr
	 *            设置
	 *            deliverAddr 值为 deliverAddr
	 */
	public void setDeliverAddr(String deliverAddr) {
		this.deliverAddr = deliverAddr;
	}

	/**
	 * @return
	 *         the deliverTel
	 */
	public String getDeliverTel() {
		return deliverTel;
	}

	/**
	 * @param deliverTel
	 *            the deliverTel to set
	 */
	public void setDeliverTel(String deliverTel) {
		this.deliverTel = deliverTel;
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
	 *         updateDt
	 */
	public String getUpdateDt() {
		return updateDt;
	}

	/**
	 * @param updateDt
	 *            设置
	 *            updateDt 值为 updateDt
	 */
	public void setUpdateDt(String updateDt) {
		this.updateDt = updateDt;
	}
}
