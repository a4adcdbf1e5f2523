/*
 * Plain holder of order, product, role and server data, all as strings with no defaults, so any
 * unset field is null and totalFee arrives as text, not a number.
 */
package com.xz.gamesdk.bean;

/**
 * =========================================
 * 描    述：支付参数
 * =========================================
 */
public class PayParams {
    public String appStoreId;
    public String callbackUrl;
    public String totalFee;
    public String productNum;
    public String productName;
    public String productId;
    public String productDesc;
    public String uId;
    public String serverName;
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String ext;
    public String version;
    public String cpOrderNum;//cp方传过来的订单号
}
