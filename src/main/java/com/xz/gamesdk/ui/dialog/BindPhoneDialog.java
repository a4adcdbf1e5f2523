/*
 * Binds a phone number to the current account in two steps. Sending a code posts the phone with
 * type "bind" to Api.BIND_PHONE_CODE and, on success, starts a 60-second countdown on the send
 * button. Binding posts the phone and the typed code to Api.BIND_PHONE, marks the shared userBean
 * as having a phone and closes. Both requests carry uid, token, game id, time and an MD5 sign, and
 * a server refusal only shows its message.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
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
 * 绑定手机
 */
public class BindPhoneDialog extends BaseDialog {

    private TextView usernameTv;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    /**
     * Null until the first code request succeeds; each success starts a new timer and keeps only
     * the latest.
     */
    private CountDownTimer countDownTimer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_phone");
        usernameTv = getView("tv_sbp_username");
        phoneEt = getView("et_sbp_phone");
        codeEt = getView("et_sbp_code");
        sendCodeTv = getView("tv_sbp_send_code");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(getView("btn_sbp_bind"));
    }

    @Override
    protected void initData() {
        // the account last saved at login, else the uid
        String username = CommonUtils.lastSavedUsername();
        usernameTv.setText("账号：" + (username != null ? username : SQGameSDK.getInstance().userBean.uid));
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        // The phone field is read for either button, and each path checks it for emptiness on its
        // own.
        String phoneStr = phoneEt.getText().toString().trim();
        if (viewId == getViewId("tv_sbp_send_code")) {
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("btn_sbp_bind")) {
            String codeStr = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            bindPhoneTask(phoneStr, codeStr);
        }
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after super.dismiss so its ticks stop updating the button of a
        // closed dialog. Nothing is done when no code was ever sent.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCounting() {
        // Runs 60 000 ms in steps of 1000 ms; integer division drops the fraction, so 59 400 ms
        // left shows as "59s重新发送". The button stays disabled while ticks arrive and is enabled
        // again only in onFinish, so no second code can be requested during the count.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                sendCodeTv.setText(millisUntilFinished / 1000 + "s重新发送");
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("phone", phone);
        map.put("type", "bind");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is computed after time is put in, so it covers all other fields; sign itself is
        // never part of its input.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_PHONE_CODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                startCounting();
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

    private void bindPhoneTask(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("phone", phone);
        // The code is sent under the key "verity" as written.
        map.put("verity", code);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_PHONE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // phone on the shared userBean records the bind for later reads in this session;
                // dismiss also cancels any running countdown.
                SQGameSDK.getInstance().userBean.phone = true;
                ToastUtils.show("绑定手机成功");
                dismiss();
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
