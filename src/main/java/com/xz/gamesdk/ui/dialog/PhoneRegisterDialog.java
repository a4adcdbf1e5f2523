/*
 * Registers a new account with a phone number, an SMS code and a password. When the SDK's
 * imageCode flag is "1", an image captcha is fetched and shown. Its answer must then be entered
 * before an SMS code can be requested, and it is sent with that request. Sending a code starts a
 * 60-second countdown on the send button. Registering checks the agreement box and all fields,
 * then posts a signed request. On success the response is marked as a registration, handed to the
 * SDK and the callback, and saved as account info. The dialog can switch back to account login and
 * cancels any countdown when dismissed.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册
 */
public class PhoneRegisterDialog extends BaseDialog {

    private EditText phoneEt, imageCodeEt, codeEt, passwordEt;
    private View lineView;
    private ImageView imageCodeIv, showPswIv;
    private TextView agreementTv, sendCodeTv;
    private CheckBox checkView;

    /**
     * False at start; each click on the eye icon flips it and swaps the password display and the
     * icon.
     */
    private boolean isShow;
    /**
     * Optional prefill values from the second constructor. Both must be non-empty for initData to
     * use them.
     */
    private String phone, password;

    private CountDownTimer countDownTimer;

    public PhoneRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        setCancelable(false);
    }

    public PhoneRegisterDialog(Context context, ApiCallback callback, String phone, String password) {
        super(context);
        this.callback = callback;
        this.phone = phone;
        this.password = password;
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_phone_register");
        agreementTv = getView("tv_pr_agreement");
        sendCodeTv = getView("tv_pr_send_code");
        phoneEt = getView("et_pr_phone");
        imageCodeEt = getView("et_image_code");
        codeEt = getView("et_pr_code");
        passwordEt = getView("et_pr_password");
        imageCodeIv = getView("iv_image_code");
        showPswIv = getView("iv_pr_show_psw");
        checkView = getView("cb_pr_check");
        lineView = getView("v_line2");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(imageCodeIv);
        setOnClick(showPswIv);
        setOnClick(agreementTv);
        setOnClick(getView("tv_phone_register"));
        setOnClick(getView("btn_pr_register"));
    }

    @Override
    protected void initData() {
        checkView.setChecked(false);
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        // Both values are required. A phone without a password leaves both fields as the layout
        // has them.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            phoneEt.setText(phone);
            passwordEt.setText(password);
        }

        // 是否需要图片验证码
        if ("1".equals(SQGameSDK.getInstance().imageCode)) {
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            // Fetches the first captcha image as soon as the dialog opens, so the image field has
            // something to answer.
            initImageCode();
        } else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_phone_register")) {
            // Opens account login with the same callback, so the game still receives the result,
            // then closes this dialog.
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (id == getViewId("tv_pr_send_code")) {
            String phoneStr = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            // The image answer is only checked for being non-empty here. sendCodeTask reads the
            // field again when it builds the request.
            if ("1".equals(SQGameSDK.getInstance().imageCode)) {
                String photoCodeStr = imageCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(photoCodeStr)) {
                    ToastUtils.show("图片验证码不能为空");
                    return;
                }
            }
            sendCodeTask(phoneStr);
        } else if (id == getViewId("iv_image_code")) {
            // Tapping the image requests a fresh captcha from the server.
            initImageCode();
        } else if (id == getViewId("iv_pr_show_psw")) {
            if (!isShow) {
                isShow = true;
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShow = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShow ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text.
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (id == getViewId("btn_pr_register")) {
            // Checks run in this order: agreement, phone, code, empty password, then the password
            // format rule. Each failure shows one toast and stops before any request is sent.
            if (checkView.isChecked()) {
                String phoneStr = phoneEt.getText().toString().trim();
                String codeStr = codeEt.getText().toString().trim();
                String passwordStr = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtils.show("密码不能为空");
                    return;
                }
                if (!CommonUtils.isPasswordCorrect(passwordStr)) {
                    ToastUtils.show("密码6-20位字母、数字、下划线");
                    return;
                }
                phoneRegisterTask(phoneStr, codeStr, passwordStr);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_pr_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown so it no longer updates the send button after the dialog closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCounting() {
        // Same 60-second countdown with 1-second steps as in phone login. Example: 30,000 ms left
        // gives "30s重新发送", with the suffix from index 2 to 7 drawn in red.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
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
                // Restores the original label and re-enables the button so another code can be
                // requested.
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    /**
     * 获取图片验证码
     */
    private void initImageCode() {
        imageCodeTask();
    }

    /**
     * 短信验证码
     */
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "reg");         //reg 注册
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());

        // With the captcha turned on, the device id and the typed image answer are added before
        // signing, so the sign covers them too.
        if ("1".equals(SQGameSDK.getInstance().imageCode)) {
            String photoCodeStr = imageCodeEt.getText().toString().trim();
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", photoCodeStr);
        }
        // The sign is computed last over every entry so far: MD5 of the game key followed by
        // Arrays.sort of the map. Anything added later would fall outside it.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // Uses the same endpoint as the phone-login code request; this request differs by its type
        // value "reg".
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // The countdown starts only after the server accepts the request.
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
     * 获取图片验证码
     */
    private void imageCodeTask() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", gameParams.deviceImei);
        map.put("type", "reg");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        // This request is posted without a progress dialog, unlike the other requests in this
        // class.
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The captcha arrives as Base64 text in the response's "code" field. It is decoded
                // to bytes and then to a Bitmap.
                String imageBase64 = bean.jsonObj.optString("code");
                try {
                    byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    imageCodeIv.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Unlike the other requests here, a network error on the captcha fetch is reported
                // to the user with a toast.
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 注册
     */
    private void phoneRegisterTask(String phone, String code, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", password);
        map.put("verity", code);
        map.put("reg_type", "2");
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
        // Signed last, so every field above, including password, extra and oaid, is covered by the
        // sign.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The registration flag is set before the SDK receives the response, so it is
                // already present when onLoginResult sees it.
                bean.isRegister = true;
                SQGameSDK.getInstance().onLoginResult(bean);
                // Phone and password are saved together; code login, by contrast, saves an empty
                // password.
                CommonUtils.saveAccountInfo(phone, password);
                // The game's callback gets bean.data after the SDK has handled the response, and
                // the dialog closes last.
                PhoneRegisterDialog.this.callback.onSuccess(bean.data);
                PhoneRegisterDialog.this.dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // Rejections show the server message. onError is empty, so a network failure
                // leaves the dialog open with no message.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
