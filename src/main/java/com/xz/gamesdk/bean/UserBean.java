/*
 * Holds login result fields; phone and auth default to false, while the three strings default to
 * null.
 */
package com.xz.gamesdk.bean;

/**
 * =========================================
 * 描    述：登录后返回的dttp
 * =========================================
 */
public class UserBean {

    public boolean phone;
    public boolean auth;
    public String sdkToken;
    public String uid;
    public String code;
}
