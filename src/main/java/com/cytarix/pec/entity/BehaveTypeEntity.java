/*
 * Holds a key/value pair whose toString gives only the value, which is what list adapters display;
 * it returns null until setValue is called.
 */
package com.cytarix.pec.entity;

/**
 * 活动点类型：SYS_PARM 的一项，下拉框显示 value
 */
public class BehaveTypeEntity {

	private String key;	//SYS_KEY2
	private String value;	//SYS_VALUE

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return value;
	}
}
