/*
 * Serializable pair of a string ID and an int operation code; the code is 0 until setOpear is
 * called.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

public class OndemanOpearEntity implements Serializable {
	private static final long serialVersionUID = 7L;
	private String stopProductId;
	private int opear;
	public String getStopProductId() {
		return stopProductId;
	}
	public void setStopProductId(String stopProductId) {
		this.stopProductId = stopProductId;
	}
	public int getOpear() {
		return opear;
	}
	public void setOpear(int opear) {
		this.opear = opear;
	}
}
