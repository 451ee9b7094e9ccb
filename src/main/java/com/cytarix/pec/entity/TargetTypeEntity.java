package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 目标类型
 */
public class TargetTypeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String targetTypeID;	//目标类型ID
	private String targetTypeName;	//目标类型名称

	public String getTargetTypeID() {
		return targetTypeID;
	}
	public void setTargetTypeID(String targetTypeID) {
		this.targetTypeID = targetTypeID;
	}
	public String getTargetTypeName() {
		return targetTypeName;
	}
	public void setTargetTypeName(String targetTypeName) {
		this.targetTypeName = targetTypeName;
	}
}
