/*
 * Real-name check: the player enters a name and an ID number, which are posted with uid, token,
 * game id, time and an MD5 sign to Api.BIND_ID. On success the shared userBean is marked as
 * verified and the dialog closes. On a server refusal its message is shown and the dialog stays
 * open for another try. Other views dismiss the dialog, mask or unmask the ID field, or explain
 * the rules in an AlertDialog or an outside page.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 实名认证
 */
public class BindIdDialog extends BaseDialog {

    private EditText nameEt;
    private EditText idEt;
    private ImageView showIdIv;
    private boolean isShow;

    public BindIdDialog(Context context) {
        super(context);
        // Not cancelable: back and outside taps do nothing, and only btn_sbi_play, iv_sbi_close or
        // a successful bind close it.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id");
        nameEt = getView("et_sbi_name");
        idEt = getView("et_sbi_id");
        showIdIv = getView("iv_sbi_show_psw");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_sbi_commit"));
        setOnClick(getView("btn_sbi_play"));
        setOnClick(getView("tv_sbi_idtest"));
        setOnClick(showIdIv);
        setOnClick(getView("tv_sbi_fcm"));
        setOnClick(getView("iv_sbi_close"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("btn_sbi_commit")) {
            String nameStr = nameEt.getText().toString().trim();
            String idStr = idEt.getText().toString().trim();
            // Only emptiness after trimming is checked before sending; neither value gets a format
            // check here.
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.show("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(idStr)) {
                ToastUtils.show("身份证号不能为空");
                return;
            }
            bindIdTask(nameStr, idStr);
        } else if (viewId == getViewId("btn_sbi_play") || viewId == getViewId("iv_sbi_close")) {
            dismiss();
        } else if (viewId == getViewId("iv_sbi_show_psw")) {
            isShow = !isShow;
            idEt.setTransformationMethod(isShow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showIdIv.setImageResource(ResourceUtil.getDrawableId(context, isShow ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            idEt.setSelection(idEt.getText().length());
        } else if (viewId == getViewId("tv_sbi_idtest")) {
            showMessage("什么是实名认证", "根据国家防沉迷规定，游戏用户需使用有效身份信息进行实名认证。认证信息仅用于防沉迷验证，我们会严格保密。");
        } else if (viewId == getViewId("tv_sbi_fcm")) {
            // A non-empty fcmNewsUrl opens in whatever app handles ACTION_VIEW; a null or empty
            // one falls back to the built-in rules text.
            String url = SQGameSDK.getInstance().fcmNewsUrl;
            if (!TextUtils.isEmpty(url)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                showMessage("防沉迷规则", "未实名认证的用户不能进入游戏或充值；未成年人只能在规定时间内游戏，充值金额受到限制。");
            }
        }
    }

    private void showMessage(String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    private void bindIdTask(String name, String idNo) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("name", name);
        map.put("id_no", idNo);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is the MD5 of the game key followed by the string Arrays.sort builds from the
        // map. It is added last, so it covers every other field, time included.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_ID, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // auth is set on the shared userBean, so code that reads that flag later in this
                // session sees the player as verified.
                SQGameSDK.getInstance().userBean.auth = true;
                ToastUtils.show("实名认证成功");
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // A refusal shows the server's message and leaves the fields filled in for a
                // retry.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
