/*
 * Carries the account and the app details of a sync. The account is company, employee id and code,
 * and password; the app details are package name and version. It is plain fields with accessors;
 * TransputWS reads the employee id, password and company.
 */
package com.cytarix.framework.sync.entity;

/**
 * Account and application of a sync.
 */
public class SyncInfo {

    private String companyName;
    private String empId;
    /**
     * TransputWS sends this value as it stands, so it must already be in the form the server
     * checks.
     */
    private String pwd;
    private String empCode;
    private String packageName;
    private String versionName;
    /**
     * Both version fields are text, and versionName has no setter, so it stays null.
     */
    private String versionCode;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Never set by the app: the installed version is sent instead. */
    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
