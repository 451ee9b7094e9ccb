/*
 * Describes one spare part as a serializable bean. It holds identifiers, part and serial numbers,
 * state and type codes, links to service and visit records, a logistics number, warehouse values
 * and a tracking list. Each field has a get/set pair that stores and returns what it is given
 * without checks. Only sparePartsTaskLink starts non-null, so a fresh instance reports "0" for it
 * and null or false for every other field.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 配件信息
 */
public class SparePartsEntity implements Serializable {

    /**
     * Explicit serialization version. Keeping it unchanged lets data serialized with this class
     * layout be read back; changing it makes that data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3182600614539890519L;

    private String sparePartsUID;//配件表ID
    private String sparePartsServiceID;
    private String sparePartsPN;//配件PN
    private String sparePartsSN;//配件SN
    /**
     * A separate array from sparePartsSN; the two are never synced, so a serial may sit in either
     * or both.
     */
    private String[] partsSN;// 其他SN
    private String sparePartsName;//配件名字
    private String sparePartsMemo;//备注
    private String sparePartsState;//配件状态
    private String sparePartsType;//配件类型
    private String sparePartsApplyType;//配件申请表的类型
    private String sparePartsServiceNumber;//服务工单编码
    /**
     * Starts as the string "0", so a newly created instance returns "0" from getSparePartsTaskLink
     * before any set call.
     */
    private String sparePartsTaskLink = "0";// 任务表的ID
    /**
     * Primitive, so a fresh part reads as unchecked (false).
     */
    private boolean sparePartsChecked;//是否勾选
    private String sparePartsGiveBack;//配件是否归还
    private String sparePartsOffsetID;//备机入库单配件表ID
    private String sparePartsExperssID;//配件物流单号
    private String customerName;// 客户名称
    /**
     * Null until setSparePartsTrack is called. Each element is a String array, and the list
     * implementation itself must be serializable for this entity to serialize.
     */
    private List<String[]> sparePartsTrack = null;

    private String visitTaskID;//客户任务表ID
    private String useType;//使用类型
    private String replaceID;//替换的ID

    private String inWarehouse;//入库 仓库
    private String outWarehouse;//出库 仓库


    public String getReplaceID() {
        return replaceID;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public void setReplaceID(String replaceID) {
        this.replaceID = replaceID;
    }

    /**
     * Returns the stored array itself, so element changes by the caller change this entity.
     */
    public String[] getPartsSN() {
        return partsSN;
    }

    public void setPartsSN(String[] partsSN) {
        this.partsSN = partsSN;
    }

    public String getSparePartsExperssID() {
        return sparePartsExperssID;
    }

    public void setSparePartsExperssID(String sparePartsExperssID) {
        this.sparePartsExperssID = sparePartsExperssID;
    }

    public String getSparePartsMemo() {
        return sparePartsMemo;
    }

    public void setSparePartsMemo(String sparePartsMemo) {
        this.sparePartsMemo = sparePartsMemo;
    }

    public String getSparePartsUID() {
        return sparePartsUID;
    }

    public void setSparePartsUID(String sparePartsUID) {
        this.sparePartsUID = sparePartsUID;
    }

    public String getSparePartsName() {
        return sparePartsName;
    }

    public void setSparePartsName(String sparePartsName) {
        this.sparePartsName = sparePartsName;
    }

    public String getSparePartsTaskLink() {
        return sparePartsTaskLink;
    }

    /**
     * Accepts null, which replaces the starting "0".
     */
    public void setSparePartsTaskLink(String sparePartsTaskLink) {
        this.sparePartsTaskLink = sparePartsTaskLink;
    }

    public String getSparePartsSN() {
        return sparePartsSN;
    }

    public void setSparePartsSN(String sparePartsSN) {
        this.sparePartsSN = sparePartsSN;
    }

    public String getSparePartsPN() {
        return sparePartsPN;
    }

    public void setSparePartsPN(String sparePartsPN) {
        this.sparePartsPN = sparePartsPN;
    }

    public String getSparePartsType() {
        return sparePartsType;
    }

    public void setSparePartsType(String sparePartsType) {
        this.sparePartsType = sparePartsType;
    }

    public String getSparePartsApplyType() {
        return sparePartsApplyType;
    }

    public void setSparePartsApplyType(String sparePartsApplyType) {
        this.sparePartsApplyType = sparePartsApplyType;
    }

    public String getSparePartsServiceNumber() {
        return sparePartsServiceNumber;
    }

    public void setSparePartsServiceNumber(String sparePartsServiceNumber) {
        this.sparePartsServiceNumber = sparePartsServiceNumber;
    }

    public String getSparePartsState() {
        return sparePartsState;
    }

    public void setSparePartsState(String sparePartsState) {
        this.sparePartsState = sparePartsState;
    }

    public boolean isSparePartsChecked() {
        return sparePartsChecked;
    }

    public void setSparePartsChecked(boolean sparePartsChecked) {
        this.sparePartsChecked = sparePartsChecked;
    }

    public String getSparePartsGiveBack() {
        return sparePartsGiveBack;
    }

    public void setSparePartsGiveBack(String sparePartsGiveBack) {
        this.sparePartsGiveBack = sparePartsGiveBack;
    }

    public String getSparePartsOffsetID() {
        return sparePartsOffsetID;
    }

    public void setSparePartsOffsetID(String sparePartsOffsetID) {
        this.sparePartsOffsetID = sparePartsOffsetID;
    }

    public List<String[]> getSparePartsTrack() {
        return sparePartsTrack;
    }

    /**
     * Keeps the given list reference, so the caller and this entity share the same list
     * afterwards.
     */
    public void setSparePartsTrack(List<String[]> sparePartsTrack) {
        this.sparePartsTrack = sparePartsTrack;
    }

    public String getOutWarehouse() {
        return outWarehouse;
    }

    public void setOutWarehouse(String outWarehouse) {
        this.outWarehouse = outWarehouse;
    }

    public String getInWarehouse() {
        return inWarehouse;
    }

    /**
     * inWarehouse and outWarehouse are independent; setting one never touches the other.
     */
    public void setInWarehouse(String inWarehouse) {
        this.inWarehouse = inWarehouse;
    }

    public String getVisitTaskID() {
        return visitTaskID;
    }

    public void setVisitTaskID(String visitTaskID) {
        this.visitTaskID = visitTaskID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSparePartsServiceID() {
        return sparePartsServiceID;
    }

    public void setSparePartsServiceID(String sparePartsServiceID) {
        this.sparePartsServiceID = sparePartsServiceID;
    }
}
