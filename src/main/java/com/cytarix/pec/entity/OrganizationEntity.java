/*
 * Serializable holder for a department's name, ID, code and GUID, all plain strings that stay null
 * until set.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 组织（部门）
 */
public class OrganizationEntity implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after a rebuild, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;	//部门名称
	private String dept_id;	//部门ID
	private String dept_code;	//部门编码
	private String dept_guid;	//部门GUID

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getDept_code() {
		return dept_code;
	}
	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}
	public void setDept_guid(String dept_guid) {
		this.dept_guid = dept_guid;
	}
}
