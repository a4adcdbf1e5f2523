/*
 * Runs the password-reset dialog: the player enters a phone number, may have to type an image
 * captcha, requests an SMS code and then submits a new password. initView binds the views,
 * initListener sends their taps to processClick, and initData uses the SDK's imageCode flag to
 * decide whether the captcha row is shown and fetched. Every request is a signed map posted
 * through OkHttpUtils. sendCodeTask starts a 60-second resend countdown when it succeeds, and
 * resetPasswordTask saves the new credentials and replaces this dialog with a LoginDialog. The
 * countdown timer is the only state that outlives a request, and dismiss cancels it.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordDialog extends BaseDialog {

    private TextView sendCodeTv;
    private EditText phoneEt;
    private EditText imageCodeEt;
    private EditText codeEt;
    private EditText passwordEt;
    /**
     * Holds the running resend countdown so that dismiss can cancel it; it stays null until the
     * first code request succeeds.
     */
    private CountDownTimer countDownTimer;
    private ImageView imageCodeIv;
    private ImageView showPswIv;
    /**
     * True while the password is shown as plain text; the eye icon flips it.
     */
    private boolean isShow;
    private TextView contactUsTv;
    /**
     * Customer-service link fetched from the server on the first tap and reused on later taps; it
     * is empty until a fetch succeeds.
     */
    private String wxUrl;

    /**
     * Divider that is shown and hidden together with the image-code row.
     */
    private View lineView;
    public ForgetPasswordDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        // Back presses and outside taps do not close the dialog; it closes through the
        // back-to-login link or after a successful reset.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_forget_password");
        sendCodeTv = getView("tv_fp_send_code");
        phoneEt = getView("et_fp_phone");
        imageCodeEt = getView("et_fp_image_code");
        codeEt = getView("et_fp_code");
        passwordEt = getView("et_fp_password");
        imageCodeIv = getView("iv_fp_image_code");
        showPswIv = getView("iv_fp_show_psw");
        lineView=getView("v_line2");
        contactUsTv = getView("tv_fp_contact_us");
    }

    @Override
    protected void initListener() {
        setOnClick(imageCodeIv);
        setOnClick(sendCodeTv);
        setOnClick(showPswIv);
        setOnClick(getView("tv_forget_password"));
        setOnClick(getView("tv_fp_contact_us"));
        setOnClick(getView("btn_fp_submit"));
    }

    @Override
    protected void initData() {
        // The captcha row appears only when the SDK flag equals "1". Any other value, including
        // null, hides the row and skips the image request.
        if ("1".equals(SQGameSDK.getInstance().imageCode)) {
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            initImageCode();
        } else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        contactUsTv.setTextSize(12.0f);
        // When kfSwitch is 0 the QQ number is shown directly; any other value shows a generic
        // contact label, and tapping it fetches a link instead.
        if(SQGameSDK.getInstance().kfSwitch==0){
            contactUsTv.setText("客服QQ："+SQGameSDK.getInstance().kfQq);
        }else{
            contactUsTv.setText("联系客服");
        }

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_forget_password")) {
            // The login dialog is shown first and this one is dismissed after, which also cancels
            // any running countdown.
            LoginDialog loginDialog = new LoginDialog(context, callback);
            loginDialog.show();
            dismiss();
        }else if (viewId == getViewId("tv_fp_contact_us")) {
            if(SQGameSDK.getInstance().kfSwitch==0){
                try {
                    // Builds a QQ chat deep link for kfQq. If no app can handle it, startActivity
                    // throws and the toast shows the number so it can be used by hand.
                    Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SQGameSDK.getInstance().kfQq + "&version=1&src_type=web&web_src=oicqzone.com");
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(mIntent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("该设备不支持跳转到QQ，请手动打开，QQ："+SQGameSDK.getInstance().kfQq);
                }
            }else{
                // On the first tap the link is fetched from the server; once wxUrl is cached, the
                // request is skipped.
                if(TextUtils.isEmpty(wxUrl)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("package_name", gameParams.channelName);
                    map.put("sdk_version", gameParams.sdkVersion);
                    map.put("game_id", gameParams.gameId);
                    map.put("channel_id", gameParams.channelId);
                    map.put("time", CommonUtils.getCurrentTime());
                    // The sign is an MD5 of the game key followed by the string that Arrays.sort
                    // builds from the map. It must therefore be computed after every other
                    // parameter is put; a field added after this line would not be covered by the
                    // sign.
                    map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
                    OkHttpUtils.getInstance().post(Api.WORKWEIXIN, map, new ProgressDialog(context), new NetCallback() {
                        @Override
                        public void onSuccess(ResponseBean response) {
                            // The link is cached before it is opened, so later taps go straight to
                            // the else branch below.
                            wxUrl = response.jsonObj.optString("kf_link");
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wxUrl)));
                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtils.show("该设备不支持跳转到微信，请联系QQ:"+SQGameSDK.getInstance().kfQq);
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
                }else{
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wxUrl)));
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.show("该设备不支持跳转到微信，请联系QQ:"+SQGameSDK.getInstance().kfQq);
                    }
                }
            }
        } else if (viewId == getViewId("iv_fp_image_code")) {
            // Tapping the captcha image requests a fresh one.
            initImageCode();
        } else if (viewId == getViewId("tv_fp_send_code")) {
            String phoneStr = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            // The image code is required only while the captcha row is shown; sendCodeTask reads
            // the field again when it builds the request.
            if ("1".equals(SQGameSDK.getInstance().imageCode)) {
                String photoCodeStr = imageCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(photoCodeStr)) {
                    ToastUtils.show("图片验证码不能为空");
                    return;
                }
            }
            sendCodeTask(phoneStr);

        } else if (viewId == getViewId("iv_fp_show_psw")) {
            if (!isShow) {
                isShow = true;
                // Switching the transformation changes between plain and masked text; the
                // setSelection call afterwards puts the cursor back at the end of the text.
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShow = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShow ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());

        } else if (viewId == getViewId("btn_fp_submit")) {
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
            // Empty fields are rejected first, in the order phone, code, password, so only the
            // first missing one is reported. The format check then decides whether the request is
            // sent.
            if (CommonUtils.isPasswordCorrect(passwordStr)) {
                resetPasswordTask(phoneStr, codeStr, passwordStr);
            } else {
                ToastUtils.show("密码6-20位字母、数字、下划线");
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops onTick and onFinish from updating the button after the dialog is gone;
        // the timer is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCounting() {
        // Ticks once a second for 60 seconds; the button stays disabled until onFinish enables it
        // again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                // Example: with 59,000 ms left the text is "59s重新发送". The suffix starts at index 2
                // and ends at 2 + 5 = 7, so only "s重新发送" turns red and the digits keep the default
                // colour.
                String str = millisUntilFinished / 1000 + "s重新发送";
                int firstIndex = str.indexOf("s重新发送");
                int lastIndex = firstIndex + "s重新发送".length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                ssb.setSpan(fcs, firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(ssb);
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    private void initImageCode() {
        imageCodeTask();
    }

    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // When the captcha is on, the device id and the typed image code are added before signing,
        // so the sign covers them.
        if ("1".equals(SQGameSDK.getInstance().imageCode)) {
            String photoCodeStr = imageCodeEt.getText().toString().trim();
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", photoCodeStr);
        }
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled.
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

    private void imageCodeTask() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", gameParams.deviceImei);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The server returns the captcha as Base64 under "code"; it is decoded to bytes
                // and then to a Bitmap. A decoding exception is caught and only logged.
                String imageBase64 = bean.jsonObj.optString("code");
                try {
                    byte[] data = Base64.decode(imageBase64,Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageCodeIv.setImageBitmap(bmp);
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
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }

    private void resetPasswordTask(final String phone, String code, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // The SMS code is sent under the key "verity".
        map.put("verity", code);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.FIND_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("重置密码成功");
                // Saves the phone and new password through the same helper the login flow uses,
                // then opens a fresh LoginDialog whose initData prefills its fields from the
                // stored account list.
                CommonUtils.saveAccountInfo(phone, password);
                LoginDialog loginDialog = new LoginDialog(context, callback);
                loginDialog.show();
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
