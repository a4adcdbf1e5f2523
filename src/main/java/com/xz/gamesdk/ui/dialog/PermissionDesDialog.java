/*
 * Shows a permission-explanation dialog with confirm and cancel buttons and reports the user's
 * choice to an optional listener. A click matches the button id against ids looked up by name,
 * calls the matching listener method, then closes the dialog.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

public class PermissionDesDialog extends BaseDialog {

    private OnClickPermissionDesListener onClickPermissionDesListener;

    public PermissionDesDialog(Context context) {
        super(context);
        // The back key cannot close the dialog, so the user has to pick one of the two buttons.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_permission_des");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_spd_confirm"));
        setOnClick(getView("tv_spd_cancel"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_spd_confirm")) {
            if (onClickPermissionDesListener != null) {
                onClickPermissionDesListener.onConfirm();
            }
        } else if (id == getViewId("tv_spd_cancel")) {
            if (onClickPermissionDesListener != null) {
                onClickPermissionDesListener.onCancel();
            }
        }
        // This runs for every click, so the dialog closes after either choice even when no
        // listener was set.
        dismiss();
    }

    public void setOnClickPermissionDesListener(OnClickPermissionDesListener onClickPermissionDesListener) {
        this.onClickPermissionDesListener = onClickPermissionDesListener;
    }

    public interface OnClickPermissionDesListener {

        /**
         * 确定授权
         */
        void onConfirm();

        /**
         * 不授权
         */
        void onCancel();
    }
}
