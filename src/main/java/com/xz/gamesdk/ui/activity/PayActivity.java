/*
 * Builds a signed payment URL from the order extras in the starting Intent and opens it in a
 * WebView. Extras named in KEYS go into a map, a time and an MD5 sign are added, and every pair is
 * URL-encoded onto Api.PAY. The cp_order_num is handed to MediaManager before the page loads.
 * Inside the page, http and https links stay in the WebView and any other scheme goes to the
 * system.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.plugin.MediaManager;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class PayActivity extends Activity {
    // union_channel is put only by ChannelManager.checkPay
    private static final String[] KEYS = {"uid", "game_id", "package_name", "package_version", "server_id",
            "role_id", "role_name", "role_level", "cp_order_num", "total_fee", "ext", "union_channel"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_sq_pay"));
        findViewById(ResourceUtil.getId(this, "iv_sp_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Map<String, String> map = new HashMap<>();
        // Only extras that are present are copied, so an absent key is left out of both the sign
        // and the URL rather than sent empty.
        for (String key : KEYS) {
            if (intent.hasExtra(key)) {
                map.put(key, intent.getStringExtra(key));
            }
        }
        map.put("time", CommonUtils.getCurrentTime());
        // time is put in before the sign is computed, so the sign covers it; sign itself is added
        // afterwards and is never part of its own input.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        StringBuilder url = new StringBuilder(Api.PAY);
        // A HashMap has no fixed order, so parameter order in the URL can differ between runs;
        // every pair, the first included, starts with "&".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            url.append("&").append(entry.getKey()).append("=")
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }

        // 保存订单号，供支付状态查询
        MediaManager.getInstance().saveCpOrderNum(intent.getStringExtra("cp_order_num"));

        WebView webView = findViewById(ResourceUtil.getId(this, "wv_sp_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself; returning true after
                // startActivity keeps a non-web scheme out of the WebView, and a missing handler
                // only shows a toast.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin://, alipays:// ... 交给支付应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("未安装相应的支付应用");
                }
                return true;
            }
        });
        webView.loadUrl(url.toString());
    }
}
