/*
 * Holds one contact's name, cellPhone, telePhoneCode, telePhone and email as plain strings, each
 * with an unchecked get/set pair. It is not Serializable and defines no equals or hashCode, so
 * instances compare by identity.
 */
package com.cytarix.pec.entity;

public class Contactor {
	private String contactorName;
	private String cellPhone;
	private String telePhoneCode;
	private String telePhone;
	private String email;

	public String getContactorName() {
		return contactorName;
	}

	public void setContactorName(String contactorName) {
		this.contactorName = contactorName;
	}

	
	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getTelePhoneCode() {
		return telePhoneCode;
	}

	public void setTelePhoneCode(String telePhoneCode) {
		this.telePhoneCode = telePhoneCode;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
