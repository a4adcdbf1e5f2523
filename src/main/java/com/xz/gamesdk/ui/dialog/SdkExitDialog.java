/*
 * Asks the player to confirm leaving the game. Confirm dismisses the dialog and calls the exit
 * callback with code 1 and the message 退出游戏; cancel only dismisses. setSDKExitCallBack must be
 * called before confirm is tapped, because the callback is invoked without any check.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.xz.gamesdk.SdkExitCallBack;

public class SdkExitDialog extends BaseDialog {
    private SdkExitCallBack exitCallBack;

    public SdkExitDialog(Activity context) {
        super(context);
    }

    public void setSDKExitCallBack(SdkExitCallBack callBack) {
        exitCallBack = callBack;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_exit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_se_cancel"));
        setOnClick(getView("tv_se_true"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_se_true")) {
            dismiss();
            exitCallBack.onSdkExit(1, "退出游戏");
        } else if (viewId == getViewId("tv_se_cancel")) {
            dismiss();
        }
    }
}
