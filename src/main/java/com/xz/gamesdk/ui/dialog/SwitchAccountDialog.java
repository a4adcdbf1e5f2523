/*
 * Asks whether to switch account. Confirm logs out through SQGameSDK, passing the logout callback
 * registered with it, and any click, confirm or cancel, then closes the dialog.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.xz.gamesdk.SQGameSDK;

/**
 * 切换账号：注销后由游戏的注销回调重新登录
 */
public class SwitchAccountDialog extends BaseDialog {

    public SwitchAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_switch_account");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_ssa_cancel"));
        setOnClick(getView("tv_ssa_true"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("tv_ssa_true")) {
            SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
        }
        dismiss();
    }
}
