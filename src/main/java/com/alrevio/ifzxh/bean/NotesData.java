/*
 * Reply envelope for the notice list shown by NotesActivity. Each DataBean is one notice with a
 * display time and its text, both kept as strings.
 */
package com.alrevio.ifzxh.bean;

import java.util.List;

/**
 * 消息列表
 */
public class NotesData {

    private String code;
    private String msg;
    /**
     * NotesActivity treats null and empty alike: it clears its adapter, adds nothing and makes
     * tv_notes_empty visible.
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

    /**
     * Each entry is handed as-is to ERVNotesAdapter by NotesActivity, in the order the reply lists
     * them.
     */
    public static class DataBean {

        /**
         * Stored as the reply's text; nothing here parses it as a date or time.
         */
        private String showTime;
        private String pushDetails;

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getPushDetails() {
            return pushDetails;
        }

        public void setPushDetails(String pushDetails) {
            this.pushDetails = pushDetails;
        }
    }
}
