/*
 * Holds one detail task for a customer visit as a serializable bean: customer and department
 * identity, planned and actual visit times, state, end reason, sync flag and a data-lock flag.
 * Every field is read and written only through its own getter and setter, with no checks between
 * fields. There are two separate state fields, a String and an int, so callers must use the
 * accessor pair that matches the one they fill.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;

/**
 * 明细任务实体
 */
public class TaskDetailEntity implements Serializable {
	/**
	 * Fixed serialization version: Java serialization refuses streams written under a different
	 * value, so changing it stops objects serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 19L;
	private String _Cust_Code;
	private String _Visit_Dept_Code;
	private String _Visit_Dept_Name;
	private String _Visit_Description;
	private String _Cust_Type_ID;
	private String _Cust_Type_Name;
	/**
	 * Planned and actual start and end times are raw strings, and nothing here checks that a start
	 * comes before its end.
	 */
	private String _Plan_S_DT;
	private String _Plan_E_DT;
	private String _Visit_S_DT;
	private String _Visit_E_DT;
	/**
	 * This String _State is separate from the int state field below: get_State/set_State and
	 * getState/setState touch different fields, so setting one leaves the other unchanged.
	 */
	private String _State;
	/**
	 * Stored as text here, while TaskListEntity keeps its assets flag as a boolean, so any
	 * conversion between the two happens outside these classes.
	 */
	private String _assets;		//有无资产
	private String remark;
	private String _Cust_ID;
	private String _Visit_Task_ID;
	//判断明细任务数据是否上传
	private boolean _datalock = false;
	//同步标志
	private String _Sync_Flag;
	/**
	 * 恢复明细
	 */
	//恢复原因
	private String revocation;
	//恢复任务需要
	private int state;
	private String _Cust_Name;
	private String _Cust_Direct_Sale;
	private String _End_Reason;
	private String _End_Description;
	
	private String _SPOT_FLAG;
	/**
	 * The end reason and end description are two independent strings, and setting one does not
	 * require or clear the other.
	 */
	public String get_End_Reason() {
		return _End_Reason;
	}

	public void set_End_Reason(String _End_Reason) {
		this._End_Reason = _End_Reason;
	}

	public String get_End_Description() {
		return _End_Description;
	}

	public void set_End_Description(String _End_Description) {
		this._End_Description = _End_Description;
	}


	public String get_Sync_Flag() {
		return _Sync_Flag;
	}

	public void set_Sync_Flag(String _Sync_Flag) {
		this._Sync_Flag = _Sync_Flag;
	}

	public String get_Visit_Task_ID() {
		return _Visit_Task_ID;
	}

	public void set_Visit_Task_ID(String _Visit_Task_ID) {
		this._Visit_Task_ID = _Visit_Task_ID;
	}

	/**
	 * Returns false until set_datalock(true) is called, because the field is explicitly
	 * initialised to false.
	 */
	public boolean is_datalock() {
		return _datalock;
	}

	public void set_datalock(boolean _datalock) {
		this._datalock = _datalock;
	}

	public String get_State() {
		return _State;
	}

	public void set_State(String _State) {
		this._State = _State;
	}

	public String get_Cust_ID() {
		return _Cust_ID;
	}

	public void set_Cust_ID(String _Cust_ID) {
		this._Cust_ID = _Cust_ID;
	}

	public String get_assets() {
		return _assets;
	}

	public void set_assets(String _assets) {
		this._assets = _assets;
	}

	public String get_Cust_Name() {
		return _Cust_Name;
	}

	public void set_Cust_Name(String _Cust_Name) {
		this._Cust_Name = _Cust_Name;
	}

	public String get_Cust_Direct_Sale() {
		return _Cust_Direct_Sale;
	}

	public void set_Cust_Direct_Sale(String _Cust_Direct_Sale) {
		this._Cust_Direct_Sale = _Cust_Direct_Sale;
	}

	public String get_Cust_Type_ID() {
		return _Cust_Type_ID;
	}

	public void set_Cust_Type_ID(String _Cust_Type_ID) {
		this._Cust_Type_ID = _Cust_Type_ID;
	}

	public String get_Cust_Type_Name() {
		return _Cust_Type_Name;
	}

	public void set_Cust_Type_Name(String _Cust_Type_Name) {
		this._Cust_Type_Name = _Cust_Type_Name;
	}

	public String get_Plan_S_DT() {
		return _Plan_S_DT;
	}

	public void set_Plan_S_DT(String _Plan_S_DT) {
		this._Plan_S_DT = _Plan_S_DT;
	}

	public String get_Plan_E_DT() {
		return _Plan_E_DT;
	}

	public void set_Plan_E_DT(String _Plan_E_DT) {
		this._Plan_E_DT = _Plan_E_DT;
	}

	public String get_Visit_S_DT() {
		return _Visit_S_DT;
	}

	public void set_Visit_S_DT(String _Visit_S_DT) {
		this._Visit_S_DT = _Visit_S_DT;
	}

	public String get_Visit_E_DT() {
		return _Visit_E_DT;
	}

	public void set_Visit_E_DT(String _Visit_E_DT) {
		this._Visit_E_DT = _Visit_E_DT;
	}

	public String get_Visit_Dept_Code() {
		return _Visit_Dept_Code;
	}

	public void set_Visit_Dept_Code(String _Visit_Dept_Code) {
		this._Visit_Dept_Code = _Visit_Dept_Code;
	}

	public String get_Visit_Dept_Name() {
		return _Visit_Dept_Name;
	}

	public void set_Visit_Dept_Name(String _Visit_Dept_Name) {
		this._Visit_Dept_Name = _Visit_Dept_Name;
	}

	public String get_Visit_Description() {
		return _Visit_Description;
	}

	public void set_Visit_Description(String _Visit_Description) {
		this._Visit_Description = _Visit_Description;
	}

	public String get_Cust_Code() {
		return _Cust_Code;
	}

	public void set_Cust_Code(String _Cust_Code) {
		this._Cust_Code = _Cust_Code;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRevocation() {
		return revocation;
	}

	public void setRevocation(String revocation) {
		this.revocation = revocation;
	}

	/**
	 * Returns the int state field, which is 0 until setState is called, so an unset state cannot
	 * be told apart from a stored 0.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Like the other string properties, the spot flag is null until set_SPOT_FLAG is called.
	 */
	public String get_SPOT_FLAG() {
		return _SPOT_FLAG;
	}

	public void set_SPOT_FLAG(String _SPOT_FLAG) {
		this._SPOT_FLAG = _SPOT_FLAG;
	}
	

}
