/*
 * Holds the same envelope layout as the other response classes here (code, msg, results and two
 * untyped page values), with a nested record of five int flags in data. The accessors only store
 * and return values, so nothing is validated or derived.
 */
package com.alrevio.ifzxh.bean;

public class ReferrerData {

    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so reading any flag needs a null check on getData()
     * first.
     */
    private DataBean data;
    private int results;
    /**
     * Object-typed, so any value fits; callers must check the runtime type before casting.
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
     * The five field names match those in CheckAuthenData's nested class, but here they are ints
     * rather than Strings. Copying values between the two classes therefore needs an explicit
     * conversion.
     */
    public static class DataBean {

        /**
         * Each int flag defaults to 0, so an unset flag cannot be told apart from one set to zero.
         */
        private int cellphoneAttestation;
        private int realNameAuthentication;
        private int operator;
        private int bankCardAttestation;
        private int whetherApplyForLoans;

        public int getCellphoneAttestation() {
            return cellphoneAttestation;
        }

        public void setCellphoneAttestation(int cellphoneAttestation) {
            this.cellphoneAttestation = cellphoneAttestation;
        }

        public int getRealNameAuthentication() {
            return realNameAuthentication;
        }

        public void setRealNameAuthentication(int realNameAuthentication) {
            this.realNameAuthentication = realNameAuthentication;
        }

        public int getOperator() {
            return operator;
        }

        public void setOperator(int operator) {
            this.operator = operator;
        }

        public int getBankCardAttestation() {
            return bankCardAttestation;
        }

        public void setBankCardAttestation(int bankCardAttestation) {
            this.bankCardAttestation = bankCardAttestation;
        }

        public int getWhetherApplyForLoans() {
            return whetherApplyForLoans;
        }

        public void setWhetherApplyForLoans(int whetherApplyForLoans) {
            this.whetherApplyForLoans = whetherApplyForLoans;
        }
    }
}
