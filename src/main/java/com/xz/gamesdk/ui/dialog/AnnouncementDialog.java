/*
 * Shows the announcement page for the current game in a WebView inside a dialog; the back icon
 * dismisses it. The URL is Api.ANNOUNCEMENT plus a game_id parameter from the gameParams that
 * BaseDialog read when the dialog was built.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.config.Api;

public class AnnouncementDialog extends BaseDialog {
    private WebView webView;

    public AnnouncementDialog(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_announcement");
        webView = getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        // 页面内跳转留在弹窗里
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Api.ANNOUNCEMENT + "&game_id=" + gameParams.gameId);
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("iv_sw_back")) {
            dismiss();
        }
    }
}
