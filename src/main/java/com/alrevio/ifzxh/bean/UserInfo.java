/*
 * Reply envelope for password login, whose data nests two levels deep:
 * getData().getUserVo().getUserId() reaches the user id. Apart from that nesting, it has the same
 * code, msg and paging fields as the other beans.
 */
package com.alrevio.ifzxh.bean;

/**
 * 密码登录的返回（doLogin）
 */
public class UserInfo {

    private String code;
    private String msg;
    /**
     * Each level can be null when the reply omits it, so reading userId means checking data and
     * then userVo first.
     */
    private DataBean data;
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

    public static class DataBean {

        private UserVoBean userVo;
        /**
         * A string flag returned alongside the user; its values are not interpreted in this class.
         */
        private String showCondition;

        public UserVoBean getUserVo() {
            return userVo;
        }

        public void setUserVo(UserVoBean userVo) {
            this.userVo = userVo;
        }

        public String getShowCondition() {
            return showCondition;
        }

        public void setShowCondition(String showCondition) {
            this.showCondition = showCondition;
        }

        /**
         * Only userId is mapped from the user object, so any other keys in that part of the reply
         * are not kept.
         */
        public static class UserVoBean {

            private String userId;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
