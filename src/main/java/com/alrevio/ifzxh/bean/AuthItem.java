/*
 * Immutable row for the authentication list. An icon resource id, a label and a status string are
 * all set once in the constructor and only read afterwards.
 */
package com.alrevio.ifzxh.bean;

/**
 * 认证列表的一行：图标、名称、认证状态（"0" 未认证，"1" 认证中，"2" 已认证，"3" 认证失败）
 */
public class AuthItem {

    private int image;
    private String title;
    private String code;

    public AuthItem(int image, String title, String code) {
        this.image = image;
        this.title = title;
        this.code = code;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
