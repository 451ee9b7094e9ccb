/*
 * Serializable record for one part and its stock entry, with IDs, name, part number, barcode,
 * storage area, unit, price and quantity. Price and quantity are Strings, so the class does no
 * arithmetic or validation and callers must parse them before calculating.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 配件及库存的基础资料管理
 */
public class PartsBaseEntity implements Serializable {
	/**
	 * Explicit serialization version; changing it breaks deserialization of data written with the
	 * current value.
	 */
	private static final long serialVersionUID = -692531578749031920L;
	private String stockID;// 库存ID
	private String partsUID;// 配件ID
	private String partsName;// 配件名称
	private String partsPN;// 配件番号
	private String partsBarCode;// 一维码
	private String partsStoreAreaID;// 存放库区代码
	private String partsStoreAreaName;// 存放库区名称
	private String partsStoreUnit;// 计量单位
	/**
	 * Text, not a number; it is stored as given, including empty or non-numeric values.
	 */
	private String partsPriceTag;// 配件价格
	/**
	 * Kept as text, so a stock quantity must be parsed before it is compared or added.
	 */
	private String partsStoreCount;// 数量

	public String getStockID() {
		return stockID;
	}

	public void setStockID(String stockID) {
		this.stockID = stockID;
	}

	public String getPartsUID() {
		return partsUID;
	}

	public void setPartsUID(String partsUID) {
		this.partsUID = partsUID;
	}

	public String getPartsName() {
		return partsName;
	}

	public void setPartsName(String partsName) {
		this.partsName = partsName;
	}

	public String getPartsPN() {
		return partsPN;
	}

	public void setPartsPN(String partsPN) {
		this.partsPN = partsPN;
	}

	public String getPartsBarCode() {
		return partsBarCode;
	}

	public void setPartsBarCode(String partsBarCode) {
		this.partsBarCode = partsBarCode;
	}

	public String getPartsStoreAreaID() {
		return partsStoreAreaID;
	}

	public void setPartsStoreAreaID(String partsStoreAreaID) {
		this.partsStoreAreaID = partsStoreAreaID;
	}

	public String getPartsStoreAreaName() {
		return partsStoreAreaName;
	}

	public void setPartsStoreAreaName(String partsStoreAreaName) {
		this.partsStoreAreaName = partsStoreAreaName;
	}

	public String getPartsStoreUnit() {
		return partsStoreUnit;
	}

	public void setPartsStoreUnit(String partsStoreUnit) {
		this.partsStoreUnit = partsStoreUnit;
	}

	public String getPartsPriceTag() {
		return partsPriceTag;
	}

	public void setPartsPriceTag(String partsPriceTag) {
		this.partsPriceTag = partsPriceTag;
	}

	public String getPartsStoreCount() {
		return partsStoreCount;
	}

	public void setPartsStoreCount(String partsStoreCount) {
		this.partsStoreCount = partsStoreCount;
	}

}
