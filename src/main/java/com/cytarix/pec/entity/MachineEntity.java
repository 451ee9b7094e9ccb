/*
 * Plain holder for machine details; every value, including the production date, is a String stored
 * exactly as given. It does not implement Serializable, so it cannot be written with
 * ObjectOutputStream the way the sibling entity classes can.
 */
package com.cytarix.pec.entity;

/**
 * 与主机相关的基础信息
 */
public class MachineEntity {

	private String model;// 机型

	private String code;// 设定代码

	private String manufactureDT;// 生产日期

	private String policy;// 伺服策略

	private String CBBJSM;// 传报部件说明
	
	private String ABCD;//A/B/C/D
	
	private String configDetail;//配置明细

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getManufactureDT() {
		return manufactureDT;
	}

	public void setManufactureDT(String manufactureDT) {
		this.manufactureDT = manufactureDT;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getCBBJSM() {
		return CBBJSM;
	}

	/**
	 * The field name is capitalised and the parameter is not, so the assignment reaches the field
	 * without "this.".
	 */
	public void setCBBJSM(String cBBJSM) {
		CBBJSM = cBBJSM;
	}

	public String getABCD() {
		return ABCD;
	}

	public void setABCD(String aBCD) {
		ABCD = aBCD;
	}

	public String getConfigDetail() {
		return configDetail;
	}

	public void setConfigDetail(String configDetail) {
		this.configDetail = configDetail;
	}
	
	
}
