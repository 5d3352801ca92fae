/*
 * Reply envelope for the order list. data holds one DataBean per order with an id, a status, a
 * redeem time and the applied amount, all as strings.
 */
package com.alrevio.ifzxh.bean;

import java.util.List;

/**
 * 订单列表（getOrderList2），每页最多 10 条
 */
public class OrderDataBean {

    private String code;
    private String msg;
    /**
     * One page of orders stored at whatever size arrives. The ten-per-page limit is set by the
     * reply, not enforced here.
     */
    private List<DataBean> data;
    private int results;
    /**
     * The paging fields are untyped Object, so a page number has to be converted before any
     * arithmetic.
     */
    private Object atPresentPage;
    private Object currentPage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public Object getAtPresentPage() {
        return atPresentPage;
    }

    public void setAtPresentPage(Object atPresentPage) {
        this.atPresentPage = atPresentPage;
    }

    public Object getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Object currentPage) {
        this.currentPage = currentPage;
    }

    public static class DataBean {

        private String auditSurfaceId;
        /**
         * A status code kept as a string and compared by value. This class defines no meaning for
         * any particular code.
         */
        private String status;
        private String redeemTime;
        /**
         * The amount is text. new BigDecimal("1500.00") keeps the exact value, whereas
         * Double.parseDouble can round, so the choice matters before summing amounts.
         */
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
}
