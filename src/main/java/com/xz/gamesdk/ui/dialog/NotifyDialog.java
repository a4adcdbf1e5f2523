/*
 * Shows a server message with a single confirm button and logs the player out through the SDK
 * whenever the dialog is dismissed, however it is closed.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.LogUtils;

public class NotifyDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    private TextView msgTv;

    public NotifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_notify");
        msgTv = getView("tv_sn_msg");
    }

    @Override
    protected void initListener() {
        // Because the dialog registers itself as its own dismiss listener, every dismissal
        // triggers logout, including the one from the confirm button.
        setOnDismissListener(this);
        setOnClick(getView("btn_sn_sure"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("btn_sn_sure")) {
            dismiss();
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.e("onDismiss===================");
        SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
    }

    /**
     * A null or empty message keeps the layout's text; msgTv is set only in initView, so this must
     * be called after the views are bound.
     */
    public void setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
    }

}
