/*
 * Holds a target's entered value together with the target group it belongs to, as a serializable
 * bean of nine String properties. Each property is read and written only through its own getter
 * and setter, with no validation or conversion, and stays null until its setter is called.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

public class TargetGroupEntity implements Serializable {
	/**
	 * 目标组关联目标实体
	 */
	
	private static final long serialVersionUID = 4L;

	/**
	 * Every field is a plain string, so values such as the input value, value type and update time
	 * are kept as text, and any parsing or type checking is left to the code that reads them.
	 */
	private String targetID;		//指标ID
	private String targetKpiID;				//指标编码
	private String inputValue;				//录入值
	private String updateDt;				//更新时间
	private String syncFlag;				//同步状态
	private String valueType;				//值类型
	private String targetGroupType;			//TG_TYPE
	private String targetGroupID;			//目标组ID
	private String targetGroupName;			//目标组名称
	
	public String getTargetID() {
		return targetID;
	}
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
	public String getTargetKpiID() {
		return targetKpiID;
	}
	/**
	 * The parameter name differs from the field, but the value goes into targetKpiID, the same
	 * field that getTargetKpiID returns.
	 */
	public void setTargetKpiID(String kpiID) {
		this.targetKpiID = kpiID;
	}
	public String getInputValue() {
		return inputValue;
	}
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
	public String getUpdateDt() {
		return updateDt;
	}
	public void setUpdateDt(String updateDt) {
		this.updateDt = updateDt;
	}
	public String getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	public String getValueType() {
		return valueType;
	}
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	public String getTargetGroupType() {
		return targetGroupType;
	}
	public void setTargetGroupType(String targetGroupType) {
		this.targetGroupType = targetGroupType;
	}
	/**
	 * The group ID, type and name are stored per target, so several targets in one group each
	 * carry their own copy, and nothing here keeps those copies in step.
	 */
	public String getTargetGroupID() {
		return targetGroupID;
	}
	public void setTargetGroupID(String targetGroupID) {
		this.targetGroupID = targetGroupID;
	}
	public String getTargetGroupName() {
		return targetGroupName;
	}
	public void setTargetGroupName(String targetGroupName) {
		this.targetGroupName = targetGroupName;
	}
}
