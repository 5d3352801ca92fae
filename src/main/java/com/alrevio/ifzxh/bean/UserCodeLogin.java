/*
 * Holds a response envelope (code, msg, an int results count and two untyped page values) that
 * wraps a nested record of seven string fields. All access goes through plain getters and setters
 * without checks, so any field, including data itself, may be null when read.
 */
package com.alrevio.ifzxh.bean;

public class UserCodeLogin {

    private String code;
    private String msg;
    /**
     * Stored by reference, so edits to the object returned by getData() change this envelope's
     * contents.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set.
     */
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
     * Static, so it can be created without an enclosing UserCodeLogin. Its seven fields match, by
     * name and type, seven of the fields in UserMinute's TheDictionaryComputersAndVoBean, which
     * also adds salt and typePrice.
     */
    public static class DataBean {

        private String userId;
        /**
         * The spelling usernmae is part of the field, getter and setter names. Any code or mapping
         * that uses this member must spell it the same way.
         */
        private String usernmae;
        private String cellphoneMask;
        private String matchingType;
        private String city;
        private String iafaString;
        private String type;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsernmae() {
            return usernmae;
        }

        public void setUsernmae(String usernmae) {
            this.usernmae = usernmae;
        }

        public String getCellphoneMask() {
            return cellphoneMask;
        }

        public void setCellphoneMask(String cellphoneMask) {
            this.cellphoneMask = cellphoneMask;
        }

        public String getMatchingType() {
            return matchingType;
        }

        public void setMatchingType(String matchingType) {
            this.matchingType = matchingType;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getIafaString() {
            return iafaString;
        }

        public void setIafaString(String iafaString) {
            this.iafaString = iafaString;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
