/*
 * Reply envelope listing phone models with their lease prices, one DataBean per model.
 */
package com.alrevio.ifzxh.bean;

import java.util.List;

/**
 * 机型与租赁价格（getLoansType）
 */
public class PhoneTypeData {

    private String code;
    private String msg;
    /**
     * Null when the reply omits data. Entries keep the reply's order, since nothing here sorts
     * them.
     */
    private List<DataBean> data;
    private int results;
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

        private String cellphoneName;
        /**
         * Kept as a string, so "1999" and "1999.00" are different values here. Convert the price
         * to a number before comparing or adding.
         */
        private String cellphonePrice;

        public String getCellphoneName() {
            return cellphoneName;
        }

        public void setCellphoneName(String cellphoneName) {
            this.cellphoneName = cellphoneName;
        }

        public String getCellphonePrice() {
            return cellphonePrice;
        }

        public void setCellphonePrice(String cellphonePrice) {
            this.cellphonePrice = cellphonePrice;
        }
    }
}
