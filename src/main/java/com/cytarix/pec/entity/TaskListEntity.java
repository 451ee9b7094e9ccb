/*
 * Carries one task-list entry as a plain bean: the task's ID, code, order and state, its customer,
 * planned and actual time range, location as longitude and latitude text, check status, distance
 * and GPS deviation. Unlike the other two entities it does not implement Serializable. Two fields
 * are public and can be changed directly without their setters, and the plan end time exists twice
 * under different names, so callers must pick the accessor that matches the field they fill. No
 * getter or setter validates or converts its value.
 */
package com.cytarix.pec.entity;

/**
 * 任务列表实体
 */
public class TaskListEntity  {
	
	private String _Visit_Task_ID;			//任务ID
	/**
	 * Public, so this field can be read or written directly as well as through get_Visit_Task_Code
	 * and set_Visit_Task_Code; both paths reach the same field.
	 */
	public String _Visit_Task_Code;		//任务编码
	private String _Visit_Task_Order;
	private String _State;
	private String _Cust_Name;			//客户名称
	private String _Cust_Type_Name;		//客户类别名称
	/**
	 * _Plan_E_DT and PLAN_E_DT are two separate fields: get_Plan_E_DT and getPLAN_E_DT each return
	 * only their own field, so setting one leaves the other null.
	 */
	private String _Plan_S_DT;				//任务事件--开始
	private String _Plan_E_DT;				//任务事件--结束
	private String _Visit_S_DT;				//任务执行--开始
	private String _Visit_E_DT;				//任务执行--结束
	/**
	 * Coordinates are held as strings; nothing in this class parses them or works out the
	 * distance, which is stored separately as an int.
	 */
	private String longitude;               //经度
	private String latitude;                    //纬度
	private String description;
	private String _Check_Status;			//签到状态
	private String _Contacter_Name;			//联系人
	private String item_list;               //品类编码
	private String PLAN_E_DT; 
	private String _Address; 
	private String BRANCH_NO; 
	private String GUIDE_MARK_VALUES; 
	private String TASK_SYS_VALUE; 
	private String END_REASON; //结束原因
	private String END_DESCRIPTION; //结束描述
	/**
	 * An int defaults to 0, so an entry whose order is never set reads back as 0 and cannot be
	 * told apart from an explicit 0.
	 */
	private int _Client_Order;		//切回自营,TOP1,TOP2,TOP3,强制签到
	private int distance;                   //两个经纬度值的距离
	/**
	 * Public like _Visit_Task_Code, so direct writes bypass setGPSDeviation; the value is an int
	 * and defaults to 0.
	 */
	public int GPSDeviation;         //GPS的偏差值
	/**
	 * The field shares its name with the getter isHaveAssets(), while the setter is setHaveAssets,
	 * so both accessors reach the same boolean, which defaults to false.
	 */
	private boolean isHaveAssets; //有无资产
	private String custCode;
	/**
	 * The type ID here and _Cust_Type_Name are set independently, and nothing keeps the ID and the
	 * name consistent with each other.
	 */
	private String cust_type_id;
	
	public String get_Check_Status() {
		return _Check_Status;
	}

	public void set_Check_Status(String _Check_Status) {
		this._Check_Status = _Check_Status;
	}

	public int get_Client_Order() {
		return _Client_Order;
	}

	public void set_Client_Order(int _Client_Order) {
		this._Client_Order = _Client_Order;
	}

	public String get_Visit_Task_ID() {
		return _Visit_Task_ID;
	}

	public void set_Visit_Task_ID(String _Visit_Task_ID) {
		this._Visit_Task_ID = _Visit_Task_ID;
	}

	public String get_Visit_Task_Code() {
		return _Visit_Task_Code;
	}

	public void set_Visit_Task_Code(String _Visit_Task_Code) {
		this._Visit_Task_Code = _Visit_Task_Code;
	}

	public String get_Visit_Task_Order() {
		return _Visit_Task_Order;
	}

	public void set_Visit_Task_Order(String _Visit_Task_Order) {
		this._Visit_Task_Order = _Visit_Task_Order;
	}

	public String get_State() {
		return _State;
	}

	public void set_State(String _State) {
		this._State = _State;
	}

	public String get_Cust_Name() {
		return _Cust_Name;
	}

	public void set_Cust_Name(String _Cust_Name) {
		this._Cust_Name = _Cust_Name;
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

	public String get_Contacter_Name() {
		return _Contacter_Name;
	}

	public void set_Contacter_Name(String _Contacter_Name) {
		this._Contacter_Name = _Contacter_Name;
	}

	public String get_Address() {
		return _Address;
	}

	public void set_Address(String _Address) {
		this._Address = _Address;
	}

	public boolean isHaveAssets() {
		return isHaveAssets;
	}

	public void setHaveAssets(boolean isHaveAssets) {
		this.isHaveAssets = isHaveAssets;
	}

	public String getCustCode() {
		return custCode;
	}

	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * The parameter spelling differs from the field, but the value is stored in latitude, which
	 * getLatitude returns.
	 */
	public void setLatitude(String lagitude) {
		this.latitude = lagitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGPSDeviation() {
		return GPSDeviation;
	}

	public void setGPSDeviation(int gPSDeviation) {
		GPSDeviation = gPSDeviation;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getCust_type_id() {
		return cust_type_id;
	}

	public void setCust_type_id(String cust_type_id) {
		this.cust_type_id = cust_type_id;
	}

	public String getItem_list() {
		return item_list;
	}

	public void setItem_list(String item_list) {
		this.item_list = item_list;
	}

	/**
	 * Returns PLAN_E_DT, not _Plan_E_DT; a value set through set_Plan_E_DT is not visible here.
	 */
	public String getPLAN_E_DT() {
		return PLAN_E_DT;
	}

	public void setPLAN_E_DT(String pLAN_E_DT) {
		PLAN_E_DT = pLAN_E_DT;
	}

	public String getBRANCH_NO() {
		return BRANCH_NO;
	}

	public void setBRANCH_NO(String bRANCH_NO) {
		BRANCH_NO = bRANCH_NO;
	}

	public String getGUIDE_MARK_VALUES() {
		return GUIDE_MARK_VALUES;
	}

	public void setGUIDE_MARK_VALUES(String gUIDE_MARK_VALUES) {
		GUIDE_MARK_VALUES = gUIDE_MARK_VALUES;
	}

	public String getTASK_SYS_VALUE() {
		return TASK_SYS_VALUE;
	}

	public void setTASK_SYS_VALUE(String tASK_SYS_VALUE) {
		TASK_SYS_VALUE = tASK_SYS_VALUE;
	}

	/**
	 * The end reason and end description are independent strings, and either may be null when the
	 * other is set.
	 */
	public String getEND_REASON() {
		return END_REASON;
	}

	public void setEND_REASON(String endREASON) {
		END_REASON = endREASON;
	}

	public String getEND_DESCRIPTION() {
		return END_DESCRIPTION;
	}

	public void setEND_DESCRIPTION(String endDESCRIPTION) {
		END_DESCRIPTION = endDESCRIPTION;
	}
	
}
