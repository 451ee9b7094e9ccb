/*
 * Serializable holder for one customer category row: company code, two key parts, category name,
 * province, active flag, employee code and update time, each set and read through plain accessors.
 * equals and hashCode both use all eight fields, so two instances are equal only when every field
 * matches, and a null field matches only another null field. Because the hash is built from
 * mutable fields, changing any field while the object is a HashMap key or in a HashSet leaves it
 * filed under its old hash and it can no longer be found there.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 客户类别主档(cm_cust_category)
 */
public class CustCategoryEntity  implements Serializable{

	/**
	 * Fixed stream version for Java serialization; changing it makes data serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5L;
	
	private String companyCode;
	
	private String custCatKey1;
	
	private String custCatKey2;
	
	// 客户类别名称
	private String custCatName;
	
	//所在省别
	private String provinceName;
	
	private char active;
	
	private String empCode;
	
	private String updateDT;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCustCatKey1() {
		return custCatKey1;
	}

	public void setCustCatKey1(String custCatKey1) {
		this.custCatKey1 = custCatKey1;
	}

	public String getCustCatKey2() {
		return custCatKey2;
	}

	public void setCustCatKey2(String custCatKey2) {
		this.custCatKey2 = custCatKey2;
	}

	/**
	 * Static accessor for the constant above; it is not a per-instance property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCustCatName() {
		return custCatName;
	}

	public void setCustCatName(String custCatName) {
		this.custCatName = custCatName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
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

	
	
	/**
	 * Starts at 1 and, for each field in turn, multiplies by 31 and adds that field's hash, with 0
	 * for a null string; for example, an entity whose fields are all unset adds 0 at each of the
	 * eight steps, giving 31 to the eighth power wrapped by int overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + active;
		result = prime * result + ((companyCode == null) ? 0 : companyCode.hashCode());
		result = prime * result + ((custCatKey1 == null) ? 0 : custCatKey1.hashCode());
		result = prime * result + ((custCatKey2 == null) ? 0 : custCatKey2.hashCode());
		result = prime * result + ((custCatName == null) ? 0 : custCatName.hashCode());
		result = prime * result + ((empCode == null) ? 0 : empCode.hashCode());
		result = prime * result + ((provinceName == null) ? 0 : provinceName.hashCode());
		result = prime * result + ((updateDT == null) ? 0 : updateDT.hashCode());
		return result;
	}

	/**
	 * Checks identity, then null, then the exact runtime class, so an instance of a subclass never
	 * equals a CustCategoryEntity; it then compares the fields in the same order as hashCode,
	 * null-safely, and returns false on the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustCategoryEntity other = (CustCategoryEntity) obj;
		if (active != other.active)
			return false;
		if (companyCode == null) {
			if (other.companyCode != null)
				return false;
		} else if (!companyCode.equals(other.companyCode))
			return false;
		if (custCatKey1 == null) {
			if (other.custCatKey1 != null)
				return false;
		} else if (!custCatKey1.equals(other.custCatKey1))
			return false;
		if (custCatKey2 == null) {
			if (other.custCatKey2 != null)
				return false;
		} else if (!custCatKey2.equals(other.custCatKey2))
			return false;
		if (custCatName == null) {
			if (other.custCatName != null)
				return false;
		} else if (!custCatName.equals(other.custCatName))
			return false;
		if (empCode == null) {
			if (other.empCode != null)
				return false;
		} else if (!empCode.equals(other.empCode))
			return false;
		if (provinceName == null) {
			if (other.provinceName != null)
				return false;
		} else if (!provinceName.equals(other.provinceName))
			return false;
		if (updateDT == null) {
			if (other.updateDT != null)
				return false;
		} else if (!updateDT.equals(other.updateDT))
			return false;
		return true;
	}
	
	
	
}
