/*
 * Handles the channel side of the SDK: login with an update check, logout, payment gated by
 * real-name status, exit, and the follow-up work after a login result. Most lifecycle hooks do
 * nothing. Every method reads or writes shared state on the SQGameSDK singleton, mainly userBean
 * and gameParams. onLoginResult starts the float menu and the timer, then sends the anti-addiction
 * request whose response sets needAuth, which pay later reads to decide whether a real-name check
 * must come first. logout undoes the login side by hiding the menu, stopping the timer and
 * removing the stored SDKTOKEN.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SDKLoginManager;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.AnnouncementDialog;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.DownApkDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.SdkExitDialog;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.MyTask;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.TimerUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道具体实现类
 */
public class SQChannel implements ISDK {
    @Override
    public void initSdk(Activity act) {

    }

    @Override
    public void login(Activity act, ApiCallback loginCallback) {
        // An update is offered only when upurl is non-empty and upvs is numerically greater than
        // packageVersion. For example, upvs "12" against packageVersion "10" shows DownApkDialog
        // and skips checkLogin entirely. Both strings must parse as decimal integers, or
        // Integer.parseInt throws NumberFormatException. When upurl is empty the && short-circuits
        // and neither string is parsed.
        if (!TextUtils.isEmpty(SQGameSDK.getInstance().upurl) &&
                Integer.parseInt(SQGameSDK.getInstance().upvs) >
                        Integer.parseInt(SQGameSDK.getInstance().gameParams.packageVersion)) {
            DownApkDialog dialog = new DownApkDialog(act, SQGameSDK.getInstance().upurl);
            dialog.show();
        } else {
            SDKLoginManager.checkLogin(act, loginCallback);

            // The flag is cleared before the dialog is shown, so later login calls in the same
            // process never show the announcement again, even when announce is still 1.
            if (SQGameSDK.getInstance().announce == 1 && SQGameSDK.getInstance().isFirstAnnounce) {
                SQGameSDK.getInstance().isFirstAnnounce = false;
                AnnouncementDialog dialog = new AnnouncementDialog(act);
                dialog.show();
            }
        }
    }

    @Override
    public void logout(Activity act, LogoutCallback logoutCallback) {
        // Logout sends the current uid and sdkToken, so userBean must already be filled by an
        // earlier login.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.LOGOUT, map, new ProgressDialog(act), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Cleanup runs only after the server reports success; on failure or error the
                // menu, the timer and the saved token are left as they were.
                FloatMenuManager.getInstance().hideFloatMenu();
                TimerUtils.getInstance().stop();
                SPUtils.getInstance().remove("SDKTOKEN");

                // The callback may be null, in which case the cleanup above still runs.
                if (logoutCallback != null) {
                    logoutCallback.onLogout();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            // Exceptions are not reported here, and neither cleanup nor the callback runs.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void submitExtraData(Activity act, UserExtraData bean) {

    }

    /**
     * needAuth is written by the response handler in checkAntiAddiction, so the branch taken
     * reflects the last anti-addiction response received. When needAuth is 1, the server is asked
     * for real_auth before any payment page opens.
     */
    @Override
    public void pay(Activity act, PayParams bean) {
        //是否需要实名认证
        if (SQGameSDK.getInstance().needAuth == 1) {
            //验证绑定身份证
            Map<String, String> map = new HashMap<>();
            map.put("uid", SQGameSDK.getInstance().userBean.uid);
            map.put("token", SQGameSDK.getInstance().userBean.sdkToken);

            OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map ,new NetCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    //是否已实名认证
                    if (responseBean.jsonObj.optInt("real_auth") == 1) {
                        // auth is recorded on userBean before the payment page opens. Any other
                        // real_auth value, including a missing field that optInt reads as 0, shows
                        // BindIdDialog instead, and no payment page is opened.
                        SQGameSDK.getInstance().userBean.auth = true;
                        sqPay(act, bean);
                    } else {
                        BindIdDialog dialog = new BindIdDialog(act);
                        dialog.show();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show("网络异常，请稍后重试");
                }
            });
        } else {
            sqPay(act, bean);
        }
    }

    @Override
    public void exit(Activity act, SdkExitCallBack sdkExitCallBack) {
        // The exit callback is handed to the dialog; exit itself only shows that dialog.
        SdkExitDialog exitDialog = new SdkExitDialog(act);
        exitDialog.setSDKExitCallBack(sdkExitCallBack);
        exitDialog.show();
    }

    @Override
    public void onLoginResult(Activity act, ResponseBean bean) {
        // The menu and the timer start here, and logout reverses both of these steps.
        FloatMenuManager.getInstance().showFloatMenu(act);
        TimerUtils.getInstance().start();

        updateAplst(bean);
        checkAntiAddiction(bean);

        // A user whose userBean.phone is false is prompted to bind a phone on every login result.
        if (!SQGameSDK.getInstance().userBean.phone) {
            BindPhoneDialog dialog = new BindPhoneDialog(act);
            dialog.show();
        }
    }

    /**
     * This and the other empty hooks do nothing for this channel, yet SQCore still forwards each
     * call here.
     */
    @Override
    public void onAgreementAccept() {

    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onRestart(Activity act) {

    }

    @Override
    public void onNewIntent(Activity act, Intent newIntent) {

    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity act, Bundle bundle) {

    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and grantResults is not checked. uuid and deviceImei
        // are re-read and getOAID is called after that request, whatever the user chose.
        if (requestCode == 100) {
            SQGameSDK.getInstance().gameParams.uuid = DeviceUtils.getUUID();
            SQGameSDK.getInstance().gameParams.deviceImei = DeviceUtils.getIMEI();

            SQGameSDK.getInstance().getOAID();
        }
    }

    @Override
    public void appOnCreate(Application application) {

    }

    @Override
    public void appAttachBaseContext(Context base) {

    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void appOnTerminate(Application application) {

    }

    /**
     * 打开支付页面
     * @param act Activity类
     * @param bean PayParams类
     */
    private void sqPay(Activity act, PayParams bean) {
        // PayActivity receives everything as string-keyed extras: uid and game fields come from
        // SQGameSDK, and role and order fields come from the PayParams bean. The package_name
        // extra is filled from gameParams.channelName.
        Intent intent = new Intent();
        intent.setClass(act, PayActivity.class);
        intent.putExtra("uid", SQGameSDK.getInstance().userBean.uid);
        intent.putExtra("game_id", SQGameSDK.getInstance().gameParams.gameId);
        intent.putExtra("package_name", SQGameSDK.getInstance().gameParams.channelName);
        intent.putExtra("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
        intent.putExtra("server_id", bean.serverId);
        intent.putExtra("role_id", bean.roleId);
        intent.putExtra("role_name", bean.roleName);
        intent.putExtra("role_level", bean.roleLevel);
        intent.putExtra("cp_order_num", bean.cpOrderNum);
        intent.putExtra("total_fee", bean.totalFee);
        intent.putExtra("ext", bean.ext);
        act.startActivity(intent);
    }

    /**
     * 新注册用户时启动上报任务
     * @param bean ResponseBean类
     */
    private void updateAplst(ResponseBean bean) {
        try {
            // Only a response flagged isRegister starts MyTask. Exceptions are caught and printed,
            // so onLoginResult still goes on to checkAntiAddiction afterwards.
            if (bean.isRegister) {
                MyTask task = new MyTask();
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 防沉迷
     * @param bean 网络报文类
     */
    private void checkAntiAddiction(ResponseBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        map.put("channel_id", SQGameSDK.getInstance().gameParams.channelId);
        map.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        map.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
        map.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
        map.put("uuid", SQGameSDK.getInstance().gameParams.uuid);
        map.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", SQGameSDK.getInstance().gameParams.oaid);
        // sign must be the last entry. It is computed from key followed by the string that
        // Arrays.sort builds from the map at this moment, so sign itself is not part of that
        // string. Any field added after this entry would be sent but not covered by the signature.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        OkHttpUtils.getInstance().post(Api.FCMIFOPEN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // needAuth is overwritten on each success and later read by pay. On failure or
                // error it keeps its previous value. The opt value and the response message go to
                // CommonUtils.disposeOpt.
                SQGameSDK.getInstance().needAuth = response.jsonObj.optInt("need_auth");

                // 处理防沉迷
                int opt = response.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, response.msg);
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
