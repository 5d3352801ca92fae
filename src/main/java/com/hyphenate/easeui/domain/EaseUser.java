/*
 * Holds one contact: the username fixed at construction, plus a nickname and an avatar that start
 * as null and are set afterwards.
 */
package com.hyphenate.easeui.domain;

/**
 * 联系人：环信 id、昵称和头像地址
 */
public class EaseUser {
    private String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
