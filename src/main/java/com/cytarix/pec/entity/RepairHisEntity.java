/*
 * Serializable record of one repair-history entry: identifiers, date, platform, machine number,
 * fault and service categories with free-text "other" notes, several fee amounts and the
 * engineer's employee code. Every value, including the fees, is a String held exactly as set, with
 * no derivation or validation. Several fields carry overlapping descriptions, yet each one is
 * stored separately.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * @describe 维修历史account
 */

public class RepairHisEntity implements Serializable {
	/**
	 * Serialization version; keep it fixed so stored instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept separately from repairNum; setting one never changes the other.
	 */
	private String repairId;//维修单号
	
	private String repairDate;//维修日期
	
	private String platform;//系统区分
	
	/**
	 * Capitalised field name; its setter assigns it without "this." because the parameter is
	 * lowercase.
	 */
	private String Eng;//机器号
	
	/**
	 * Kept separately from serviceNum; the two can hold different values.
	 */
	private String serviceId;//服务单号
	
	private String repairNum;//维修单号
	
	private String serviceNum;//服务单号（不用）
	
	private String extendReason;//延迟维修原因
	
	private String avoidVisit;//能否预防性考虑
	
	private String reportDesc;//故障内容
	
	private String fileName;//文件名
	
	/**
	 * The fee fields are strings that nothing here parses, so sums must be calculated after
	 * parsing.
	 */
	private String trafficFee;//交通费
	
	private String materialFee;//材料费
	
	private String empFee;//人工费
	
	private String reportResult;//修理结果
	
	/**
	 * Free text that goes with faultCateGory; the two are set separately and nothing links them.
	 */
	private String faultCateGoryOther;//故障 -其他说明
	
	private String faultCateGory;//故障 -分类
	
	private String serviceKindOther;//维修种类 -其他说明
	
	private String serviceKind;//维修种类目
	
	private String empCode;//服务工程师的员工代码
	
	private String feeStandard;//对应标准费
	
	/**
	 * Stored independently; nothing in this class computes it from the traffic, material and
	 * labour fees, so whoever sets the fees must keep it consistent.
	 */
	private String totalFee;//总费用
	
	public String getFeeStandard() {
		return feeStandard;
	}

	public void setFeeStandard(String feeStandard) {
		this.feeStandard = feeStandard;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getServiceKind() {
		return serviceKind;
	}

	public void setServiceKind(String serviceKind) {
		this.serviceKind = serviceKind;
	}

	public String getServiceKindOther() {
		return serviceKindOther;
	}

	public void setServiceKindOther(String serviceKindOther) {
		this.serviceKindOther = serviceKindOther;
	}

	public String getFaultCateGory() {
		return faultCateGory;
	}

	public void setFaultCateGory(String faultCateGory) {
		this.faultCateGory = faultCateGory;
	}

	public String getFaultCateGoryOther() {
		return faultCateGoryOther;
	}

	public void setFaultCateGoryOther(String faultCateGoryOther) {
		this.faultCateGoryOther = faultCateGoryOther;
	}

	public String getReportResult() {
		return reportResult;
	}

	public void setReportResult(String reportResult) {
		this.reportResult = reportResult;
	}

	public String getEmpFee() {
		return empFee;
	}

	public void setEmpFee(String empFee) {
		this.empFee = empFee;
	}

	public String getMaterialFee() {
		return materialFee;
	}

	public void setMaterialFee(String materialFee) {
		this.materialFee = materialFee;
	}

	public String getTrafficFee() {
		return trafficFee;
	}

	public void setTrafficFee(String trafficFee) {
		this.trafficFee = trafficFee;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getReportDesc() {
		return reportDesc;
	}

	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}

	public String getAvoidVisit() {
		return avoidVisit;
	}

	public void setAvoidVisit(String avoidVisit) {
		this.avoidVisit = avoidVisit;
	}

	public String getExtendReason() {
		return extendReason;
	}

	public void setExtendReason(String extendReason) {
		this.extendReason = extendReason;
	}

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	public String getRepairNum() {
		return repairNum;
	}

	public void setRepairNum(String repairNum) {
		this.repairNum = repairNum;
	}

	public String getRepairId() {
		return repairId;
	}

	public void setRepairId(String repairId) {
		this.repairId = repairId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(String repairDate) {
		this.repairDate = repairDate;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getEng() {
		return Eng;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the
	 * field.
	 */
	public void setEng(String eng) {
		Eng = eng;
	}

}
