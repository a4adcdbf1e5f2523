/*
 * Mutable result holder: isSuc and isRegister start false, code starts at 0, and data, jsonObj and
 * msg start null.
 */
package com.xz.gamesdk.bean;

import org.json.JSONObject;

/**
 * =========================================
 * 描    述：接口返回
 * =========================================
 */
public class ResponseBean {

    public String data;// 用户数据

    public JSONObject jsonObj;

    public boolean isSuc;

    public boolean isRegister;

    public int code;

    public String msg;
}
