/*
 * Covers payment, exit and forced update on one initialised SDK whose user (uid 7, token t7) is
 * set directly rather than through login. setUp consumes the permission-request launch, so each
 * getNextStartedActivity sees only what the flow under test starts. click idles the main looper
 * after each tap so posted UI work has run before assertions. The pay test builds PayActivity from
 * the captured intent to check the signed URL and how its WebView handles links.
 */
package com.xz.gamesdk.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.AnnouncementDialog;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.DownApkDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.dialog.SdkExitDialog;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.DemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayExitUpdateTest {
    private Activity a;
    private SQGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        a = Robolectric.buildActivity(DemoActivity.class).setup().get();
        sdk = SQGameSDK.getInstance();
        sdk.init(a);
        TestServer.tapAllow();
        shadowOf(a).getNextStartedActivity(); // the permission request
        sdk.userBean = new UserBean();
        sdk.userBean.uid = "7";
        sdk.userBean.sdkToken = "t7";
    }

    private int id(String name) {
        return ResourceUtil.getId(a, name);
    }

    private void click(Dialog d, String name) {
        d.findViewById(id(name)).performClick();
        // Without idling, work the click posts, such as dismissing or calling back, could still be
        // pending when the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void payAsksForRealNameThenLoadsTheSignedPayPage() throws Exception {
        PayParams p = new PayParams();
        p.serverId = "s1";
        p.roleId = "r1";
        p.roleName = "张 三";
        p.roleLevel = "9";
        p.cpOrderNum = "o1";
        p.totalFee = "600";
        p.ext = "a&b=c";
        // With needAuth 1, pay asks safe/isRealAuth first. real_auth 0 shows BindIdDialog and
        // starts nothing, while 1 opens PayActivity.
        sdk.needAuth = 1;
        TestServer.reply("safe/isRealAuth", TestServer.ok("{\"real_auth\":0}"));
        sdk.pay(a, p);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindIdDialog);
        assertNull(shadowOf(a).getNextStartedActivity());

        TestServer.reply("safe/isRealAuth", TestServer.ok("{\"real_auth\":1}"));
        sdk.pay(a, p);
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With needAuth 0 the check is skipped and PayActivity starts synchronously, so no wait is
        // needed.
        sdk.needAuth = 0;
        sdk.pay(a, p);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Setting union_channel here makes it the thirteenth query parameter counted below.
        i.putExtra("union_channel", "1");

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        WebView wv = pay.findViewById(id("wv_sp_webview"));
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url.startsWith(Api.PAY + "&"));
        Uri u = Uri.parse(url);
        Map<String, String> q = new HashMap<>();
        for (String k : u.getQueryParameterNames()) {
            q.put(k, u.getQueryParameter(k));
        }
        q.remove("ct");
        String sign = q.remove("sign");
        // The sign is the MD5 of the game key followed by the other params as joined by
        // Arrays.sort. ct is left out of the signed text.
        assertEquals(EncryptUtils.encryptMD5ToString("demo_game_key_1001" + Arrays.sort(q)), sign);
        assertEquals(13, q.size());
        // The spaced role name and the ext value a&b=c come back intact, so each value is encoded
        // as one query parameter.
        assertEquals("7/1001/demo/1/张 三/o1/600/a&b=c/1", q.get("uid") + "/" + q.get("game_id") + "/"
                + q.get("package_name") + "/" + q.get("package_version") + "/" + q.get("role_name") + "/"
                + q.get("cp_order_num") + "/" + q.get("total_fee") + "/" + q.get("ext") + "/" + q.get("union_channel"));
        // pay stores the order number under CP_ORDER_NUM, which MediaManager.checkCpOrderNum later
        // reads and clears.
        assertEquals("o1", SPUtils.getInstance().getString("CP_ORDER_NUM"));

        WebViewClient client = shadowOf(wv).getWebViewClient();
        // https links stay in the WebView. Other schemes are handed to the system as ACTION_VIEW
        // intents, and true is returned.
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://fu.debug.example/?ct=qian&ac=h5"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=1"));
        Intent open = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://wap/pay?prepayid=1", open.getAction() + " " + open.getDataString());
        // checkActivities(true) makes a start with no matching activity throw, so the alipays link
        // takes the no-app path and toasts.
        shadowOf(pay.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(wv, "alipays://platformapi/startapp");
        assertEquals("未安装相应的支付应用", ShadowToast.getTextOfLatestToast());
        pay.findViewById(id("iv_sp_back")).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void exitDialogCallsBackOnlyOnConfirm() {
        // Back in the demo activity opens the SDK exit dialog.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SdkExitDialog);

        List<String> calls = new ArrayList<>();
        SdkExitCallBack callBack = (code, msg) -> calls.add(code + msg);
        sdk.sdkExit(a, callBack);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, "tv_se_cancel");
        assertFalse(d.isShowing());
        assertTrue(calls.isEmpty());
        sdk.sdkExit(a, callBack);
        d = ShadowDialog.getLatestDialog();
        click(d, "tv_se_true");
        assertFalse(d.isShowing());
        // Only confirm calls back, with code 1 and the exit message; cancel just dismisses.
        assertEquals("[1退出游戏]", calls.toString());
    }

    @Test
    public void newerVersionForcesTheUpdateInsteadOfLogin() throws Exception {
        // A server version 2 above the package version 1 makes login show a DownApkDialog that
        // cannot be cancelled and is the only showing dialog.
        sdk.upurl = "http://api.debug.example/?ct=down&ac=apk";
        sdk.upvs = "2";
        TestServer.reply("down/apk", "APK-BYTES");
        sdk.login(a, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DownApkDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertFalse(shadowOf(d).isCancelable());

        // Update downloads upurl to update.apk in the external files dir and fills the progress
        // bar to 100. It then starts an install intent through the file provider, with read
        // permission granted.
        click(d, "tv_sda_update");
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.xz.sqsdk.fileprovider/update/update.apk", install.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "update.apk").toPath()), "UTF-8"));
        assertEquals(100, ((ProgressBar) d.findViewById(id("pb_sda_progress"))).getProgress());

        // nothing listens on port 1: the download fails and the button comes back for a retry
        DownApkDialog failing = new DownApkDialog(a, "http://127.0.0.1:1/update.apk");
        failing.show();
        click(failing, "tv_sda_update");
        TestServer.waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download the button is enabled again for a retry.
        assertTrue(failing.findViewById(id("tv_sda_update")).isEnabled());

        // Exit on the update dialog finishes the activity.
        click(d, "tv_sda_exit");
        assertTrue(a.isFinishing());
    }

    @Test
    public void announcementShowsOnFirstLoginOnly() {
        // announce 1 with upvs equal to the package version shows the announcement for game 1001
        // on the first login; a second login goes on to RegisterDialog.
        sdk.announce = 1;
        sdk.upurl = "http://api.debug.example/?ct=down&ac=apk";
        sdk.upvs = "1";
        sdk.login(a, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AnnouncementDialog);
        WebView wv = d.findViewById(id("wv_sw_webview"));
        assertEquals(Api.ANNOUNCEMENT + "&game_id=1001", shadowOf(wv).getLastLoadedUrl());
        click(d, "iv_sw_back");
        assertFalse(d.isShowing());

        sdk.login(a, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
    }
}
