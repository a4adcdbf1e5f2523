/*
 * Holds role and server fields as strings, plus the int dataType, which stays 0 unless a caller
 * assigns it.
 */
package com.xz.gamesdk.bean;

/**
 * =========================================
 * 描    述：角色数据
 * =========================================
 */
public class UserExtraData {

    public int dataType;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String updateTime;
    public String uId;
}
