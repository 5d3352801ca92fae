/*
 * Data holder for a response with code, msg and a data object that names the other party's
 * username, nickname and icon. Every field has a getter and a setter, a shape that a JSON mapper
 * can fill by field name.
 */
package com.hyphenate.easeui.model;

/**
 * selectCommunicationMessage 的返回：对方的环信 id、昵称和头像
 */
public class GetHXusername {
    private String code;
    private String msg;
    private DataBean data;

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

    /**
     * Its field names nickName and icon differ from EaseUser's nickname and avatar, so copying
     * between the two must map the names.
     */
    public static class DataBean {
        private String username;
        private String nickName;
        private String icon;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
