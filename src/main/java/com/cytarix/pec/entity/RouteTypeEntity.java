/*
 * Serializable route-type row whose parent type ID lets types refer to each other as a hierarchy.
 * Level and pathway nature are String codes that are not checked against the values listed in the
 * field comments. Without equals or hashCode overrides, instances compare by identity.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 路线种类主档(cm_geo_route_type)
 */
public class RouteTypeEntity  implements Serializable{

	/**
	 * Serialization version; changing it invalidates data serialized under the current value.
	 */
	private static final long serialVersionUID = 6L;
	
	private String companyCode;
	
	// 路线类型代码
	private String routeTypeID;
	
	// 路线类型名称
	private String routeTypeName;
	
	// 上级路线类型ID
	private String parentRouteTypeID;
	
	// 岸别
	private String shoreAlia;
	
	// 路线级数：1.干线 2.支线 0 其他
	private String routeLevel;
	
	// 路径性质 1单路径 2双路径
	private String pathwayNaure;
	
	//路线简称 20
	private String routeShortName;
	
	private char active;
	
	private String empCode;
	
	private String updateDT;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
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

	public String getRouteTypeID() {
		return routeTypeID;
	}

	public void setRouteTypeID(String routeTypeID) {
		this.routeTypeID = routeTypeID;
	}

	public String getRouteTypeName() {
		return routeTypeName;
	}

	public void setRouteTypeName(String routeTypeName) {
		this.routeTypeName = routeTypeName;
	}

	/**
	 * Returns the stored ID as is; nothing here checks that it names an existing type or differs
	 * from this type's own ID.
	 */
	public String getParentRouteTypeID() {
		return parentRouteTypeID;
	}

	public void setParentRouteTypeID(String parentRouteTypeID) {
		this.parentRouteTypeID = parentRouteTypeID;
	}

	public String getShoreAlia() {
		return shoreAlia;
	}

	public void setShoreAlia(String shoreAlia) {
		this.shoreAlia = shoreAlia;
	}

	/**
	 * Returns the code as a String, so callers compare it with equals against "1", "2" or "0"
	 * rather than as an int.
	 */
	public String getRouteLevel() {
		return routeLevel;
	}

	public void setRouteLevel(String routeLevel) {
		this.routeLevel = routeLevel;
	}

	public String getRouteShortName() {
		return routeShortName;
	}

	public void setRouteShortName(String routeShortName) {
		this.routeShortName = routeShortName;
	}

	/**
	 * Returns the stored text code; nothing restricts it to the listed values.
	 */
	public String getPathwayNaure() {
		return pathwayNaure;
	}

	public void setPathwayNaure(String pathwayNaure) {
		this.pathwayNaure = pathwayNaure;
	}

}
