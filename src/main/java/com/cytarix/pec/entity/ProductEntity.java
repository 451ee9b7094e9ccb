package com.cytarix.pec.entity;

/**
 * 产品（按条码查询）
 */
public class ProductEntity {

	private String productName;	//产品名称
	private int specification;	//规格
	private String unit;	//单位

	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSpecification(int specification) {
		this.specification = specification;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
