/*
 * Handles guest registration. When it opens, it asks the server for a suggested username and
 * password and fills the two fields. The register button trims both values, has CommonUtils check
 * their format, and passes them to registerTask. registerTask is shared with the account register
 * dialog: it posts a signed request and, on success, saves the account, reports it to SQGameSDK,
 * calls the game's callback and closes the dialog that started it. Three links replace this dialog
 * with the login, account-register or phone-register dialog, each given the same callback.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客快速注册
 */
public class RegisterDialog extends BaseDialog {

    private EditText usernameEt, passwordEt;

    public RegisterDialog(Context context, ApiCallback callback) {
        super(context);
        // The callback goes in the field this class inherits from BaseDialog, and every link
        // passes it on, so the game gets its result whichever dialog finishes.
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_register");
        usernameEt = getView("et_register_username");
        passwordEt = getView("et_register_password");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_register"));
        setOnClick(getView("btn_register_register"));
        setOnClick(getView("tv_account_register"));
        setOnClick(getView("tv_phone_register"));
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign covers only the entries put before it: MD5 of the SDK key followed by the
        // sorted key=value string. A parameter added after this line would be sent but not signed.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER_PASSWORD, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // optString returns an empty string when a key is absent, so the fields are
                // cleared rather than set to null.
                usernameEt.setText(bean.jsonObj.optString("username"));
                passwordEt.setText(bean.jsonObj.optString("password"));
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            // On a transport failure the fields are left as they were and no message is shown.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_register")) {
            new LoginDialog(context, callback).show();
            // The next dialog is shown before this one is dismissed, so there is no moment without
            // a dialog on screen.
            dismiss();
        } else if (viewId == getViewId("tv_account_register")) {
            new AccountRegisterDialog(context, callback).show();
            dismiss();
        } else if (viewId == getViewId("tv_phone_register")) {
            new PhoneRegisterDialog(context, callback).show();
            dismiss();
        } else if (viewId == getViewId("btn_register_register")) {
            String usernameStr = usernameEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();
            // The request is sent only when checkFormat accepts both values; otherwise nothing
            // happens here.
            if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                registerTask(this, context, callback, usernameStr, passwordStr);
            }
        }
    }

    /**
     * 账号注册，游客注册和账号注册共用
     */
    static void registerTask(final BaseDialog dialog, Context context, final ApiCallback callback,
                             final String username, final String password) {
        // Parameters come from the SQGameSDK singleton, so this static method works for any
        // BaseDialog that calls it.
        GameParams gameParams = SQGameSDK.getInstance().gameParams;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // reg_type is fixed at "1" for both guest and account registration.
        map.put("reg_type", "1");
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        // The sign is computed after every other entry, including oaid, so all of them are
        // covered.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // The ProgressDialog passed here is shown while the request runs and is closed by
        // OkHttpUtils before any of the callbacks below.
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The bean is marked as a registration before it reaches onLoginResult, so the SDK
                // gets it already flagged.
                bean.isRegister = true;
                CommonUtils.saveAccountInfo(username, password);
                SQGameSDK.getInstance().onLoginResult(bean);
                callback.onSuccess(bean.data);
                // The dialog closes last, after the account is saved and the game has been called
                // back.
                dialog.dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
