/*
 * Carries the login answer. code and info report the outcome, and LoginActivity treats only "1000"
 * as success before storing the user fields. Every field is a string, vip and readBi included.
 */
package com.example.fivesky.bean;

/**
 * The login and user-info answer.
 */
public class LoginInfoBean {
    private String code;
    private String info;
    private String userName;
    private String nickName;
    private String vip;
    private String readBi;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVip() {
        return vip;
    }

    public String getReadBi() {
        return readBi;
    }
}
