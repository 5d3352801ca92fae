/*
 * Holds four string values for one record, each set and read through a plain setter and getter
 * with no checks or conversion. Every field stays null until set, and redeemTime and
 * userApplyForCreditMoney are kept as text, so callers must parse them before doing arithmetic or
 * comparing times.
 */
package com.alrevio.ifzxh.bean;

public class OrderData {

    private String auditSurfaceId;
    private String status;
    private String redeemTime;
    private String userApplyForCreditMoney;

    public String getAuditSurfaceId() {
        return auditSurfaceId;
    }

    public void setAuditSurfaceId(String auditSurfaceId) {
        this.auditSurfaceId = auditSurfaceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRedeemTime() {
        return redeemTime;
    }

    public void setRedeemTime(String redeemTime) {
        this.redeemTime = redeemTime;
    }

    public String getUserApplyForCreditMoney() {
        return userApplyForCreditMoney;
    }

    public void setUserApplyForCreditMoney(String userApplyForCreditMoney) {
        this.userApplyForCreditMoney = userApplyForCreditMoney;
    }
}
