package com.cytarix.pec.entity;

/**
 * 盘点/下单明细
 */
public class StockOrderDetailEntity {

	private String productId;	//产品ID
	private int materialsNumber;	//数量
	private String STOCK_NUMBER;	//库存数

	public String getProductId() {
		return productId;
	}
	public int getMaterialsNumber() {
		return materialsNumber;
	}
	public String getSTOCK_NUMBER() {
		return STOCK_NUMBER;
	}
}
