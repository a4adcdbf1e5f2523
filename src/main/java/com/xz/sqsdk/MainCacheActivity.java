package com.xz.sqsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.sqsdk.cache.FastWebView;
import com.xz.sqsdk.cache.config.FastCacheMode;

import java.net.URLDecoder;

public class MainCacheActivity extends AppCompatActivity {
    /**
     * Declared as FastWebView rather than WebView so setCacheMode is available on it.
     */
    private FastWebView webview;

    /**
     * Full-screen and immersive-sticky flags keep the bars hidden, and a swipe brings them back
     * only for a moment.
     */
    private void setViewStatus() {
        //保持布局状态
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the SDK exit flow; super is never called, so the screen closes only on
        // code 1.
        SQGameSDK.getInstance().sdkExit(this, new SdkExitCallBack() {
            @Override
            public void onSdkExit(int code, String msg) {
                switch (code) {
                    case 1: //退出游戏操作
                        finish();
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 任务被带到前台时重复启动的实例直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Returning here keeps the duplicate instance from running SDK init and loading the
            // page.
            return;
        }

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //布局全屏显示
        setContentView(R.layout.activity_main_cache);
        setViewStatus();
        //启动后屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webview = findViewById(R.id.webview_cache);
        // JavaScript must be on for the game page and for the loginRespond call injected after
        // login.
        webview.getSettings().setJavaScriptEnabled(true);//支持js
        webview.getSettings().setDomStorageEnabled(true);//启用DOM存储
        //预缓存模式设置
        webview.setCacheMode(FastCacheMode.NORMAL);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching by prefix lets any query string follow the action name.
                if (url.startsWith("xzsdkapi://login")) {//登录
                    SQGameSDK.getInstance().login(MainCacheActivity.this, new ApiCallback() {

                        @Override
                        public void onSuccess(String code) {
                            LogUtils.e("onSuccess==" + code);
                            // The login code goes into the page only while it passes isGamePage;
                            // on any other page it is only logged. The value is read from the
                            // SDK's userBean.code, not from the callback argument.
                            if (URLUtil.isGamePage(webview.getUrl()))
                                webview.loadUrl("javascript:loginRespond('1','','" + SQGameSDK.getInstance().userBean.code + "')");
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                    // true tells the WebView not to load the custom-scheme URL itself.
                    return true;
                } else if (url.startsWith("xzsdkapi://logout")) {//注销
                    SQGameSDK.getInstance().logout(new LogoutCallback() {
                        @Override
                        public void onLogout() {
                            // Reloading puts the page back in its logged-out state.
                            webview.reload();
                        }
                    });
                    return true;
                } else if (url.startsWith("xzsdkapi://role")) {//角色上传
                    // Absent parameters read as "". A bad percent escape makes URLDecoder.decode
                    // throw, and the catch prints it instead of ending the callback.
                    try {
                        UserExtraData userExtraData = new UserExtraData();
                        userExtraData.serverId = URLUtil.getValueByName(url, "server_id");
                        userExtraData.serverName = URLDecoder.decode(URLUtil.getValueByName(url, "server_name"));
                        userExtraData.roleId = URLUtil.getValueByName(url, "role_id");
                        userExtraData.roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
                        userExtraData.roleLevel = URLUtil.getValueByName(url, "role_level");
                        userExtraData.updateTime = URLUtil.getValueByName(url, "update_time");//角色等级变化时间

                        SQGameSDK.getInstance().submitExtraData(userExtraData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("xzsdkapi://pay")) {//支付
                    // The page supplies a store product id rather than product name and count.
                    try {
                        PayParams payParams = new PayParams();
                        payParams.serverId = URLUtil.getValueByName(url, "server_id");//区服Id
                        payParams.roleId = URLUtil.getValueByName(url, "role_id");//角色id
                        payParams.roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));//角色名
                        payParams.roleLevel = URLUtil.getValueByName(url, "role_level");//角色等级
                        payParams.totalFee = URLUtil.getValueByName(url, "total_fee");//订单总价
                        payParams.ext = URLUtil.getValueByName(url, "ext");

                        payParams.cpOrderNum = URLUtil.getValueByName(url, "cp_order_num");//商户订单号
                        payParams.appStoreId = URLUtil.getValueByName(url, "appstore_id");//商店商品id

                        SQGameSDK.getInstance().pay(MainCacheActivity.this, payParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // "http" already matches https. Every URL not loaded here is dropped, since the
                // method always returns true.
                if (url.startsWith("http") || url.startsWith("https")) {
                    webview.loadUrl(url);
                }
                return true;
            }

        });

        //sdk初始化
        SQGameSDK.getInstance().init(this);
        //注销回调
        SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                webview.reload();
            }
        });
        // Built from the SQ_GAME_ID meta-data and loaded only after init and the logout listener
        // are in place.
        String url = "https://wan.game-portal.example/?ct=jump&game_id=" + CommonUtils.getMetaData("SQ_GAME_ID") + "&package=android";//H5Url
        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Uses the SDK hooks that take no Activity, as MainActivity does.
        SQGameSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SQGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SQGameSDK.getInstance().onResume();
    }
}
