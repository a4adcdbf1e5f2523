/*
 * Read-only dialog that shows the phone number given to its constructor after a fixed label, with
 * a close view that dismisses it. Its views are looked up by resource name through BaseDialog
 * helpers.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 已绑定手机
 */
public class BindPhoneInfoDialog extends BaseDialog {

    private final String phone;

    public BindPhoneInfoDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_phone_info");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbpi_close"));
    }

    @Override
    protected void initData() {
        TextView phoneTv = getView("tv_sbpi_phone");
        // String concatenation turns a null phone into the text "null" after the label.
        phoneTv.setText("已绑定手机：" + phone);
    }

    @Override
    protected void processClick(View v) {
        // This checks the same id name that initListener registered, so renaming the layout id
        // means changing both strings.
        if (v.getId() == getViewId("tv_sbpi_close")) {
            dismiss();
        }
    }
}
