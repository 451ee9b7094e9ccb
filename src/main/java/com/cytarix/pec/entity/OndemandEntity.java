/*
 * A mutable row holding a product year-month and a quantity, both kept as text, with a line number
 * and an opear change marker.
 */
package com.cytarix.pec.entity;

/**
 * 停产品（生产年月与数量）的一行
 */
public class OndemandEntity {

	private int id;	//界面行号
	private String stopProductId;	//STOP_PRODUCT_ID
	private String date;	//生产年月 PRODUCT_YM
	private String num;	//数量
	/**
	 * A new row starts at 0, so it counts as unchanged until setOpear is called.
	 */
	private int opear;	//0 未改，1 新增，2 修改，3 删除

	public void setId(int id) {
		this.id = id;
	}
	public String getStopProductId() {
		return stopProductId;
	}
	public void setStopProductId(String stopProductId) {
		this.stopProductId = stopProductId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public int getOpear() {
		return opear;
	}
	public void setOpear(int opear) {
		this.opear = opear;
	}
}
