/*
 * Shows the name and ID number it was built with, each after a fixed label, and closes when
 * tv_sbii_close is tapped; it sends no request.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 已实名认证
 */
public class BindIdInfoDialog extends BaseDialog {

    private final String name;
    private final String id;

    /**
     * The values are only stored here; they are drawn in initData, which runs when the dialog is
     * first shown.
     */
    public BindIdInfoDialog(Context context, String name, String id) {
        super(context);
        this.name = name;
        this.id = id;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id_info");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbii_close"));
    }

    @Override
    protected void initData() {
        TextView nameTv = getView("tv_sbii_name");
        TextView idTv = getView("tv_sbii_id");
        nameTv.setText("姓名：" + name);
        idTv.setText("身份证号：" + id);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("tv_sbii_close")) {
            dismiss();
        }
    }
}
