/*
 * Holds global flags and string keys used across the SDK. Three flags are mutable statics:
 * IS_DEBUG_URL, which Api reads once while initializing, IS_DEBUG and IS_EXIT. Everything else is
 * a compile-time constant. The SQ_ keys hold their own names as values, while many other keys hold
 * lowercase or camel-case spellings, so code matching stored keys must use the value, not the
 * field name.
 */
package com.xz.gamesdk.config;

public class Constant {
    /**
     * Must be assigned before Api is first used. Once Api has initialized, flipping this has no
     * effect on its already built addresses.
     */
    public static boolean IS_DEBUG_URL = false;// 默认为正式环境，是否是测试环境
    public static boolean IS_DEBUG = false;// 是否打印一些log信息

    /**
     * A compile-time int constant, so the compiler copies it into every class that uses it.
     * Changing it means recompiling those callers too, and the same holds for every static final
     * String here.
     */
    public static final int SUCCESS = 1;

    public static final String ACCOUNTINFO = "accountInfo";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";

    /**
     * Starts true, unlike the two debug flags. It is a public mutable static, so any code can
     * change it at run time.
     */
    public static boolean IS_EXIT = true;


    public static final String SQ_PRIVACY_REQUEST_PERMISSION = "SQ_PRIVACY_REQUEST_PERMISSION";
    public static final String SQ_REQUEST_PERMISSION = "SQ_REQUEST_PERMISSION";
    public static final String SQ_GAME_ID = "SQ_GAME_ID";

    public static final String SQ_EXTRA_RP_CLASS = "SQ_EXTRA_RP_CLASS";


    public static final String SQ_MEDIA_CLASS = "SQ_MEDIA_CLASS";

    public static final String SQ_PAY_VERSION = "SQ_PAY_VERSION";
    public static final String SQ_PACKAGE_VERSION = "SQ_PACKAGE_VERSION";
    public static final String SQ_SDK_VERSION = "SQ_SDK_VERSION";


    public static final String SQ_AQY_APP_ID = "SQ_AQY_APP_ID";

    public static final String SQ_BDXXL_APP_ID = "SQ_BDXXL_APP_ID";
    public static final String SQ_BDXXL_APP_KEY = "SQ_BDXXL_APP_KEY";

    public static final String SQ_GAME_KEY = "SQ_GAME_KEY";

    public static final String SQ_JUMP_MAIN = "SQ_JUMP_MAIN";
    public static final String SQ_JUMP_OTHER_MAIN = "SQ_JUMP_OTHER_MAIN";

    // ------------------------------- 广点通 ----------------------------------
    public static final String SQ_GDT_APP_ID = "SQ_GDT_APP_ID";
    public static final String SQ_GDT_APP_KEY = "SQ_GDT_APP_KEY";

    // ------------------------------- 广告类型 ----------------------------------
    public static final String SQ_CHANNEL_CLASS = "SQ_CHANNEL_CLASS";

    // ------------------------------- 字节跳动 ----------------------------------
    public static final String SQ_TT_APP_ID = "SQ_TT_APP_ID";
    public static final String SQ_TT_APP_CHANNEL = "SQ_TT_APP_CHANNEL";
    // ------------------------------- 快手 ----------------------------------
    public static final String SQ_KS_APP_ID = "SQ_KS_APP_ID";
    public static final String SQ_KS_APP_NAME = "SQ_KS_APP_NAME";
    public static final String SQ_KS_APP_CHANNEL = "SQ_KS_APP_CHANNEL";

    // ------------------------------- 渠道发行上报 ----------------------------------
    public static final String CP_ORDER_NUM = "CP_ORDER_NUM";// 订单号
    public static final String ACTIVATE = "activate";

    /**
     * Shares its name with Api.PHONELOGIN, but this one holds a plain key, not an address, so
     * qualify it with the class when both classes are in scope.
     */
    public static final String PHONELOGIN = "PHONELOGIN";
    public static final String SPIMEI = "SPIMEI";
    public static final String SPOAID = "SPOAID";
    /**
     * Its value is lowercase, while SPIMEI, SPOAID and SPMAC beside it hold uppercase values.
     * String keys are case-sensitive, so the exact value matters.
     */
    public static final String SPUUID = "spuuid";
    public static final String SPMAC = "SPMAC";
    /**
     * CHANNEL_ID holds channelId and SQ_CHANNEL_ID holds its own name, so they are two separate
     * keys. The same split applies to PACKAGE_NAME and SQ_PACKAGE_NAME.
     */
    public static final String CHANNEL_ID = "channelId";
    public static final String PACKAGE_NAME = "packageName";
    public static final String SQ_CHANNEL_ID = "SQ_CHANNEL_ID";

    public static final String SQ_PACKAGE_NAME = "SQ_PACKAGE_NAME";
    public static final String AQY = "aqy";
    public static final String JRTT = "jrtt";
    /**
     * The value is kuaishou, not the field name, so anything stored or compared under this key
     * uses that spelling.
     */
    public static final String KS = "kuaishou";
    public static final String GDT = "gdt";
    public static final String BDXXL = "bdxxl";
    public static final String PRIVACY_OK = "privacyOk";

    public static final String PERMISSIONDES_OK = "permissionDesOk";// 权限
    public static final String PERMISSION_TIME = "permissionTime";// 权限说明最后一次显示时间

    public static final String SDKTOKEN = "SDKTOKEN";
    public static final String TTMK = "ttmk";
    public static final String TTSEM = "ttsem";//搜索
}
