/*
 * Popup form of the floating menu. The direction picks a left or right layout, and every entry's
 * click is routed to processClick. Each entry opens a dialog for changing the password, binding a
 * phone, real-name verification, switching account or contacting support. For the phone and
 * real-name entries, the dialog is chosen only after a server request reports whether the account
 * is already bound.
 */
package com.xz.gamesdk.ui.popup;

import android.content.Context;
import android.view.View;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.xz.gamesdk.ui.dialog.ChangePasswordDialog;
import com.xz.gamesdk.ui.dialog.ContactUsDialog;
import com.xz.gamesdk.ui.dialog.SwitchAccountDialog;
import com.xz.gamesdk.util.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class NewFloatMenuItemPop extends BasePopupWindow {

    /**
     * Only these two direction values select a layout; any other value leaves mContentView null,
     * and the getView calls in initListener then have no view to search.
     */
    public static final int RIGHT = 101;
    public static final int LEFT = 102;


    public NewFloatMenuItemPop(Context context, int direction) {
        super(context, direction);
    }

    @Override
    protected void initView() {
        if (mDirection == RIGHT) {
            setContentView("popup_sq_float_right");
        } else if (mDirection == LEFT) {
            setContentView("popup_sq_float_left");
        }
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sf_close"));
        setOnClick(getView("tv_sf_edit_psw"));
        setOnClick(getView("tv_sf_bind_phone"));
        setOnClick(getView("tv_sf_real_name"));
        setOnClick(getView("tv_sf_change"));
        setOnClick(getView("tv_sf_service"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        // Every click closes the popup first, which is all the close icon needs, so its branch is
        // empty.
        dismiss();
        int viewId = v.getId();
        if (viewId == getViewId("iv_sf_close")) {
        } else if (viewId == getViewId("tv_sf_edit_psw")) {
            ChangePasswordDialog dialog = new ChangePasswordDialog(mContext);
            dialog.show();
        } else if (viewId == getViewId("tv_sf_bind_phone")) {
            verifyBindPhone();
        } else if (viewId == getViewId("tv_sf_real_name")) {
            verifyBindId();
        } else if (viewId == getViewId("tv_sf_change")) {
            SwitchAccountDialog dialog = new SwitchAccountDialog(mContext);
            dialog.show();
        } else if (viewId == getViewId("tv_sf_service")) {
            ContactUsDialog dialog = new ContactUsDialog(mContext);
            dialog.show();
        }
    }

    /**
     * Posts the current user's uid and SDK token. A reply with real_auth equal to 1 marks the user
     * as authenticated and shows the returned name and id; any other value, including a missing
     * field read as 0, opens the binding dialog. Failures and errors show nothing.
     */
    private void verifyBindId() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("real_auth") == 1) {
                    SQGameSDK.getInstance().userBean.auth = true;
                    BindIdInfoDialog dialog = new BindIdInfoDialog(mContext, bean.jsonObj.optString("name"), bean.jsonObj.optString("id"));
                    dialog.show();
                } else {
                    BindIdDialog dialog = new BindIdDialog(mContext);
                    dialog.show();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Same request shape as verifyBindId, sent to the phone endpoint: is_bind equal to 1 shows the
     * bound phone number, anything else opens the phone binding dialog, and failures show nothing.
     */
    private void verifyBindPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(mContext, bean.jsonObj.optString("phone"));
                    dialog.show();
                } else {
                    BindPhoneDialog dialog = new BindPhoneDialog(mContext);
                    dialog.show();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
