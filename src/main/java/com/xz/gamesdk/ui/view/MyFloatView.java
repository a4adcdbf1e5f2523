/*
 * Concrete floating-ball view for the SDK. It gives the BaseFloatView superclass a logo view and
 * left and right menu views inflated from named layouts, and it defines how the logo is shifted
 * when shrunk and reset. Both menu views get the same click wiring: each entry opens a dialog or
 * starts a server check, then calls openMenu from the superclass. The phone and real-name entries
 * post a request and choose their dialog from the reply, just like the popup menu's methods.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.xz.gamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class MyFloatView extends BaseFloatView {


    protected MyFloatView(Context context) {
        super(context);
    }

    @Override
    protected View getLeftView(LayoutInflater inflater, View.OnTouchListener onTouchListener) {
        // Uses the same layout name as the left popup menu, so setViewClick finds the same entry
        // ids in it.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "popup_sq_float_left"),
                null);
        setViewClick(view);
        return view;
    }

    @Override
    protected View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchListener) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "popup_sq_float_right"),
                null);
        setViewClick(view);
        return view;
    }


    @Override
    protected View getLogoView(LayoutInflater inflater) {
        return inflater.inflate(
                ResourceUtil.getLayoutId(getContext(), "layout_sq_float_view"), null);
    }

    @Override
    protected void dragLogoViewOffset(View logoView, boolean toRight, boolean overlap,
                                      float offsetRatio) {


    }

    @Override
    protected void resetLogoViewSize(int hintSize, View logoView) {
        // Undoes a shrink by clearing any running animation and returning translation to 0 and
        // both scales to 1.
        logoView.clearAnimation();
        logoView.setTranslationX(0);
        logoView.setScaleX(1.0f);
        logoView.setScaleY(1.0f);
    }

    @Override
    protected void shrinkLeftLogoView(View logoView) {
        // Shifts the logo left by half its width using integer division, so a 101px-wide logo
        // moves 50px left.
        logoView.setTranslationX(-logoView.getWidth() / 2);
    }

    @Override
    protected void shrinkRightLogoView(View logoView) {
        // Mirror of the left shrink: a 101px-wide logo moves 50px to the right.
        logoView.setTranslationX(logoView.getWidth() / 2);
    }

    @Override
    protected void leftViewOpened(View leftView) {


    }

    @Override
    protected void rightViewOpened(View rightView) {


    }

    @Override
    protected void leftOrRightViewClosed(View logoView) {


    }

    @Override
    protected void onDestroyed() {


    }


    /**
     * Wires the six entry views found by id in the given menu view; each id must exist in both
     * side layouts, since a null from findViewById would fail on setOnClickListener.
     */
    private void setViewClick(View view) {
        view.findViewById(ResourceUtil.getId(getContext(), "iv_sf_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu();
            }
        });
        view.findViewById(ResourceUtil.getId(getContext(), "tv_sf_edit_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordDialog dialog = new ChangePasswordDialog(getContext());
                dialog.show();
                openMenu();
            }
        });
        view.findViewById(ResourceUtil.getId(getContext(), "tv_sf_bind_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only starts a request; openMenu runs at once, and the dialog appears later
                // when the reply arrives.
                verifyBindPhone();
                openMenu();
            }
        });
        view.findViewById(ResourceUtil.getId(getContext(), "tv_sf_real_name")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyBindId();
                openMenu();
            }
        });
        view.findViewById(ResourceUtil.getId(getContext(), "tv_sf_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchAccountDialog dialog = new SwitchAccountDialog(getContext());
                dialog.show();
                openMenu();
            }
        });
        view.findViewById(ResourceUtil.getId(getContext(), "tv_sf_service")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsDialog dialog = new ContactUsDialog(getContext());
                dialog.show();
                openMenu();
            }
        });

        // The cast requires this view to have been created with an Activity context, as
        // FloatMenuManager does; the wired menu view and this float view are then passed to the
        // SDK.
        SQGameSDK.getInstance().setViewClick((Activity) getContext(), view, this);

    }

    /**
     * Posts the uid and SDK token. A real_auth of 1 sets the user's auth flag and shows the
     * verified name and id; any other value opens the real-name binding dialog. Failures or errors
     * show nothing. Dialogs are built with getContext(), the Activity this view was created with.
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
                    BindIdInfoDialog dialog = new BindIdInfoDialog(getContext(), bean.jsonObj.optString("name"), bean.jsonObj.optString("id"));
                    dialog.show();
                } else {
                    BindIdDialog dialog = new BindIdDialog(getContext());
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
     * Phone counterpart of verifyBindId: an is_bind of 1 shows the bound phone, otherwise the
     * binding dialog opens, and failures show nothing.
     */
    private void verifyBindPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(getContext(), bean.jsonObj.optString("phone"));
                    dialog.show();
                } else {
                    BindPhoneDialog dialog = new BindPhoneDialog(getContext());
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
