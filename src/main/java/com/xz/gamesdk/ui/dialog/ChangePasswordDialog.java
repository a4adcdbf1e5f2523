/*
 * Changes the account password. The old password and a new one typed twice are checked locally,
 * then posted with uid, token, game id, time and an MD5 sign to Api.CHANGE_PASSWORD. On success
 * the locally saved login gets the new password when a username is on record, and the dialog
 * closes. On refusal the server's message is shown. Eye icons toggle masking on the two
 * new-password fields only.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordDialog extends BaseDialog {

    /**
     * The old-password field has no show toggle in this class.
     */
    private EditText oldPswEt;
    private EditText pswEt;
    private EditText pswAgainEt;
    private ImageView showPswIv;
    private ImageView showPswAgainIv;
    private boolean isShow;
    private boolean isShowAgain;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_change_password");
        oldPswEt = getView("et_scp_old_psw");
        pswEt = getView("et_scp_psw");
        pswAgainEt = getView("et_scp_psw_again");
        showPswIv = getView("iv_scp_show_psw");
        showPswAgainIv = getView("iv_scp_show_psw_again");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(getView("btn_scp_commit"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("iv_scp_show_psw")) {
            isShow = !isShow;
            togglePassword(pswEt, showPswIv, isShow);
        } else if (viewId == getViewId("iv_scp_show_psw_again")) {
            isShowAgain = !isShowAgain;
            togglePassword(pswAgainEt, showPswAgainIv, isShowAgain);
        } else if (viewId == getViewId("btn_scp_commit")) {
            String oldPswStr = oldPswEt.getText().toString().trim();
            String pswStr = pswEt.getText().toString().trim();
            String pswAgainStr = pswAgainEt.getText().toString().trim();
            // Checks run in order: the old password is non-empty, isPasswordCorrect accepts the
            // new one, then both entries are equal. The first failure shows its toast and stops
            // the click. All values are trimmed first, so "abc123 " is checked as "abc123".
            if (TextUtils.isEmpty(oldPswStr)) {
                ToastUtils.show("旧密码不能为空");
                return;
            }
            // The new password is not compared with the old one here, so entering the same
            // password again passes these checks.
            if (!CommonUtils.isPasswordCorrect(pswStr)) {
                ToastUtils.show("密码6-20位字母、数字、下划线");
                return;
            }
            if (!pswStr.equals(pswAgainStr)) {
                ToastUtils.show("两次输入的密码不一致");
                return;
            }
            changePasswordTask(oldPswStr, pswStr);
        }
    }

    private void togglePassword(EditText editText, ImageView imageView, boolean show) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        imageView.setImageResource(ResourceUtil.getDrawableId(context, show ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
        // The cursor is put back at the end of the text after the mask changes.
        editText.setSelection(editText.getText().length());
    }

    private void changePasswordTask(String oldPassword, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("old_password", oldPassword);
        map.put("password", password);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is computed last, so it covers all other fields, time included.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.CHANGE_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("修改密码成功");
                // With no saved username nothing is written, so only an account already on record
                // gets the new password stored beside it.
                String username = CommonUtils.lastSavedUsername();
                if (username != null) {
                    // password is the new value passed into changePasswordTask, captured by this
                    // callback.
                    CommonUtils.saveAccountInfo(username, password);
                }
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
