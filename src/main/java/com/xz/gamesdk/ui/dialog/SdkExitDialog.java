package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.xz.gamesdk.SdkExitCallBack;

// SKELETON: to be written
public class SdkExitDialog extends BaseDialog {

    public SdkExitDialog(Activity context) {
        super(context);
    }

    public void setSDKExitCallBack(SdkExitCallBack callBack) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
    }
}
