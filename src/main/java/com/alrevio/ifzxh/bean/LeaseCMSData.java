/*
 * Same reply envelope as the other beans, except that data is a list of DataBean entries, each
 * carrying one information string.
 */
package com.alrevio.ifzxh.bean;

import java.util.List;

/**
 * 首页滚动公告（getAcquireRe）
 */
public class LeaseCMSData {

    private String code;
    private String msg;
    /**
     * Stays null when the reply omits data, which is not the same as an empty list, so iterating
     * needs a null check.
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

        /**
         * The only value mapped from each entry. It is kept as received, with no parsing or
         * trimming here.
         */
        private String information;

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }
    }
}
