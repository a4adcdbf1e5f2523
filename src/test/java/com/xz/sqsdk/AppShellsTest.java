package com.xz.sqsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.BaseDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppShellsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        TestServer.reply("safe/quit", TestServer.ok("{}"));
    }

    /** Ends the login the SDK's dialog shows through the callback the app handed in. */
    private static void login(String code) throws Exception {
        UserBean user = new UserBean();
        user.uid = "7";
        user.sdkToken = "t7";
        user.code = code;
        SQGameSDK.getInstance().userBean = user;
        // The callback field is private on BaseDialog, so reflection reaches it on whichever
        // dialog was shown last; the caller must have opened a login dialog first.
        Field f = BaseDialog.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((ApiCallback) f.get(ShadowDialog.getLatestDialog())).onSuccess("{}");
    }

    private static String toastOf(Activity a, int id) {
        // Clearing first keeps an earlier toast from being read, and idling runs the toast posted
        // by the click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void demoButtonsInOrder() throws Exception {
        DemoActivity a = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Before init every SDK button answers with the same toast. The init button then loads
        // game id "1001" and its key from the manifest metadata.
        for (int id : new int[]{R.id.btn_login, R.id.btn_upload, R.id.btn_pay, R.id.btn_logout}) {
            assertEquals("请先初始化", toastOf(a, id));
        }
        a.findViewById(R.id.btn_init).performClick();
        assertEquals("1001", SQGameSDK.getInstance().gameParams.gameId);
        assertEquals("demo_game_key_1001", SQGameSDK.getInstance().gameParams.key);
        for (int id : new int[]{R.id.btn_upload, R.id.btn_pay, R.id.btn_logout}) {
            assertEquals("请先初登录", toastOf(a, id));
        }

        // Login opens the register dialog here. After the faked login, upload sends the demo's
        // fixed role "123" at level 2 for uid 7, pay starts PayActivity, and logout sends quit
        // with the faked token "t7".
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        login("c1");
        a.findViewById(R.id.btn_upload).performClick();
        TestServer.Req role = TestServer.await("user/role");
        assertEquals("7/123/测试123/2", role.params.get("uid") + "/" + role.params.get("role_id") + "/"
                + role.params.get("role_name") + "/" + role.params.get("role_level"));
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals(PayActivity.class.getName(), started(a));
        a.findViewById(R.id.btn_logout).performClick();
        assertEquals("t7", TestServer.await("safe/quit").params.get("token"));

        a.findViewById(R.id.btn_H5).performClick();
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void h5ShellsBridgeThePageToTheSdk() throws Exception {
        // Runs the same checks for both shells, calling setUp again so that each one gets a fresh
        // fake server.
        for (Class<? extends Activity> c : Arrays.asList(MainActivity.class, MainCacheActivity.class)) {
            setUp();
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertEquals("1001", SQGameSDK.getInstance().gameParams.gameId);
            WebView wv = a.findViewById(c == MainActivity.class ? R.id.webview : R.id.webview_cache);
            ShadowWebView web = shadowOf(wv);
            // Each shell loads the portal URL with game id 1001 on start.
            assertEquals("https://wan.game-portal.example/?ct=jump&game_id=1001&package=android", web.getLastLoadedUrl());
            WebViewClient client = web.getWebViewClient();

            // A login started on a page outside the h5 host injects nothing, so the last loaded
            // URL stays put. On the h5 page the result goes back through loginRespond with the
            // login code "c9".
            wv.loadUrl("http://other.example/");
            assertTrue(client.shouldOverrideUrlLoading(wv, "xzsdkapi://login"));
            login("c8");
            assertEquals("http://other.example/", web.getLastLoadedUrl());
            wv.loadUrl("https://h5.game-portal.example/play");
            assertTrue(client.shouldOverrideUrlLoading(wv, "xzsdkapi://login"));
            login("c9");
            assertEquals("javascript:loginRespond('1','','c9')", web.getLastLoadedUrl());

            // Query values are percent-decoded before upload; for example, server_name arrives as
            // "一服".
            client.shouldOverrideUrlLoading(wv, "xzsdkapi://role?server_id=s1&server_name=%E4%B8%80%E6%9C%8D"
                    + "&role_id=r1&role_name=%E5%BC%A0%E4%B8%89&role_level=9&update_time=5");
            TestServer.Req role = TestServer.await("user/role");
            assertEquals("s1/一服/r1/张三/9/5", role.params.get("server_id") + "/" + role.params.get("server_name") + "/"
                    + role.params.get("role_id") + "/" + role.params.get("role_name") + "/"
                    + role.params.get("role_level") + "/" + role.params.get("update_time"));

            // A pay link starts PayActivity with each query value copied into a string extra of
            // the same name.
            client.shouldOverrideUrlLoading(wv, "xzsdkapi://pay?server_id=s1&role_id=r1&role_name=%E5%BC%A0%E4%B8%89"
                    + "&role_level=9&cp_order_num=o1&total_fee=600&ext=e1");
            Intent pay = shadowOf(a).getNextStartedActivity();
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("s1/r1/张三/9/o1/600/e1", pay.getStringExtra("server_id") + "/" + pay.getStringExtra("role_id") + "/"
                    + pay.getStringExtra("role_name") + "/" + pay.getStringExtra("role_level") + "/"
                    + pay.getStringExtra("cp_order_num") + "/" + pay.getStringExtra("total_fee") + "/"
                    + pay.getStringExtra("ext"));

            // Logout sends quit and then reloads the page once.
            client.shouldOverrideUrlLoading(wv, "xzsdkapi://logout");
            TestServer.waitFor(() -> web.getReloadInvocations() == 1);
        }
    }
}
