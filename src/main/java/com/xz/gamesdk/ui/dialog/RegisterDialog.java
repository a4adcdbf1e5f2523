package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.xz.gamesdk.ApiCallback;

// SKELETON: to be written
public class RegisterDialog extends BaseDialog {

    public RegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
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
