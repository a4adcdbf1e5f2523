/*
 * Builds every endpoint address once, during class initialization. The static block reads
 * Constant.IS_DEBUG_URL to pick three hosts: http debug hosts or https release hosts. It then
 * joins each host with a fixed query or file path to fill the final constants. Those finals are
 * fixed at that moment, so changing IS_DEBUG_URL or the domain fields later leaves every built
 * address unchanged. CHECK_PAY_STATE is the exception: it is a fixed address that never depends on
 * the flag.
 */
package com.xz.gamesdk.config;

/**
 * =========================================
 * 描    述：接口地址
 * =========================================
 */
public class Api {
    /**
     * Left non-final so the static block can assign them. Each value ends with a slash, so an
     * appended query reads as host/?ct=... with no extra separator.
     */
    public static String USER_DOMAIN;
    public static String PAY_DOMAIN;
    public static String LY_DOMAIN;

    public static final String PAY;
    public static final String LOGIN;
    public static final String REGISTER;
    public static final String FIND_PASSWORD;
    public static final String PHONE_LOGIN;
    public static final String PHONE_LOGINCODE;
    public static final String BIND_PHONE;
    public static final String BIND_PHONE_CODE;
    public static final String CHANGE_PASSWORD;
    public static final String BIND_ID;
    public static final String LOGOUT;
    public static final String DATA_ACTIVE;
    public static final String REGISTER_PASSWORD;
    public static final String LOGIN_CHECK;
    public static final String ENTER_DATA;
    public static final String VERIFY_BIND_ID;
    public static final String GET_QQ;
    public static final String CHECK_LOGIN;
    public static final String MAKEPARAM;
    public static final String MAKEORDER;
    public static final String INTERCEPT_URL;
    public static final String INIT_SDK;
    public static final String GET_IMAGE;
    public static final String AGREEMENT_URL;
    public static final String DETECT;
    public static final String IS_BIND_PHONE;
    public static final String ANNOUNCEMENT;
    public static final String KJZF;
    public static final String APLST;
    public static final String FCMIFOPEN;
    public static final String WORKWEIXIN;
    public static final String AUTOLOGIN;
    public static final String PHONELOGIN;
    public static final String UPLOAD;
    public static final String CHANNEL_YH_URL;

    public static final String QUERYORDER;

    static {
        // Read only once, when Api is first touched. Constant.IS_DEBUG_URL must therefore be set
        // before any code refers to Api, or the release hosts stay in force for the whole process.
        if (Constant.IS_DEBUG_URL) {
            USER_DOMAIN = "http://api.debug.example/";
            PAY_DOMAIN = "http://fu.debug.example/";
            LY_DOMAIN = "http://mix.debug.example/";
        } else {
            USER_DOMAIN = "https://wan.release.example/";
            PAY_DOMAIN = "https://fu.release.example/";
            LY_DOMAIN = "https://mix.release.example/";
        }

        // Example: in release mode PAY is the release payment host followed by ?ct=qian; in debug
        // mode the same query goes to the http debug payment host.
        PAY = PAY_DOMAIN + "?ct=qian";

        LOGIN = USER_DOMAIN + "?ct=user&ac=login";

        // REGISTER and PHONE_LOGIN build the same ac=reg address, so both names reach one
        // endpoint.
        REGISTER = USER_DOMAIN + "?ct=user&ac=reg";

        FIND_PASSWORD = USER_DOMAIN + "?ct=user&ac=resetPwd";

        //手机注册
        PHONE_LOGIN = USER_DOMAIN + "?ct=user&ac=reg";
        //手机登录，获取验证码接口
        PHONE_LOGINCODE = USER_DOMAIN + "?ct=user&ac=verity";

        BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=bind";
        BIND_PHONE_CODE = USER_DOMAIN + "?ct=safe&ac=verity";

        CHANGE_PASSWORD = USER_DOMAIN + "?ct=safe&ac=modifyPwd";

        BIND_ID = USER_DOMAIN + "?ct=safe&ac=realAuth";

        LOGOUT = USER_DOMAIN + "?ct=safe&ac=quit";

        DATA_ACTIVE = USER_DOMAIN + "?ct=user&ac=active";

        REGISTER_PASSWORD = USER_DOMAIN + "?ct=user&ac=init";

        // Unlike most entries, this appends a file name rather than a ?ct= query to the user host.
        LOGIN_CHECK = USER_DOMAIN + "time.php";

        ENTER_DATA = USER_DOMAIN + "?ct=user&ac=role";

        VERIFY_BIND_ID = USER_DOMAIN + "?ct=safe&ac=isRealAuth";

        GET_QQ = USER_DOMAIN + "?ct=safe&ac=qqGroup";

        // Same query string as LOGIN, but on the LY host, so the two constants point at different
        // servers.
        CHECK_LOGIN = LY_DOMAIN + "?ct=user&ac=login";

        MAKEPARAM = LY_DOMAIN + "?ct=pay&ac=makeParam";


        MAKEORDER = LY_DOMAIN + "?ct=pay&ac=makeOrder";

        // Ends with package_name= so callers append the package name directly. AGREEMENT_URL ends
        // with game_id= and is meant to be extended the same way.
        INTERCEPT_URL = LY_DOMAIN + "?ct=other&ac=oppo&package_name=";

        INIT_SDK = USER_DOMAIN + "?ct=construct&ac=init";

        GET_IMAGE = USER_DOMAIN + "?ct=construct&ac=image";

        AGREEMENT_URL = USER_DOMAIN + "?ct=jump&ac=useryinsi&game_id=";

        DETECT = USER_DOMAIN + "?ct=user&ac=detect";

        IS_BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=isBind";

        ANNOUNCEMENT = USER_DOMAIN + "?ct=construct&ac=announcement";

        KJZF = PAY_DOMAIN + "?ct=kjFu&ac=makeOrder";

        APLST = USER_DOMAIN + "?ct=user&ac=aplst";

        FCMIFOPEN = USER_DOMAIN + "?ct=user&ac=fcmIfOpen";

        WORKWEIXIN= USER_DOMAIN + "?ct=construct&ac=workweixin";

        AUTOLOGIN = USER_DOMAIN + "?ct=user&ac=autoLogin";

        PHONELOGIN = USER_DOMAIN + "?ct=user&ac=phoneLogin";

        UPLOAD = USER_DOMAIN + "?ct=adFeedback&ac=upload";

        // Another file name appended to the user host instead of a query.
        CHANNEL_YH_URL = USER_DOMAIN + "yinghe_yh.html";

        // Order lookup sits on the LY host beside MAKEPARAM and MAKEORDER, not on PAY_DOMAIN,
        // where PAY and KJZF live.
        QUERYORDER = LY_DOMAIN + "?ct=pay&ac=queryOrder";
    }

    // 查询支付结果的接口
    public static final String CHECK_PAY_STATE = "https://fu.paycheck.example/?ct=pay&ac=adPayCpResultAction&cp_order_num=";
}
