/*
 * Shows a blank, non-cancellable dialog with the dialog_sq_progress layout; OkHttpUtils shows it
 * before a request and dismisses it on the main thread before any callback runs.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * Shown while a request runs.
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_progress");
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
