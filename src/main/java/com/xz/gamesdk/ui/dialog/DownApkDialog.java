package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

// SKELETON: to be written
public class DownApkDialog extends BaseDialog {

    public DownApkDialog(Activity context, String url) {
        super(context);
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
