/*
 * Shows the agreement page in a WebView at Api.AGREEMENT_URL with the game id appended directly;
 * the back icon closes the activity.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;

/**
 * 用户注册和隐私协议
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_sq_webview"));
        WebView webView = findViewById(ResourceUtil.getId(this, "wv_sw_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // a plain client keeps tapped links inside this WebView
        webView.setWebViewClient(new WebViewClient());
        // When gameParams is null the id is read from the SQ_GAME_ID meta-data instead, so the URL
        // still gets a game id.
        String gameId = SQGameSDK.getInstance().gameParams != null
                ? SQGameSDK.getInstance().gameParams.gameId : CommonUtils.getMetaData("SQ_GAME_ID");
        webView.loadUrl(Api.AGREEMENT_URL + gameId);
        findViewById(ResourceUtil.getId(this, "iv_sw_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
