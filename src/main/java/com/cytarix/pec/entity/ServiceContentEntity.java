/*
 * Holds one service-content record as a plain mutable bean: a part to put on, a part to take down,
 * a fault classification in three levels and a pick item. Fields are private and reached only
 * through accessors that store and return values with no checks. Values can come from the
 * sixteen-argument constructor, from setters one at a time, or from both mixed.
 */
package com.cytarix.pec.entity;

public class ServiceContentEntity {

    //需要上架产品的信息
    private String onID;// 需要上架产品的IDs
    private String onActionId;//上架的库存操作ID
    private String onPN;//需要上架产品的PN
    private String onName;//需要上架产品的名称
    private String onSN;//需要上架的备机SN
    /**
     * Kept beside onSN with no link between them, so setting one never updates the other.
     */
    private String[] onSNs;//需要上架的备机SNs

    //需要下架产品的信息
    private String downPartsId;//需要下架产品的部件id
    private String downPN;//需要下架产品的PN
    private String downName;//需要下架产品的名称
    private String downSN;//需要下架的产品SN
    /**
     * A String rather than a boolean, so any yes/no test is the caller's own string comparison,
     * and null is possible.
     */
    private String downFlag;//是否需要下架
    private String downActionId;//下架的库存操作ID

    //服务内容的信息
    private String faultName;//故障名称
    /**
     * Primitive, so it is false after the no-argument constructor.
     */
    private boolean fromDB;//上架类型
    private String replaceId;//替换记录ID


    private String firstProblem; //故障一阶
    private String secondProblem;    //故障二阶
    private String thirdProblem; // 故障三阶
    private String thirdPart;// 分捡项

    /**
     * Leaves every String and array field null and fromDB false until setters fill them.
     */
    public ServiceContentEntity() {

    }


    /**
     * Assigns the sixteen parameters to the fields of the same names. onID, onActionId and
     * downActionId are not among them and stay null until their setters run. Many neighbouring
     * parameters are Strings, so two swapped arguments still compile; keep call sites in exact
     * parameter order.
     */
    public ServiceContentEntity(String onPN, String onName, String onSN, String[] onSNs, String downPN, String downName, String downSN, String downPartsId, String downFlag, String faultName, boolean fromDB, String replaceId, String firstProblem, String secondProblem, String thirdProblem, String thirdPart) {
        this.onPN = onPN;
        this.onName = onName;
        this.onSN = onSN;
        this.onSNs = onSNs;
        this.downPN = downPN;
        this.downName = downName;
        this.downSN = downSN;
        this.downPartsId = downPartsId;
        this.downFlag = downFlag;
        this.faultName = faultName;
        this.fromDB = fromDB;
        this.replaceId = replaceId;
        this.firstProblem = firstProblem;
        this.secondProblem = secondProblem;
        this.thirdProblem = thirdProblem;
        this.thirdPart = thirdPart;
    }


    public String getThirdPart() {
        return thirdPart;
    }

    public void setThirdPart(String thirdPart) {
        this.thirdPart = thirdPart;
    }


    public String getFirstProblem() {
        return firstProblem;
    }

    public void setFirstProblem(String firstProblem) {
        this.firstProblem = firstProblem;
    }

    public String getSecondProblem() {
        return secondProblem;
    }

    public void setSecondProblem(String secondProblem) {
        this.secondProblem = secondProblem;
    }

    public String getThirdProblem() {
        return thirdProblem;
    }

    public void setThirdProblem(String thirdProblem) {
        this.thirdProblem = thirdProblem;
    }

    public boolean isFromDB() {
        return fromDB;
    }


    public String getReplaceId() {
        return replaceId;
    }


    public String getDownActionId() {
        return downActionId;
    }

    public void setDownActionId(String downActionId) {
        this.downActionId = downActionId;
    }

    public String getOnActionId() {
        return onActionId;
    }

    public void setOnActionId(String onActionId) {
        this.onActionId = onActionId;
    }

    public void setReplaceId(String replaceId) {
        this.replaceId = replaceId;
    }

    public void setFromDB(boolean fromDB) {
        this.fromDB = fromDB;
    }

    public String getOnID() {
        return onID;
    }

    public void setOnID(String onID) {
        this.onID = onID;
    }

    /**
     * Returns the stored array itself, so a caller changing its elements changes this entity's
     * onSNs.
     */
    public String[] getOnSNs() {
        return onSNs;
    }

    /**
     * Keeps the given array reference, so later changes the caller makes to that array show
     * through getOnSNs.
     */
    public void setOnSNs(String[] onSNs) {
        this.onSNs = onSNs;
    }

    public String getDownPartsId() {
        return downPartsId;
    }

    public void setDownPartsId(String downPartsId) {
        this.downPartsId = downPartsId;
    }

    public String getOnPN() {
        return onPN;
    }

    public void setOnPN(String onPN) {
        this.onPN = onPN;
    }

    public String getOnName() {
        return onName;
    }

    public void setOnName(String onName) {
        this.onName = onName;
    }

    public String getOnSN() {
        return onSN;
    }

    public void setOnSN(String onSN) {
        this.onSN = onSN;
    }

    public String getDownPN() {
        return downPN;
    }

    public void setDownPN(String downPN) {
        this.downPN = downPN;
    }

    public String getDownName() {
        return downName;
    }

    public void setDownName(String downName) {
        this.downName = downName;
    }

    public String getDownSN() {
        return downSN;
    }

    public void setDownSN(String downSN) {
        this.downSN = downSN;
    }

    /**
     * Returns null when neither the constructor nor setDownFlag supplied a value.
     */
    public String getDownFlag() {
        return downFlag;
    }

    public void setDownFlag(String downFlag) {
        this.downFlag = downFlag;
    }

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }


}
