/*
 * Shows the account-and-password login dialog and links to the forgot-password, register and
 * phone-login dialogs; each of these is shown before this one is dismissed. initData prefills the
 * fields from the stored account list, and the more icon opens AccountListPopup to pick another
 * saved account. The login button checks the input with CommonUtils.checkFormat, then loginTask
 * posts a signed request. On success the credentials are saved, the SDK receives the full response
 * and the caller's ApiCallback receives its data. When debug mode is on, five quick taps on
 * tv_login call onReportDebug.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.popup.AccountListPopup;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog {
    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView moreIv;
    private ImageView showPswIv;
    private boolean isShow;
    /**
     * Uptimes of the last five taps on tv_login, oldest first; all slots start at zero.
     */
    private long[] tapTimes = new long[5];

    public LoginDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_login");
        usernameEt = getView("et_login_username");
        passwordEt = getView("et_login_password");
        moreIv = getView("iv_login_more");
        showPswIv = getView("iv_login_show_psw");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_login_forget_password"));
        setOnClick(getView("tv_login_register"));
        setOnClick(getView("tv_login_phone"));
        setOnClick(getView("tv_login_account_register"));
        setOnClick(getView("btn_login_login"));
        setOnClick(getView("iv_login_more"));
        setOnClick(showPswIv);
        setOnClick(getView("tv_login_phone_login"));
        setOnClick(getView("tv_login"));
    }

    @Override
    protected void initData() {
        // The stored value is a Base64-encoded JSON array of accounts, and its last entry prefills
        // both fields. Any decode or parse error is logged and leaves the fields empty.
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray jsonArray = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                usernameEt.setText(jsonObject.optString("username"));
                passwordEt.setText(jsonObject.optString("password"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_login_forget_password")) {
            ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(context, callback);
            forgetPasswordDialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_register")) {
            RegisterDialog registerDialog = new RegisterDialog(context, callback);
            registerDialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_phone")) {
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_account_register")) {
            AccountRegisterDialog accountRegisterDialog = new AccountRegisterDialog(context, callback);
            accountRegisterDialog.show();
            dismiss();

        } else if (viewId == getViewId("btn_login_login")) {
            String usernameStr = usernameEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();
            // checkFormat decides whether the request is sent; when it returns false, nothing is
            // posted.
            if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                loginTask(usernameStr, passwordStr);
            }

        } else if (viewId == getViewId("iv_login_more")) {
            // The arrow turns up while the popup is open and turns back down in the dismiss
            // listener. Picking an entry fills both fields from that account's JSON.
            moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_up"));
            AccountListPopup accountListPopup = new AccountListPopup(context, 0, usernameEt.getWidth());
            accountListPopup.setOnClickItemListener(new AccountListPopup.OnClickItemListener() {
                @Override
                public void onClickItem(JSONObject jsonObject) {
                    usernameEt.setText(jsonObject.optString("username"));
                    passwordEt.setText(jsonObject.optString("password"));
                }
            });
            accountListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_down"));
                }
            });
            accountListPopup.showAsDropDown(usernameEt);

        } else if (viewId == getViewId("iv_login_show_psw")) {
            if (!isShow) {
                isShow = true;
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShow = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShow ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());

        } else if (viewId == getViewId("tv_login_phone_login")) {
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(context, callback);
            phoneLoginDialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login")) {
            if(SQGameSDK.getInstance().onReportDebugModel()) {
                // five taps within two seconds open the debug dialog
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                // After the shift drops the oldest tap, the newest uptime goes into the last slot.
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 1000, 1400, 1800, 2300 and 2900 ms leave tapTimes[0] = 1000,
                // and 2900 − 1000 = 1900 ≤ 2000 opens the alert. The array is not reset, so a
                // sixth quick tap opens it again.
                if (SystemClock.uptimeMillis() - tapTimes[0] <= 2000) {
                    AlertDialog alert = new AlertDialog.Builder(context)
                            .setMessage("Test")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the positive button triggers the report, and the alert
                                    // ignores outside taps.
                                    SQGameSDK.getInstance().onReportDebug();
                                }
                            })
                            .create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            }
        }
    }

    private void loginTask(final String username, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        // Besides the credentials, the request carries package, device, uuid, oaid and extra data;
        // the sign is computed last so it covers all of them.
        map.put("extra",CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid",gameParams.oaid);
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        OkHttpUtils.getInstance().post(Api.LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // All success handling depends on a callback: with a null callback the response is
                // ignored and the dialog stays open. Otherwise the order is: save the credentials,
                // hand the full response to the SDK, pass bean.data to the caller, then dismiss.
                if (LoginDialog.this.callback != null) {
                    CommonUtils.saveAccountInfo(username, password);
                    SQGameSDK.getInstance().onLoginResult(bean);
                    LoginDialog.this.callback.onSuccess(bean.data);
                    dismiss();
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
}
