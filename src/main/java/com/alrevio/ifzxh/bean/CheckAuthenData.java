/*
 * Holds a response envelope (string code and msg, an int results count and two untyped page
 * values) plus a nested record of eight string fields in data. Every member is a plain field with
 * a getter and setter, with no checks or derived values. Callers read the nested values through
 * getData() and must null-check it first, because it stays null until set.
 */
package com.alrevio.ifzxh.bean;

public class CheckAuthenData {

    private String code;
    private String msg;
    /**
     * Stored by reference, so changes made through the object returned by getData() show up in
     * this envelope.
     */
    private DataBean data;
    /**
     * An int, so it reads 0 both when never set and when set to zero.
     */
    private int results;
    /**
     * Declared as Object, like currentPage, so any value can be stored; callers must check the
     * runtime type before casting.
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
     * Static, so it can be built on its own without an enclosing CheckAuthenData. All eight fields
     * are Strings and start as null.
     */
    public static class DataBean {

        private String cellphoneAttestation;
        private String realNameAuthentication;
        private String operator;
        private String bankCardAttestation;
        private String whetherApplyForLoans;
        /**
         * Unlike its siblings, this field name starts with a capital letter. A field-based mapper
         * therefore sees LearnToBelieve, while the getter and setter give the bean property
         * learnToBelieve.
         */
        private String LearnToBelieve;
        private String eastOfBeijing;
        private String taobaoShop;

        public String getCellphoneAttestation() {
            return cellphoneAttestation;
        }

        public void setCellphoneAttestation(String cellphoneAttestation) {
            this.cellphoneAttestation = cellphoneAttestation;
        }

        public String getRealNameAuthentication() {
            return realNameAuthentication;
        }

        public void setRealNameAuthentication(String realNameAuthentication) {
            this.realNameAuthentication = realNameAuthentication;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getBankCardAttestation() {
            return bankCardAttestation;
        }

        public void setBankCardAttestation(String bankCardAttestation) {
            this.bankCardAttestation = bankCardAttestation;
        }

        public String getWhetherApplyForLoans() {
            return whetherApplyForLoans;
        }

        public void setWhetherApplyForLoans(String whetherApplyForLoans) {
            this.whetherApplyForLoans = whetherApplyForLoans;
        }

        public String getLearnToBelieve() {
            return LearnToBelieve;
        }

        public void setLearnToBelieve(String LearnToBelieve) {
            this.LearnToBelieve = LearnToBelieve;
        }

        public String getEastOfBeijing() {
            return eastOfBeijing;
        }

        public void setEastOfBeijing(String eastOfBeijing) {
            this.eastOfBeijing = eastOfBeijing;
        }

        public String getTaobaoShop() {
            return taobaoShop;
        }

        public void setTaobaoShop(String taobaoShop) {
            this.taobaoShop = taobaoShop;
        }
    }
}
