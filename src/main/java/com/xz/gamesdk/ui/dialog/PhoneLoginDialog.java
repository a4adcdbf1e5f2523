/*
 * Lets a player log in with a phone number and an SMS code. Sending a code posts a signed request.
 * If the server accepts it, a 60-second countdown locks the send button. Logging in needs the
 * agreement box ticked and both fields filled, then posts a signed login request. A successful
 * login caches the phone and token, hands the response to the SDK and to the stored ApiCallback,
 * and closes the dialog. The dialog can also switch to account login, passing the same callback
 * on. It cancels any running countdown when dismissed.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登录
 */
public class PhoneLoginDialog extends BaseDialog {

    private EditText phoneEt, codeEt;
    private TextView sendCodeTv;
    private Button loginBtn;
    private CheckBox checkView;
    private TextView agreementTv;

    /**
     * This is set only once a code has been sent and stays null until then, which is why dismiss
     * checks it.
     */
    private CountDownTimer countDownTimer;

    public PhoneLoginDialog(Context context, ApiCallback callback) {
        super(context);
        // Kept in the inherited callback field. It receives the login result and is handed on if
        // the user switches to account login.
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_phone_login");
        phoneEt = getView("et_spl_phone");
        codeEt = getView("et_spl_code");
        sendCodeTv = getView("tv_spl_send_code");
        loginBtn = getView("btn_spl_login");
        checkView = getView("cb_spl_check");
        agreementTv = getView("tv_spl_agreement");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(loginBtn);
        setOnClick(agreementTv);
        setOnClick(getView("tv_sql_phone_login"));
    }

    @Override
    protected void initData() {
        // The agreement box starts unticked each time the dialog opens, so the user must tick it
        // before logging in.
        checkView.setChecked(false);
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        // Prefills the phone saved by an earlier successful login in this dialog. Nothing is set
        // when no value is stored.
        String phoneCache = SPUtils.getInstance().getString("PHONELOGIN");
        if (!TextUtils.isEmpty(phoneCache)) {
            phoneEt.setText(phoneCache);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_spl_send_code")) {
            String phoneStr = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phoneStr);
        } else if (id == getViewId("btn_spl_login")) {
            if (checkView.isChecked()) {
                String phoneStr = phoneEt.getText().toString().trim();
                String codeStr = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                phoneLoginTask(phoneStr, codeStr);
            } else {
                ToastUtils.show("请勾选用户协议");
            }
        } else if (id == getViewId("tv_spl_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (id == getViewId("tv_sql_phone_login")) { // 跳转账号登录
            // The new dialog gets the same callback, so the game still receives the result after
            // the switch. This dialog is dismissed only after the new one is shown.
            LoginDialog loginDialog = new LoginDialog(context, callback);
            loginDialog.show();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling the timer stops further ticks from updating the send button after the dialog
        // is gone.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 验证码
     */
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "phone_login");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is computed last because it covers every entry already in the map: MD5 of the
        // game key followed by the result of Arrays.sort over the parameters. Any parameter added
        // after this line would fall outside the signature.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable.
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

    /**
     * 开始倒计时
     */
    private void startCounting() {
        // Counts down 60 seconds in 1-second steps. CountDownTimer calls onTick right after start,
        // so the send button is disabled at once and stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                // Example: with 59,400 ms left, integer division gives 59, so the text is
                // "59s重新发送". The suffix starts at index 2 and ends at 7, the string's length, so
                // only the suffix turns red and the number keeps its normal colour.
                String countTimeStr = millisUntilFinished / 1000 + "s重新发送";
                String redTimeStr = "s重新发送";
                int index = countTimeStr.indexOf(redTimeStr);
                int end = index + redTimeStr.length();
                SpannableStringBuilder msp = new SpannableStringBuilder(countTimeStr);
                msp.setSpan(new ForegroundColorSpan(Color.RED), index, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(msp);
            }

            @Override
            public void onFinish() {
                // Restores the original label and lets the user request another code.
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    /**
     * 手机登录
     */
    private void phoneLoginTask(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("verity", code);
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONELOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The saved phone is what initData reads to prefill the field next time. The
                // sdk_token from the response is stored beside it.
                SPUtils.getInstance().put("PHONELOGIN", phone);
                SPUtils.getInstance().put("SDKTOKEN", bean.jsonObj.optString("sdk_token"));
                // An empty password is stored because this login uses an SMS code rather than a
                // password.
                CommonUtils.saveAccountInfo(phone, "");
                // The SDK handles the full response before the game's callback gets bean.data, and
                // the dialog closes last.
                SQGameSDK.getInstance().onLoginResult(bean);
                PhoneLoginDialog.this.callback.onSuccess(bean.data);
                PhoneLoginDialog.this.dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // Server rejections are shown to the user. onError does nothing, so a network
                // failure leaves the dialog open with no message.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
