/*
 * Serializable carrier of one audit detail row: an import detail ID, a table mark, ten string
 * filters FILTER1 to FILTER10 and an active value, each with a plain get/set pair and no checks.
 * The adapter gets lists of these from TaskManageLogic.getAuditDetailList; an empty list disables
 * a mark-3 button, and the clicked target's list travels in an AuditParcelable. With no
 * serialVersionUID declared, the serialization ID is computed from the class shape, so changing
 * fields changes it.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

public class AuditDetailEntity implements Serializable {
	private String importDetailId;
	private String tableMark;
	/**
	 * The setters take parameters named fILTERn and assign without this., which works because the
	 * names differ from the fields in case.
	 */
	private String FILTER1;
	private String FILTER2;
	private String FILTER3;
	private String FILTER4;
	private String FILTER5;
	private String FILTER6;
	private String FILTER7;
	private String FILTER8;
	private String FILTER9;
	private String FILTER10;
	private String active;

	public String getImportDetailId() {
		return importDetailId;
	}
	public void setImportDetailId(String importDetailId) {
		this.importDetailId = importDetailId;
	}
	public String getTableMark() {
		return tableMark;
	}
	public void setTableMark(String tableMark) {
		this.tableMark = tableMark;
	}
	public String getFILTER1() {
		return FILTER1;
	}
	public void setFILTER1(String fILTER1) {
		FILTER1 = fILTER1;
	}
	public String getFILTER2() {
		return FILTER2;
	}
	public void setFILTER2(String fILTER2) {
		FILTER2 = fILTER2;
	}
	public String getFILTER3() {
		return FILTER3;
	}
	public void setFILTER3(String fILTER3) {
		FILTER3 = fILTER3;
	}
	public String getFILTER4() {
		return FILTER4;
	}
	public void setFILTER4(String fILTER4) {
		FILTER4 = fILTER4;
	}
	public String getFILTER5() {
		return FILTER5;
	}
	public void setFILTER5(String fILTER5) {
		FILTER5 = fILTER5;
	}
	public String getFILTER6() {
		return FILTER6;
	}
	public void setFILTER6(String fILTER6) {
		FILTER6 = fILTER6;
	}
	public String getFILTER7() {
		return FILTER7;
	}
	public void setFILTER7(String fILTER7) {
		FILTER7 = fILTER7;
	}
	public String getFILTER8() {
		return FILTER8;
	}
	public void setFILTER8(String fILTER8) {
		FILTER8 = fILTER8;
	}
	public String getFILTER9() {
		return FILTER9;
	}
	public void setFILTER9(String fILTER9) {
		FILTER9 = fILTER9;
	}
	public String getFILTER10() {
		return FILTER10;
	}
	public void setFILTER10(String fILTER10) {
		FILTER10 = fILTER10;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}


}
