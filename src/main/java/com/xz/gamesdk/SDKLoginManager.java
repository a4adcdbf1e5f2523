/*
 * Decides how a player logs in. With a cached token and phone it posts a signed auto-login
 * request; otherwise it shows the register or login dialog, depending on cached account info. A
 * successful auto-login stores the new token, hands the reply to SQGameSDK.onLoginResult and then
 * calls the game's callback. A rejected one clears the token and falls back to the login dialog.
 * checkLogin reads SQGameSDK.gameParams, so SQGameSDK.init must have run first.
 */
package com.xz.gamesdk;

import android.content.Context;
import android.text.TextUtils;

import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SDKLoginManager {

    public static void checkLogin(Context context, ApiCallback callback) {
        String sdkToken = SPUtils.getInstance().getString("SDKTOKEN");
        String phoneCache = SPUtils.getInstance().getString("PHONELOGIN");
        // Both values must be present; a token without a cached phone, for example, goes to the
        // dialog branch.
        if (!TextUtils.isEmpty(sdkToken) && !TextUtils.isEmpty(phoneCache)) {

            //自动登录
            Map<String, String> map = new HashMap<>();
            map.put("token", sdkToken);
            map.put("username", phoneCache);

            map.put("device_type", SQGameSDK.getInstance().gameParams.deviceType);
            map.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
            map.put("uuid", SQGameSDK.getInstance().gameParams.uuid);
            map.put("channel_id",  SQGameSDK.getInstance().gameParams.channelId);
            map.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
            map.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
            map.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);

            map.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
            map.put("extra", CommonUtils.getExtraData());
            map.put("oaid", SQGameSDK.getInstance().gameParams.oaid);
            map.put("time", CommonUtils.getCurrentTime());

            // Put last so the sign covers every field above; it is computed from the game key plus
            // Arrays.sort over the map as it stands.
            map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

            OkHttpUtils.getInstance().post(Api.AUTOLOGIN, map, new ProgressDialog(context), new NetCallback() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    ToastUtils.show("登录成功");
                    // The reply's token replaces the cached one, so the next checkLogin auto-logs
                    // in with it.
                    SPUtils.getInstance().put("SDKTOKEN", bean.jsonObj.optString("sdk_token"));
                    // Runs before callback.onSuccess so SQGameSDK.userBean is already set when the
                    // game reacts, for example by calling submitExtraData.
                    SQGameSDK.getInstance().onLoginResult(bean);
                    callback.onSuccess(bean.data);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(msg);
                    // Removing the token sends later checkLogin calls to the dialog branch until a
                    // new token is stored.
                    SPUtils.getInstance().remove("SDKTOKEN");
                    LoginDialog dialog = new LoginDialog(context, callback);
                    dialog.show();
                }

                // A network error keeps the token; the login dialog lets the user go on.
                @Override
                public void onError(Exception e) {
                    ToastUtils.show("网络异常，请稍后重试");
                    LoginDialog dialog = new LoginDialog(context, callback);
                    dialog.show();
                }
            });


        } else {
            String info = SPUtils.getInstance().getString("accountInfo");
            //判断缓存里面是否有账号信息
            if (TextUtils.isEmpty(info)) {
                //没有信息 打开注册页面
                RegisterDialog dialog = new RegisterDialog(context, callback);
                dialog.show();
            } else {
                //有信息 打开登录页面
                LoginDialog login = new LoginDialog(context, callback);
                login.show();
            }
        }
    }
}
