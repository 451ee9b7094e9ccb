/*
 * Carries the details of one service visit as a serializable bean. It holds task identifiers and
 * state, customer and contact data, location and distance figures, a machine, a contact list, a
 * spare-parts list and timing strings. Each field is read and written through a get/set pair with
 * no checks or conversions, so validation and formatting are left to callers. Dates, times and
 * coordinates stay as the raw Strings they were set to.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务(详情)
 */
public class ServiceListEntity implements Serializable {

    /**
     * Fixed serialization version. Changing it makes instances serialized under the current value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String _Visit_Task_ID;

    /**
     * Public unlike its neighbours, so it can be assigned directly as well as through
     * set_Visit_Task_Code; both routes touch the same field.
     */
    public String _Visit_Task_Code;//服务编码

    private String _Visit_Task_Order;

    private String _State;

    private String _Cust_Name;// 客户名称

    private String _Cust_Type_Name;// 客户类型

    private String _Plan_S_DT;

    private String _Contacter_Name;// 联系人

    private String _Address;// 联系地址

    /**
     * Appears as the bean property haveAssets through isHaveAssets and setHaveAssets, and defaults
     * to false.
     */
    private boolean isHaveAssets;

    private String custCode;//客户编号

    /**
     * Stored as text; parsing to a number, and handling null or malformed values, is up to whoever
     * reads it.
     */
    private String longitude;

    private String latitude;

    private String description;

    /**
     * Public like _Visit_Task_Code. Together with distance it is an int that starts at 0 when
     * never set, so a stored 0 cannot be told apart from a missing value.
     */
    public int GPSDeviation;
    private int distance;

    private String contactorName;//联系人姓名

    private String cellPhone;//移动电话

    private String telePhone;//固定电话

    /**
     * When the entity is serialized, this list and machine are written with it. Their runtime
     * types and elements must be serializable too, or writeObject throws NotSerializableException.
     */
    private List<Contactor> contactorList;//联系人列表

    private MachineEntity machine;//机器实体

    private String sendDT;//派单时间

    private String serviceID;//服务工单IDs

    private String productModel;//产品型号

    private String custID;//客户代码IDs

    private String custTypeID;//客户类型IDs

    /**
     * Elements are SparePartsEntity, which implements Serializable, so they are written along with
     * this entity.
     */
    private List<SparePartsEntity> partsList;//备件列表

    private String telePhoneCode;//固话区号

    private String productID;//产品IDs

    private String repairType;//维修类型

    private String repairLevel;

    private String partsApplyState;//配件状态

    /**
     * firstCallDT and firstCallTime are independent fields with separate accessors; setting one
     * leaves the other unchanged. The same holds for willVisitTime and willVisitDT below.
     */
    private String firstCallDT;//接单时间
    private String firstCallTime;

    private String willVisitTime;//上门时间
    private String willVisitDT;//上门时间

    private String serviceNum;//服务请求编码
    private String stateNum;//服务工单状态

    private String chanpinModel;

    private String productBarCode;

    public String getChanpinModel() {
        return chanpinModel;
    }

    public void setChanpinModel(String chanpinModel) {
        this.chanpinModel = chanpinModel;
    }

    public String getProductBarCode() {
        return productBarCode;
    }

    public void setProductBarCode(String productBarCode) {
        this.productBarCode = productBarCode;
    }

    public String getStateNum() {
        return stateNum;
    }

    public void setStateNum(String stateNum) {
        this.stateNum = stateNum;
    }

    public String getFirstCallTime() {
        return firstCallTime;
    }

    public void setFirstCallTime(String firstCallTime) {
        this.firstCallTime = firstCallTime;
    }


    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getWillVisitTime() {
        return willVisitTime;
    }

    public void setWillVisitTime(String willVisitTime) {
        this.willVisitTime = willVisitTime;
    }


    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }


    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public String getRepairLevel() {
        return repairLevel;
    }

    public void setRepairLevel(String repairLevel) {
        this.repairLevel = repairLevel;
    }

    public String getPartsApplyState() {
        return partsApplyState;
    }

    public void setPartsApplyState(String partsApplyState) {
        this.partsApplyState = partsApplyState;
    }


    public String getFirstCallDT() {
        return firstCallDT;
    }

    public void setFirstCallDT(String firstCallDT) {
        this.firstCallDT = firstCallDT;
    }

    public String getWillVisitDT() {
        return willVisitDT;
    }

    public void setWillVisitDT(String willVisitDT) {
        this.willVisitDT = willVisitDT;
    }


    public MachineEntity getMachine() {
        return machine;
    }

    public void setMachine(MachineEntity machine) {
        this.machine = machine;
    }

    /**
     * Returns the stored list reference, so additions or removals by the caller change this
     * entity's contact list.
     */
    public List<Contactor> getContactorList() {
        return contactorList;
    }

    public void setContactorList(List<Contactor> contactorList) {
        this.contactorList = contactorList;
    }

    /**
     * Like getContactorList, hands out the live list; it is null until setPartsList is called.
     */
    public List<SparePartsEntity> getPartsList() {
        return partsList;
    }

    public void setPartsList(List<SparePartsEntity> partsList) {
        this.partsList = partsList;
    }

    public String getCustTypeID() {
        return custTypeID;
    }

    public void setCustTypeID(String custTypeID) {
        this.custTypeID = custTypeID;
    }


    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getTelePhoneCode() {
        return telePhoneCode;
    }

    public void setTelePhoneCode(String telePhoneCode) {
        this.telePhoneCode = telePhoneCode;
    }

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

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }


    public String getSendDT() {
        return sendDT;
    }

    public void setSendDT(String sendDT) {
        this.sendDT = sendDT;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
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

    /**
     * Getter for the haveAssets property; returns false until setHaveAssets(true) is called.
     */
    public boolean isHaveAssets() {
        return isHaveAssets;
    }

    public void setHaveAssets(boolean haveAssets) {
        isHaveAssets = haveAssets;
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
     * Assigns the argument straight to latitude with no range or format check.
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


    /**
     * Reads the public GPSDeviation field, which other code may also have written directly.
     */
    public int getGPSDeviation() {
        return GPSDeviation;
    }

    public void setGPSDeviation(int GPSDeviation) {
        this.GPSDeviation = GPSDeviation;
    }


    public int getDistance() {
        return distance;
    }

    /**
     * Accepts any int, negatives included; no range is enforced.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }


}
