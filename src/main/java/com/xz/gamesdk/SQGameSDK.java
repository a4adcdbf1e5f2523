/*
 * Holds the SDK's shared state as a lazily created singleton and routes the game's calls to the
 * SQCore, SQMedia and SQExtraRP plugins. init gathers device, package and channel data into
 * gameParams and may ask for permissions. Then getOAID resolves the OAID and calls initAll, which
 * on its first run posts the signed init and activation requests and starts the plugins.
 * onLoginResult fills userBean, which submitExtraData needs before it reports a role to the
 * server. init, login, pay and sdkExit record the current activity; logout and the argument-free
 * lifecycle methods do nothing until one has been recorded.
 */
package com.xz.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.plugin.SQCore;
import com.xz.gamesdk.plugin.SQExtraRP;
import com.xz.gamesdk.plugin.SQMedia;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.ui.view.MyFloatView;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQGameSDK {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SQGameSDK instance;
    /**
     * Null until init runs; every request map built here and in SDKLoginManager reads from it, so
     * init must come before them.
     */
    public GameParams gameParams;
    /**
     * Null until onLoginResult runs; submitExtraData skips its server report while it is null.
     */
    public UserBean userBean;
    /**
     * Last activity given to init, login, pay or sdkExit; logout, the lifecycle forwarders,
     * getOAID and the plugin calls use it.
     */
    private Activity activity;
    /**
     * announce and dt are copied from the init reply by initSdk; each stays 0 until a reply
     * arrives, and is 0 when its key is absent.
     */
    public int state, announce, needAuth, dt;
    /**
     * Copied from the init reply by initSdk; null before the first successful reply, and an empty
     * string when the reply lacks the key.
     */
    public String kfQq, imageCode, edition, idNo, upurl, upvs, fcmNewsUrl;
    public boolean isFirstAnnounce = true;
    /**
     * Also copied from the init reply as ints; each is 0 until then, and 0 when its key is
     * missing.
     */
    public int kfSwitch, jrtt, kuaishou, bdxxl, gdt, jrttcallback, kuaishoucallback, bdxxlcallback, gdtcallback;
    /**
     * Set by initAll on its first run, so the init and activation requests and plugin setup happen
     * once per instance however often init is called.
     */
    public boolean isFirstInit = false;

    private SQGameSDK() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static SQGameSDK getInstance() {
        if (instance == null) {
            synchronized (SQGameSDK.class) {
                if (instance == null) {
                    instance = new SQGameSDK();
                }
            }
        }
        return instance;
    }

    //sdk初始化
    public void init(Activity act, String gameId, String key) {
        // Only the activity is used; the game id and key are read by init(Activity) through
        // CommonUtils.getMetaData.
        init(act);
    }

    public void init(Activity act) {
        // Recorded first, because getOAID and initAll pass this activity to the OAID lookup and to
        // the plugins.
        activity = act;

        gameParams = new GameParams();
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("SQ_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("SQ_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("SQ_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("SQ_SDK_VERSION");
        gameParams.oaid = SPUtils.getInstance().getString("SPOAID");
        Map<String, String> map = CommonUtils.getChannelMsg();
        gameParams.channelName = map.get("channelName");
        gameParams.channelId = map.get("channelId");

        // If either value from getChannelMsg is empty, both are replaced from meta-data, so a name
        // and an id from different sources are never paired here; a name with an empty id, for
        // example, gives meta-data for both.
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("SQ_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("SQ_CHANNEL_ID");
        }

        //从媒体插件获取渠道名
        String media = SQMedia.getInstance().getChannel(act);
        // A non-empty SQMedia channel overrides only the name; channelId keeps the value chosen
        // above.
        if(!TextUtils.isEmpty(media))
            gameParams.channelName = media;

        //低于安卓6.0的手机
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        } else {
            // Every branch below reads uuid and IMEI and calls getOAID, except the confirm button,
            // which only starts a permission request for the missing entries.
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(act, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (deniedList.isEmpty()) {
                //已授予所需权限
                gameParams.uuid = DeviceUtils.getUUID();
                gameParams.deviceImei = DeviceUtils.getIMEI();
                getOAID();
            } else {
                //元数据未关闭申请时，申请未授予的权限
                String isRequest = CommonUtils.getMetaData("SQ_REQUEST_PERMISSION");
                // Meta-data value "0" turns requesting off: the ids are read with whatever
                // permissions are held, and init goes on without a prompt.
                if (!TextUtils.isEmpty(isRequest) && "0".equals(isRequest)) {
                    gameParams.uuid = DeviceUtils.getUUID();
                    gameParams.deviceImei = DeviceUtils.getIMEI();
                    getOAID();
                } else {
                    String[] deniedPermissions = deniedList.toArray(new String[0]);
                    // The request's result, or the dialog's refusal, goes on to getOAID and so
                    // to initAll.
                    PermissionDesDialog dialog = new PermissionDesDialog(act);
                    dialog.setOnClickPermissionDesListener(new PermissionDesDialog.OnClickPermissionDesListener() {
                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(act, deniedPermissions, 100);
                        }

                        @Override
                        public void onCancel() {
                            // Declining the explanation goes on with init without the missing
                            // permissions.
                            gameParams.uuid = DeviceUtils.getUUID();
                            gameParams.deviceImei = DeviceUtils.getIMEI();
                            getOAID();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }


    //登陆方法
    public void login(Activity act, ApiCallback callback) {
        // Records the activity so logout and the lifecycle forwarders reach the current one.
        activity = act;
        SQCore.getInstance().login(act, callback);
    }

    //提交游戏角色信息
    public void submitExtraData(UserExtraData bean) {
        // The plugin gets the role data whenever an activity is known, even before any login.
        if(activity != null)
            SQCore.getInstance().submitExtraData(activity, bean);

        // userBean is set only by onLoginResult. Before a login there is no uid, so no server
        // report goes out.
        if (userBean == null) return;
        // Role fields go in before sign, which is computed once from the game key and the map as
        // it stands; a field put after it would not count toward it.
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);

        map.put("server_id", bean.serverId);
        map.put("server_name", bean.serverName);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("update_time", bean.updateTime);

        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("package_name", gameParams.channelName);
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));

        // The reply is ignored, and a failed report is not retried.
        OkHttpUtils.getInstance().post(Api.ENTER_DATA, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    //支付
    public void pay(Activity act, PayParams params) {
        activity = act;
        SQCore.getInstance().pay(act, params);
    }

    //注销账号
    public void logout(LogoutCallback callback) {
        // With no recorded activity nothing happens, and the callback is never called.
        if(activity != null)
            SQCore.getInstance().logout(activity, callback);
    }

    //游戏退出
    public void sdkExit(Activity act, SdkExitCallBack exitCallback) {
        activity = act;
        SQCore.getInstance().exit(act, exitCallback);
    }

    public LogoutCallback onLogoutCallback;

    public void setOnLogoutCallback(LogoutCallback callback) {
        onLogoutCallback = callback;
    }

    /**
     * Needs init to have set gameParams and activity. A cached OAID goes straight to initAll;
     * otherwise the lookup runs asynchronously, and each of its outcomes ends in initAll.
     */
    public void getOAID() {
        if (!TextUtils.isEmpty(gameParams.oaid)) {
            initAll();
        } else {
            DeviceID.getOAID(activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    // An empty result is neither cached nor stored, so this run keeps the OAID
                    // that init read, and the next init looks it up again.
                    if (!TextUtils.isEmpty(oaid)) {
                        SPUtils.getInstance().put("SPOAID", oaid);
                        gameParams.oaid = oaid;
                    }
                    initAll();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    // The fallback is cached as well, so the next init finds a non-empty SPOAID
                    // and goes straight to initAll without retrying the lookup.
                    SPUtils.getInstance().put("SPOAID", "000000000000");
                    gameParams.oaid = "000000000000";
                    initAll();
                }
            });
        }
    }

    private void initAll() {
        // Repeated init calls each end here, so the flag stops the requests and plugin setup from
        // running twice.
        if (isFirstInit) {
            return;
        }
        isFirstInit = true;
        initSdk();
        activate();

        // Plugin setup needs an activity; init sets it, so this is skipped only if none was given.
        if (activity != null) {
            SQCore.getInstance().initSdk(activity);
            SQMedia.getInstance().initSdk(activity);
        }
    }

    //获取sdk的信息
    private void initSdk() {
        // Device, network and package data for the init endpoint, whose reply carries the settings
        // stored below.
        Map<String, String> map = new HashMap<>();
        map.put("device_type", gameParams.deviceType);
        //手机唯一码
        map.put("device_id", gameParams.deviceImei);
        //手机型号
        map.put("device_name", gameParams.deviceName);
        //手机版本
        map.put("device_version", gameParams.deviceVersion);

        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("wifi_name", NetworkUtils.getWifiName());
        map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", gameParams.oaid);

        // As in the other requests, sign is put last so it covers every field above.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));

        OkHttpUtils.getInstance().post(Api.INIT_SDK, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // optString and optInt give "" and 0 for a missing key, so a key absent from the
                // reply leaves "" or 0 in its field.
                kfQq = bean.jsonObj.optString("kf_qq");
                imageCode = bean.jsonObj.optString("image_code");
                edition = bean.jsonObj.optString("edition");
                dt = bean.jsonObj.optInt("dt");
                announce = bean.jsonObj.optInt("announce");
                idNo = bean.jsonObj.optString("id_no");
                upurl = bean.jsonObj.optString("upurl");
                upvs = bean.jsonObj.optString("upvs");
                fcmNewsUrl = bean.jsonObj.optString("fcmnewsurl");
                kfSwitch = bean.jsonObj.optInt("kf_switch");

                jrtt = bean.jsonObj.optInt("jrtt");
                jrttcallback = bean.jsonObj.optInt("jrttcallback");
                kuaishou = bean.jsonObj.optInt("kuaishou");
                kuaishoucallback = bean.jsonObj.optInt("kuaishoucallback");
                bdxxl = bean.jsonObj.optInt("bdxxl");
                bdxxlcallback = bean.jsonObj.optInt("bdxxlcallback");
                gdt = bean.jsonObj.optInt("gdt");
                gdtcallback = bean.jsonObj.optInt("gdtcallback");
            }

            // On failure or error the settings keep their initial values: null for strings and 0
            // for ints.
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    //发送激活事件
    private void activate() {
        // The activation is posted on each initAll until one succeeds and sets this flag through
        // SPUtils; after that it is skipped for as long as the stored flag remains.
        boolean isActivate = SPUtils.getInstance().getBoolean("activate", false);
        LogUtils.e("activate===" + isActivate);
        if (!isActivate) {
            Map<String, String> map = new HashMap<>();
            map.put("device_type", gameParams.deviceType);
            map.put("device_id", gameParams.deviceImei);
            map.put("device_name", gameParams.deviceName);
            map.put("device_version", gameParams.deviceVersion);

            map.put("uuid", gameParams.uuid);
            map.put("channel_id", gameParams.channelId);
            map.put("package_name", gameParams.channelName);
            map.put("package_version", gameParams.packageVersion);
            map.put("sdk_version", gameParams.sdkVersion);

            map.put("game_id", gameParams.gameId);
            map.put("time", CommonUtils.getCurrentTime());
            map.put("wifi_name", NetworkUtils.getWifiName());
            map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
            map.put("extra", CommonUtils.getExtraData());
            map.put("oaid", gameParams.oaid);

            map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
            OkHttpUtils.getInstance().post(Api.DATA_ACTIVE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean response) {
                    // Only success sets the flag; failures and errors leave it false, so the next
                    // initAll sends again.
                    SPUtils.getInstance().put("activate", true);
                }

                @Override
                public void onFail(int code, String msg) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    //登录回调
    public void onLoginResult(ResponseBean bean) {
        //把bean对象转为userBean
        userBean = new UserBean();
        // Missing code, uid or sdk_token become empty strings and a missing auth becomes false,
        // while a missing phone is taken as true through the explicit default.
        userBean.code = bean.jsonObj.optString("code");
        userBean.uid = bean.jsonObj.optString("uid");
        userBean.sdkToken = bean.jsonObj.optString("sdk_token");
        userBean.auth = bean.jsonObj.optBoolean("auth");
        userBean.phone = bean.jsonObj.optBoolean("phone", true);

        // Plugins hear of the login only when an activity is known; userBean is set either way.
        if(activity != null){
            SQCore.getInstance().onLoginResult(activity, bean);
            SQMedia.getInstance().onLoginResult(activity, bean);
        }

        // Only replies flagged as new registrations are reported to SQMedia as registrations.
        if (bean.isRegister) {
            SQMedia.getInstance().reportRegister();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The argument-free forwarders use the activity recorded by init, login, pay or sdkExit and do
     * nothing before one is recorded; each passes it to the matching overload that takes an
     * Activity.
     */
    public void onStart() {
        if (activity != null)
            SQGameSDK.getInstance().onStart(activity);
    }

    public void onResume() {
        if (activity != null)
            SQGameSDK.getInstance().onResume(activity);
    }

    public void onPause() {
        if (activity != null)
            SQGameSDK.getInstance().onPause(activity);
    }

    public void onStop() {
        if (activity != null)
            SQGameSDK.getInstance().onStop(activity);
    }

    public void onDestroy() {
        if (activity != null)
            SQGameSDK.getInstance().onDestroy(activity);
    }

    public void onRestart() {
        if (activity != null)
            SQGameSDK.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent newIntent) {
        if (activity != null)
            SQGameSDK.getInstance().onNewIntent(activity, newIntent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activity != null)
            SQGameSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null)
            SQGameSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activity != null)
            SQGameSDK.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onCreate(Activity act) {
        SQCore.getInstance().onCreate(act);
    }

    public void onStart(Activity act) {
        SQCore.getInstance().onStart(act);
    }

    /**
     * Resume and pause also go to SQMedia; the other activity events reach SQCore only.
     */
    public void onResume(Activity act) {
        SQCore.getInstance().onResume(act);
        SQMedia.getInstance().reportResume(act);
    }

    public void onPause(Activity act) {
        SQCore.getInstance().onPause(act);
        SQMedia.getInstance().reportPause(act);
    }

    public void onStop(Activity act) {
        SQCore.getInstance().onStop(act);
    }

    public void onDestroy(Activity act) {
        SQCore.getInstance().onDestroy(act);
    }

    public void onRestart(Activity act) {
        SQCore.getInstance().onRestart(act);
    }

    public void onNewIntent(Activity act, Intent newIntent) {
        SQCore.getInstance().onNewIntent(act, newIntent);
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        SQCore.getInstance().onConfigurationChanged(act, newConfig);
    }

    public void onSaveInstanceState(Activity act, Bundle outState) {
        SQCore.getInstance().onSaveInstanceState(act, outState);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        SQCore.getInstance().onWindowFocusChanged(act, hasFocus);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        SQCore.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        SQCore.getInstance().onRequestPermissionResult(act, requestCode, permissions, grantResults);
    }

    /**
     * onCreate is the only application event that also reaches SQMedia; the rest go to SQCore
     * only.
     */
    public void appOnCreate(Application app) {
        SQCore.getInstance().appOnCreate(app);
        SQMedia.getInstance().appOnCreate(app);
    }

    public void appAttachBaseContext(Context base) {
        SQCore.getInstance().appAttachBaseContext(base);
    }

    public void appOnConfigurationChanged(Application app, Configuration newConfig) {
        SQCore.getInstance().appOnConfigurationChanged(app, newConfig);
    }

    public void appOnTerminate(Application app) {
        SQCore.getInstance().appOnTerminate(app);
    }

    //协议同意
    public void onAgreementAccept() {
        // Agreement acceptance reaches SQCore and is reported to SQMedia as a privacy status.
        SQCore.getInstance().onAgreementAccept();
        SQMedia.getInstance().reportPrivacyStatus();
    }

    //发送媒体支付上报
    public void onReportPay(int money) {
        // Pay reports, debug points and order checks are handled by SQMedia alone.
        SQMedia.getInstance().reportPay(money);
    }

    //发送媒体debug打点
    public void onReportDebug() {
        SQMedia.getInstance().reportDebug();
    }

    //查询debug打点事件是否执行
    public boolean onReportDebugModel() {
        return SQMedia.getInstance().isReportDebugModel();
    }

    public boolean onReportBack() {
        return SQMedia.getInstance().isReportBack();
    }

    //检查订单状态
    public void checkPayState(String outTradeNo) {
        SQMedia.getInstance().checkPayState(outTradeNo);
    }

    //设置视图点击埋点
    public void setViewClick(Activity act, View view, MyFloatView myFloatView) {
        // View click tracking is the only call routed to SQExtraRP.
        SQExtraRP.getInstance().setViewClick(act, view, myFloatView);
    }
}
