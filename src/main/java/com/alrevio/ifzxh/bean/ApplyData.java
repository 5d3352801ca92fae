/*
 * Status-and-message reply holder with no logic. Fields missing from the reply stay null, and
 * results stays 0.
 */
package com.alrevio.ifzxh.bean;

/**
 * 申请租赁的返回（code、msg）
 */
public class ApplyData {

    /**
     * A string status, so a check against "200" must use equals rather than ==.
     */
    private String code;
    private String msg;
    /**
     * Untyped like the two paging fields below; anything the reply carries here is kept as-is and
     * never read by this class.
     */
    private Object data;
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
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
}
