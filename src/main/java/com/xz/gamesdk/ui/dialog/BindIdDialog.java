package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

// SKELETON: to be written
public class BindIdDialog extends BaseDialog {

    public BindIdDialog(Context context) {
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
