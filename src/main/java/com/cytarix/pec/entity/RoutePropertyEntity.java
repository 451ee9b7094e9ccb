/*
 * Serializable route-property row keyed by company code and two key parts, with a name, active
 * flag, employee code and update time. It does not override equals or hashCode, so two instances
 * with the same keys are still unequal unless they are the same object.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 线路性质主档
 */
public class RoutePropertyEntity  implements Serializable{

	/**
	 * Serialization version for this class only; the same number in another class does not clash.
	 */
	private static final long serialVersionUID = 6L;
	
	private String companyCode;
	
	private String routeKey1;
	
	private String routeKey2;
	
	// 路线名称
	private String routeName;
	
	private char active;
	
	private String empCode;
	
	private String updateDT;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getRouteKey1() {
		return routeKey1;
	}

	public void setRouteKey1(String routeKey1) {
		this.routeKey1 = routeKey1;
	}

	public String getRouteKey2() {
		return routeKey2;
	}

	public void setRouteKey2(String routeKey2) {
		this.routeKey2 = routeKey2;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public char getActive() {
		return active;
	}

	public void setActive(char active) {
		this.active = active;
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

}
