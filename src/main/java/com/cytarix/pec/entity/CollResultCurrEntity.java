/*
 * Serializable record of one collected KPI value: the visit task, customer, target and KPI it
 * belongs to, the entered value with its type, metric and abnormal flag, who entered it and when,
 * plus a photo, send flag, group, description and the KPIEntity itself. The adapter passes lists
 * of lists of these, from get3DCustCollResult, to the mark-3 screen inside an AuditParcelable.
 * equals and hashCode use the same sixteen fields, abnormalFlag and fifteen strings, so the two
 * stay consistent; touchId, IS_REQUIRED, importDetailID, photo, sendFlag, groupID, description and
 * kpi are left out.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 采集结果信息(CollResult Curr)
 */
public class CollResultCurrEntity implements Serializable{

	/**
	 * Reader and writer must have the same value for a serialized instance to load; because this
	 * one is declared, the JVM does not compute its own.
	 */
	private static final long serialVersionUID = 3L;

	private int touchId;
	/** 每个目标中kpi的顺序 **/
	public int getTouchId() {
		return touchId;
	}
	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}
	/**
	 * Held as an int and excluded from equals and hashCode, so two records differing only here
	 * compare equal.
	 */
	private int IS_REQUIRED;
	
	public int getIS_REQUIRED() {
		return IS_REQUIRED;
	}
	public void setIS_REQUIRED(int iS_REQUIRED) {
		IS_REQUIRED = iS_REQUIRED;
	}
	
	
	/**
	 * Not part of equals or hashCode.
	 */
	private String importDetailID;
	
	public String getImportDetailID() {
		return importDetailID;
	}
	public void setImportDetailID(String importDetailID) {
		this.importDetailID = importDetailID;
	}
	/** 采集结果信息ID **/
	private String resultID;
	/** 拜访任务ID **/
	private String visitTaskID;
	/** 客户ID **/
	private String custID;
	/** 客户业态编号 **/
	private String custTypeID;
	/** 拜访员事业部编号 **/
	private String custDeptCode;
	/** 目标ID **/
	private String targetID;
	/** KPIID **/
	private String kpiId;
	/** 值类型ID **/
	private String valueType;
	/** 值 **/
	private String inputValue;
	
	/**
	 * 值是否异常
	 */
	private char abnormalFlag ;

	/**
	 * 计量单位:METRIC
	 */
	private String metric;
	/** 属性 **/
	private String kpiAttribute;
	/** 公司编号 **/
	private String companyCode;
	/** 部门ID **/
	private String deptCode;
	/** 员工ID **/
	private String empCode;
	/** 更新时间 **/
	private String updateDT;
	// 图片
	private byte[] photo;
	// kpi 已更新状态
	private String sendFlag;
	/**
	 * groupID and description are not in equals or hashCode either.
	 */
	private String groupID;
	private String description;
	
	/**
	 * Serializing this record also serializes the referenced KPIEntity, so that class must be
	 * serializable unless kpi is null.
	 */
	private KPIEntity kpi;
	
	
	
	
	public KPIEntity getKpi() {
		return kpi;
	}
	public void setKpi(KPIEntity kpi) {
		this.kpi = kpi;
	}
	public String getResultID() {
		return resultID;
	}
	public void setResultID(String resultID) {
		this.resultID = resultID;
	}
	public String getVisitTaskID() {
		return visitTaskID;
	}
	public void setVisitTaskID(String visitTaskID) {
		this.visitTaskID = visitTaskID;
	}
	public String getCustID() {
		return custID;
	}
	public void setCustID(String custID) {
		this.custID = custID;
	}
	public String getCustTypeID() {
		return custTypeID;
	}
	public void setCustTypeID(String custTypeID) {
		this.custTypeID = custTypeID;
	}
	public String getCustDeptCode() {
		return custDeptCode;
	}
	public void setCustDeptCode(String custDeptCode) {
		this.custDeptCode = custDeptCode;
	}
	public String getTargetID() {
		return targetID;
	}
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
	public String getKpiId() {
		return kpiId;
	}
	public void setKpiId(String kpiId) {
		this.kpiId = kpiId;
	}
	public String getValueType() {
		return valueType;
	}
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	public String getInputValue() {
		return inputValue;
	}
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
	public String getMetric() {
		return metric;
	}
	public void setMetric(String metric) {
		this.metric = metric;
	}
	/**
	 * @return the abnormalFlag
	 */
	public char getAbnormalFlag() {
		return abnormalFlag;
	}
	/**
	 * @param abnormalFlag the abnormalFlag to set
	 */
	public void setAbnormalFlag(char abnormalFlag) {
		this.abnormalFlag = abnormalFlag;
	}
	/**
	 * @return the kpiAttribute
	 */
	public String getKpiAttribute() {
		return kpiAttribute;
	}
	/**
	 * @param kpiAttribute the kpiAttribute to set
	 */
	public void setKpiAttribute(String kpiAttribute) {
		this.kpiAttribute = kpiAttribute;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getUpdateDT() {
		return updateDT;
	}
	public void setUpdateDT(String updateDT) {
		this.updateDT = updateDT;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + abnormalFlag;
		result = prime * result + ((companyCode == null) ? 0 : companyCode.hashCode());
		result = prime * result + ((custDeptCode == null) ? 0 : custDeptCode.hashCode());
		result = prime * result + ((custID == null) ? 0 : custID.hashCode());
		result = prime * result + ((custTypeID == null) ? 0 : custTypeID.hashCode());
		result = prime * result + ((deptCode == null) ? 0 : deptCode.hashCode());
		result = prime * result + ((empCode == null) ? 0 : empCode.hashCode());
		result = prime * result + ((inputValue == null) ? 0 : inputValue.hashCode());
		result = prime * result + ((kpiAttribute == null) ? 0 : kpiAttribute.hashCode());
		result = prime * result + ((kpiId == null) ? 0 : kpiId.hashCode());
		result = prime * result + ((metric == null) ? 0 : metric.hashCode());
		result = prime * result + ((resultID == null) ? 0 : resultID.hashCode());
		result = prime * result + ((targetID == null) ? 0 : targetID.hashCode());
		result = prime * result + ((updateDT == null) ? 0 : updateDT.hashCode());
		result = prime * result + ((valueType == null) ? 0 : valueType.hashCode());
		result = prime * result + ((visitTaskID == null) ? 0 : visitTaskID.hashCode());
		return result;
	}
	/**
	 * The getClass() check means a subclass instance never equals a CollResultCurrEntity. Fields
	 * are checked in hashCode's order; two nulls count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CollResultCurrEntity other = (CollResultCurrEntity) obj;
		// Plain value comparison of the two chars.
		if (abnormalFlag != other.abnormalFlag)
			return false;
		if (companyCode == null) {
			if (other.companyCode != null)
				return false;
		} else if (!companyCode.equals(other.companyCode))
			return false;
		if (custDeptCode == null) {
			if (other.custDeptCode != null)
				return false;
		} else if (!custDeptCode.equals(other.custDeptCode))
			return false;
		if (custID == null) {
			if (other.custID != null)
				return false;
		} else if (!custID.equals(other.custID))
			return false;
		if (custTypeID == null) {
			if (other.custTypeID != null)
				return false;
		} else if (!custTypeID.equals(other.custTypeID))
			return false;
		if (deptCode == null) {
			if (other.deptCode != null)
				return false;
		} else if (!deptCode.equals(other.deptCode))
			return false;
		if (empCode == null) {
			if (other.empCode != null)
				return false;
		} else if (!empCode.equals(other.empCode))
			return false;
		if (inputValue == null) {
			if (other.inputValue != null)
				return false;
		} else if (!inputValue.equals(other.inputValue))
			return false;
		if (kpiAttribute == null) {
			if (other.kpiAttribute != null)
				return false;
		} else if (!kpiAttribute.equals(other.kpiAttribute))
			return false;
		if (kpiId == null) {
			if (other.kpiId != null)
				return false;
		} else if (!kpiId.equals(other.kpiId))
			return false;
		if (metric == null) {
			if (other.metric != null)
				return false;
		} else if (!metric.equals(other.metric))
			return false;
		if (resultID == null) {
			if (other.resultID != null)
				return false;
		} else if (!resultID.equals(other.resultID))
			return false;
		if (targetID == null) {
			if (other.targetID != null)
				return false;
		} else if (!targetID.equals(other.targetID))
			return false;
		if (updateDT == null) {
			if (other.updateDT != null)
				return false;
		} else if (!updateDT.equals(other.updateDT))
			return false;
		if (valueType == null) {
			if (other.valueType != null)
				return false;
		} else if (!valueType.equals(other.valueType))
			return false;
		if (visitTaskID == null) {
			if (other.visitTaskID != null)
				return false;
		} else if (!visitTaskID.equals(other.visitTaskID))
			return false;
		return true;
	}
	/**
	 * sendFlag changes do not affect equality, so a record found by equals in a collection may
	 * differ in send state.
	 */
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
	/**
	 * Returns the stored array itself, so edits by the caller change this record's photo; the
	 * setter likewise keeps the caller's array.
	 */
	public byte[] getPhoto() {
		return photo;
	}
	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
	public String getGroupID() {
		return groupID;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
