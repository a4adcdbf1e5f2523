/*
 * Sends channel logins and payments to the SDK server. checkLogin verifies a channel uid and token
 * and reports the result to SQGameSDK and the caller. checkPay creates an order and then either
 * opens the SDK's PayActivity or returns the response to the caller. Both build a map from
 * SQGameSDK's gameParams, add time and an MD5 sign, and post it through OkHttpUtils. gameParams
 * must be set before either call, and checkPay also needs a logged-in userBean.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelManager {
    private static volatile ChannelManager instance;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * keeps two threads that both saw null from creating two instances.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * loginCallback gets bean.data on success, or a code and message on failure, with -1 standing
     * for a network error.
     */
    public void checkLogin(String appUid, String appToken, ApiCallback loginCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        params.put("app_uid", appUid);
        params.put("app_token", appToken);
        params.put("device_type", SQGameSDK.getInstance().gameParams.deviceType);
        params.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
        params.put("uuid", SQGameSDK.getInstance().gameParams.uuid);
        params.put("channel_id", SQGameSDK.getInstance().gameParams.channelId);
        params.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        params.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
        params.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);
        // time must be put before sign so that it is among the fields handed to Arrays.sort.
        params.put("time", CommonUtils.getCurrentTime());
        // The sign is the MD5 string of gameParams.key followed by what Arrays.sort returns for
        // the map, so it must be the last put; a field added after this line is not part of that
        // string.
        params.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(params)));
        OkHttpUtils.getInstance().post(Api.CHECK_LOGIN, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // SQGameSDK receives the whole bean before the caller's callback, which gets only
                // bean.data.
                SQGameSDK.getInstance().onLoginResult(bean);
                loginCallback.onSuccess(bean.data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                loginCallback.onFailure(code, msg);
            }

            @Override
            public void onError(Exception e) {
                // Transport errors have no server code, so the caller gets -1 with the same text
                // that is shown.
                ToastUtils.show("网络异常，请稍后重试");
                loginCallback.onFailure(-1, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * The result reaches checkCallback only when the order succeeds and does not open PayActivity;
     * failures show a toast only.
     */
    public void checkPay(Activity act, PayParams bean, ChannelCheckCallback checkCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        params.put("channel_id", SQGameSDK.getInstance().gameParams.channelId);
        // userBean.uid is read directly, so a user must be logged in first.
        params.put("uid", SQGameSDK.getInstance().userBean.uid);
        params.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        params.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
        params.put("server_id", bean.serverId);
        params.put("role_id", bean.roleId);
        params.put("role_name", bean.roleName);
        params.put("role_level", bean.roleLevel);
        params.put("cp_order_num", bean.cpOrderNum);
        params.put("total_fee", bean.totalFee);
        params.put("ext", bean.ext);
        params.put("version", CommonUtils.getMetaData("SQ_PAY_VERSION"));
        params.put("time", CommonUtils.getCurrentTime());
        params.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(params)));
        OkHttpUtils.getInstance().post(Api.MAKEORDER, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                try {
                    // optString returns an empty string instead of throwing when pt_order_num is
                    // absent.
                    String ptOrderNum = response.jsonObj.optString("pt_order_num");
                    // A case-insensitive match between pt_order_num and the MD5 string of the
                    // channel name chooses the SDK's own PayActivity; any other value sends the
                    // response to checkCallback.
                    if (EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.channelName).equalsIgnoreCase(ptOrderNum)) {
                        // The extras repeat the fields sent to the server, but the channel id is
                        // placed under union_channel rather than channel_id, so anyone reading the
                        // Intent must use that key.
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
                        intent.putExtra("union_channel", SQGameSDK.getInstance().gameParams.channelId);
                        act.startActivity(intent);
                    } else {
                        checkCallback.onSuccess(response);
                    }
                } catch (Exception e) {
                    // Any exception here, for example from a null jsonObj or from startActivity,
                    // is printed, and neither the activity nor checkCallback is reached.
                    e.printStackTrace();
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
    }


    /**
     * Receives the order response whenever checkPay does not open PayActivity itself.
     */
    public interface ChannelCheckCallback {
        void onSuccess(ResponseBean response);
    }
}
