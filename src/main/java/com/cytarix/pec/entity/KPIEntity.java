/*
 * Serializable KPI configuration record in which every value, including the default, maximum and
 * minimum, is kept as a String and never parsed here, so callers must convert and check them. Each
 * instance starts with its own CollResultCurrEntity, so getCollResultCurr returns non-null until
 * setCollResultCurr(null) is called. The required marker is an int and the save marker a char;
 * both keep their zero defaults until set.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * kpi设置主档
 */
public class KPIEntity implements Serializable{
	/**
	 * Fixed serialization version; keep it unchanged so objects serialized earlier still
	 * deserialize.
	 */
	private static final long serialVersionUID = 12L;
	private String m_kpiId;
	private String m_kpiName;
	private String m_ValueType;
	private String m_inputType;
	private String m_optionValue;
	private String m_metric;
	private String m_defaultValue;
	/**
	 * Stored as text with no numeric check, so a non-numeric or empty value is accepted here and
	 * only fails when a caller parses it.
	 */
	private String m_maxValue;
	private String m_minValue;
	private String m_errorCheck;//公式规则/错误校验，最小-最大规则（/minvalue-maxvalue/）,批量导出时用，默认值（/value/），公式（/{formula}/）
	private String m_errorValue;
	private String m_desription;
	private String m_kpiAttribute;
	private String m_targetId;
	private String m_groupId;//群组
	private String m_resultId;
	private String kpiCode;
	private String sqlKey;// S001 S007 S018三张表分别代表配件表、产品表和服务表 其余的使用kpi表；有配件表的情况，跳转配件页--明细、 有产品的情况，需跳转到关联TAB页
	/**
	 * An int that is 0 until set; the setter accepts any value, not just 0 or 1.
	 */
	private int IS_REQUIRED;// 是否必填

	
	/**
	 * Created eagerly so each KPI owns a separate result object; serializing a KPIEntity also
	 * serializes this field, which requires its class to implement Serializable.
	 */
	private CollResultCurrEntity collResultCurr = new CollResultCurrEntity();
	
	private char hasSave;//标识
	
	public String getM_groupId() {
		return m_groupId;
	}

	public void setM_groupId(String m_groupId) {
		this.m_groupId = m_groupId;
	}

	public int getIS_REQUIRED() {
		return IS_REQUIRED;
	}

	/**
	 * The parameter's name differs from the field's only in case, so the assignment reaches the
	 * field without "this.".
	 */
	public void setIS_REQUIRED(int iS_REQUIRED) {
		IS_REQUIRED = iS_REQUIRED;
	}

	public String getSqlKey() {
		return sqlKey;
	}

	public void setSqlKey(String sqlKey) {
		this.sqlKey = sqlKey;
	}

	public String getKpiCode() {
		return kpiCode;
	}

	public void setKpiCode(String kpiCode) {
		this.kpiCode = kpiCode;
	}

	public String getM_resultId() {
		return m_resultId;
	}

	public void setM_resultId(String m_resultId) {
		this.m_resultId = m_resultId;
	}

	public String getM_kpiId() {
		return m_kpiId;
	}

	public void setM_kpiId(String m_kpiId) {
		this.m_kpiId = m_kpiId;
	}

	public String getM_kpiName() {
		return m_kpiName;
	}

	public void setM_kpiName(String m_kpiName) {
		this.m_kpiName = m_kpiName;
	}

	public String getM_ValueType() {
		return m_ValueType;
	}

	public void setM_ValueType(String m_ValueType) {
		this.m_ValueType = m_ValueType;
	}

	public String getM_inputType() {
		return m_inputType;
	}

	public void setM_inputType(String m_inputType) {
		this.m_inputType = m_inputType;
	}

	public String getM_optionValue() {
		return m_optionValue;
	}

	public void setM_optionValue(String m_optionValue) {
		this.m_optionValue = m_optionValue;
	}

	public String getM_metric() {
		return m_metric;
	}

	public void setM_metric(String m_metric) {
		this.m_metric = m_metric;
	}

	public String getM_defaultValue() {
		return m_defaultValue;
	}

	public void setM_defaultValue(String m_defaultValue) {
		this.m_defaultValue = m_defaultValue;
	}

	public String getM_maxValue() {
		return m_maxValue;
	}

	public void setM_maxValue(String m_maxValue) {
		this.m_maxValue = m_maxValue;
	}

	public String getM_minValue() {
		return m_minValue;
	}

	public void setM_minValue(String m_minValue) {
		this.m_minValue = m_minValue;
	}

	public String getM_errorCheck() {
		return m_errorCheck;
	}

	public void setM_errorCheck(String m_errorCheck) {
		this.m_errorCheck = m_errorCheck;
	}

	public String getM_errorValue() {
		return m_errorValue;
	}

	public void setM_errorValue(String m_errorValue) {
		this.m_errorValue = m_errorValue;
	}

	public String getM_desription() {
		return m_desription;
	}

	public void setM_desription(String m_desription) {
		this.m_desription = m_desription;
	}

	public String getM_kpiAttribute() {
		return m_kpiAttribute;
	}

	public void setM_kpiAttribute(String m_kpiAttribute) {
		this.m_kpiAttribute = m_kpiAttribute;
	}

	public String getM_targetId() {
		return m_targetId;
	}

	public void setM_targetId(String m_targetId) {
		this.m_targetId = m_targetId;
	}

	/**
	 * Returns the stored object itself, so changes a caller makes to it change this KPI's result.
	 */
	public CollResultCurrEntity getCollResultCurr() {
		return collResultCurr;
	}

	/**
	 * Replaces the initial object; passing null makes the getter return null afterwards.
	 */
	public void setCollResultCurr(CollResultCurrEntity collResultCurr) {
		this.collResultCurr = collResultCurr;
	}

	public char getHasSave() {
		return hasSave;
	}

	public void setHasSave(char hasSave) {
		this.hasSave = hasSave;
	}
	
}
