/*
 * Holds one department employee's ID, code and name as plain strings, each null until set.
 */
package com.cytarix.pec.entity;

/**
 * 部门员工
 */
public class DeptEmpEntity {

	private String empId;	//员工ID
	private String empCode;	//员工编码
	private String empName;	//员工姓名

	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
}
