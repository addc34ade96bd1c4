/*
 * Carries the four user fields of a login as an event. All four are set once in the constructor
 * and only getters follow. LoginActivity builds it from the login answer with readBi and vip in
 * that order.
 */
package com.example.fivesky.bean;

/**
 * Posted on the EventBus after a login; MeBook shows it.
 */
public class UserEvent {
    private String userName;
    private String nickName;
    private String readBi;
    /**
     * Upper-case, unlike the other fields and unlike LoginInfoBean's vip.
     */
    private String VIP;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReadBi() {
        return readBi;
    }

    public String getVIP() {
        return VIP;
    }

    public UserEvent(String userName, String nickName, String readBi, String VIP) {
        this.userName = userName;
        this.nickName = nickName;
        this.readBi = readBi;
        this.VIP = VIP;
    }
}
