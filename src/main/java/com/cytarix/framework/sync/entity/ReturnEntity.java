/*
 * Holds one message of a sync run: whether the step succeeded, a short message, its detail and
 * when it was recorded. GlobalSync.setReturnEntity fills it.
 */
package com.cytarix.framework.sync.entity;

/**
 * One message of a sync run.
 */
public class ReturnEntity {

    private boolean successFlag;
    private String returnMessage;
    private String returnDetail;
    /**
     * Text in yyyy-MM-dd HH:mm:ss when built by GlobalSync.setReturnEntity.
     */
    private String dateTime;

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getReturnDetail() {
        return returnDetail;
    }

    public void setReturnDetail(String returnDetail) {
        this.returnDetail = returnDetail;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
