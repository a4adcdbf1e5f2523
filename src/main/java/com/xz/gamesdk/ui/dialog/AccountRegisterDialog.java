/*
 * Lets a player create an account by entering an account and a password typed twice. The dialog
 * checks them in order and passes them, with its own callback, to RegisterDialog.registerTask. It
 * can also switch to LoginDialog with the same callback, or open the agreement page in
 * WebViewActivity. The two eye icons each flip their own flag and mask or unmask one password
 * field.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

/**
 * 账号注册
 */
public class AccountRegisterDialog extends BaseDialog {

    private EditText accountEt, pswEt, pswAgainEt;
    private ImageView showPswIv, showPswAgainIv;
    private CheckBox checkView;
    private TextView agreementTv;
    private boolean isShow, isShowAgain;

    /**
     * The callback is kept for the register request and for a switch to login;
     * setCancelable(false) means back or an outside tap won't close the dialog.
     */
    public AccountRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_account_register");
        accountEt = getView("et_nar_account");
        pswEt = getView("et_nar_psw");
        pswAgainEt = getView("et_nar_psw_again");
        showPswIv = getView("iv_nar_show_psw");
        showPswAgainIv = getView("iv_nar_show_psw_again");
        checkView = getView("cb_nar_check");
        agreementTv = getView("tv_nar_agreement");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(agreementTv);
        setOnClick(getView("btn_nar_register"));
        setOnClick(getView("tv_nar_login"));
    }

    @Override
    protected void initData() {
        // The agreement box starts unticked each time the dialog is created, so the player must
        // tick it before every registration attempt.
        checkView.setChecked(false);
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("iv_nar_show_psw")) {
            isShow = !isShow;
            showPassword(pswEt, showPswIv, isShow);
        } else if (viewId == getViewId("iv_nar_show_psw_again")) {
            isShowAgain = !isShowAgain;
            showPassword(pswAgainEt, showPswAgainIv, isShowAgain);
        } else if (viewId == getViewId("tv_nar_login")) {
            // The login dialog is shown before this one is dismissed and gets the same callback,
            // so a later login result still reaches the caller.
            new LoginDialog(context, callback).show();
            dismiss();
        } else if (viewId == getViewId("tv_nar_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (viewId == getViewId("btn_nar_register")) {
            // Input is trimmed first, so leading or trailing spaces never reach the checks or the
            // request: "abc123 " and "abc123" count as the same password.
            String accountStr = accountEt.getText().toString().trim();
            String pswStr = pswEt.getText().toString().trim();
            String pswAgainStr = pswAgainEt.getText().toString().trim();
            // Checks run in order: format, match, agreement. The first failure ends the click with
            // nothing sent; a false checkFormat shows no toast from this method.
            if (!CommonUtils.checkFormat(accountStr, pswStr)) {
                return;
            }
            if (!pswStr.equals(pswAgainStr)) {
                ToastUtils.show("两次输入的密码不一致");
                return;
            }
            if (!checkView.isChecked()) {
                ToastUtils.show("请勾选用户协议");
                return;
            }
            RegisterDialog.registerTask(this, context, callback, accountStr, pswStr);
        }
    }

    private void showPassword(EditText editText, ImageView imageView, boolean show) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        imageView.setImageResource(ResourceUtil.getDrawableId(context, show ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
        // The cursor is put back at the end of the text after the mask changes.
        editText.setSelection(editText.getText().length());
    }
}
