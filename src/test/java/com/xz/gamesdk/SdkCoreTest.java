/*
 * Runs the SDK's core flows in Robolectric against the loopback TestServer: init with its
 * permission explanation, server config and a one-time activation, signed role reports, a logout
 * that depends on the server's answer, and plug-in hooks named in meta-data. setUp clears replies,
 * recorded requests and SDK singletons before it builds a fresh DemoActivity, so tests don't share
 * SDK state. Requests are found by their ct/ac pair and checked against a signature recomputed
 * here.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.plugin.PluginManager;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.DemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private DemoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        // setup() takes the activity through create, start and resume, so it can show the SDK's
        // dialogs.
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    /**
     * Recomputes the expected signature from a copy of the parameters, so r.params stays whole for
     * later asserts: ct, ac and sign are dropped, the rest are sorted with the SDK's Arrays.sort,
     * the test game's key is put in front and the result is MD5-hashed.
     */
    static void assertSigned(TestServer.Req r) {
        Map<String, String> params = new HashMap<>(r.params);
        params.remove("ct");
        params.remove("ac");
        String sign = params.remove("sign");
        assertEquals(EncryptUtils.encryptMD5ToString("demo_game_key_1001" + Arrays.sort(params)), sign);
    }

    /**
     * Fakes a logged-in user by filling the SDK's user fields directly, with no login request.
     */
    static void login(String uid, String token) {
        SQGameSDK.getInstance().userBean = new UserBean();
        SQGameSDK.getInstance().userBean.uid = uid;
        SQGameSDK.getInstance().userBean.sdkToken = token;
    }

    @Test
    public void initAsksPermissionsThenLoadsServerConfigAndActivatesOnce() throws Exception {
        // Replies are set before init, because the config request goes out as soon as the
        // permission step ends.
        TestServer.reply("construct/init", TestServer.ok("{\"kf_qq\":\"800\",\"image_code\":\"1\",\"dt\":30,"
                + "\"announce\":1,\"upurl\":\"u\",\"upvs\":\"3\",\"kf_switch\":1,\"fcmnewsurl\":\"f\"}"));
        TestServer.reply("user/active", TestServer.ok("{}"));
        SQGameSDK.getInstance().init(activity);
        assertEquals("1001", SQGameSDK.getInstance().gameParams.gameId);
        assertEquals("demo", SQGameSDK.getInstance().gameParams.channelName);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDesDialog);
        // While permissions are missing, init first shows the explanation and asks the system for
        // nothing until allow is tapped.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TestServer.tapAllow();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Allow triggers the system request with code 100, but the server has still seen nothing:
        // init waits for the permission result.
        assertTrue(TestServer.requests.isEmpty());

        // Delivering the result, even with empty arrays, is what lets init go on to the config
        // request.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        TestServer.Req init = TestServer.await("construct/init");
        assertSigned(init);
        assertEquals("000000000000", init.params.get("oaid"));
        // The uuid sent is the one saved under "spuuid", so the id persists in preferences.
        assertEquals(SPUtils.getInstance().getString("spuuid"), init.params.get("uuid"));
        // The reply is handled asynchronously, so the test idles the main looper until kfQq
        // appears before it reads the other fields.
        TestServer.waitFor(() -> "800".equals(SQGameSDK.getInstance().kfQq));
        SQGameSDK sdk = SQGameSDK.getInstance();
        assertEquals("1", sdk.imageCode);
        assertEquals(30, sdk.dt);
        assertEquals(1, sdk.announce);
        assertEquals("3", sdk.upvs);
        assertEquals(1, sdk.kfSwitch);
        // Activation follows the config request, is signed, and sets the saved "activate" flag
        // once it succeeds.
        assertSigned(TestServer.await("user/active"));
        TestServer.waitFor(() -> SPUtils.getInstance().getBoolean("activate", false));

        // a later process: config again, no second activation
        TestServer.resetSdk();
        TestServer.requests.clear();
        SQGameSDK.getInstance().init(activity);
        TestServer.tapAllow();
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        TestServer.await("construct/init");
        assertEquals(0, TestServer.count("user/active"));
    }

    @Test
    public void refusedPermissionsStillInitAndGrantedOnesSkipTheExplanation() throws Exception {
        SQGameSDK.getInstance().init(activity);
        PermissionDesDialog des = (PermissionDesDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the explanation and goes straight to the config request, with no
        // system permission prompt.
        des.getView("tv_spd_cancel").performClick();
        assertFalse(des.isShowing());
        assertEquals(SPUtils.getInstance().getString("spuuid"), TestServer.await("construct/init").params.get("uuid"));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        TestServer.resetSdk();
        // Forgets earlier dialogs, so getLatestDialog stays null unless this init shows a new one.
        ShadowDialog.reset();
        // With all three permissions granted, init shows no explanation and asks for nothing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SQGameSDK.getInstance().init(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void roleReportIsSigned() {
        SQGameSDK.getInstance().init(activity);
        TestServer.tapAllow();
        // Submitted with no logged-in user, this sends nothing; the count of 1 below proves that
        // only the second submit reached user/role.
        SQGameSDK.getInstance().submitExtraData(new UserExtraData());
        login("7", "t");
        UserExtraData data = new UserExtraData();
        data.serverId = "1";
        // Unset fields such as role_level still go out as empty strings, and the non-ASCII name
        // must survive URL encoding and decoding.
        data.roleName = "测试";
        SQGameSDK.getInstance().submitExtraData(data);
        TestServer.Req r = TestServer.await("user/role");
        assertEquals("7", r.params.get("uid"));
        assertEquals("测试", r.params.get("role_name"));
        assertEquals("", r.params.get("role_level"));
        assertSigned(r);
        assertEquals(1, TestServer.count("user/role"));
    }

    @Test
    public void logoutDropsTheSessionOnlyWhenTheServerAgrees() {
        SQGameSDK.getInstance().init(activity);
        TestServer.tapAllow();
        login("7", "tok");
        SPUtils.getInstance().put("SDKTOKEN", "tok");
        boolean[] called = new boolean[1];
        // On a failed quit the server's message is shown as a toast, the callback is not run and
        // the saved token stays.
        TestServer.reply("safe/quit", TestServer.fail("稍后再试"));
        SQGameSDK.getInstance().logout(() -> called[0] = true);
        TestServer.await("safe/quit");
        TestServer.waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(called[0]);
        assertEquals("tok", SPUtils.getInstance().getString("SDKTOKEN"));

        TestServer.reply("safe/quit", TestServer.ok("{}"));
        SQGameSDK.getInstance().logout(() -> called[0] = true);
        TestServer.waitFor(() -> called[0]);
        // Index 1 is the second quit: tapping allow without a permission result sends nothing, so
        // the two quits are the only recorded requests.
        assertEquals("tok", TestServer.requests.get(1).params.get("token"));
        assertEquals("", SPUtils.getInstance().getString("SDKTOKEN"));
    }

    @Test
    public void pluginsNamedByMetaDataReceiveTheHooks() throws Exception {
        // With no key in the meta-data, initPlugin returns null.
        assertNull(PluginManager.getInstance().initPlugin("SQ_MEDIA_CLASS"));
        RecordingPlugins.metaData().putString("SQ_CHANNEL_CLASS", RecordingPlugins.Channel.class.getName());
        RecordingPlugins.metaData().putString("SQ_MEDIA_CLASS", RecordingPlugins.Media.class.getName());
        RecordingPlugins.metaData().putString("SQ_EXTRA_RP_CLASS", "com.example.Missing");
        // A class name that cannot be loaded also gives null rather than an exception.
        assertNull(PluginManager.getInstance().initPlugin("SQ_EXTRA_RP_CLASS"));
        // Reset after the keys are set, so the rebuilt singletons see the recording plug-ins.
        TestServer.resetSdk();
        RecordingPlugins.CALLS.clear();
        try {
            SQGameApplication app = SQGameApplication.getInstance();
            // The application hooks are called directly, since Robolectric created the application
            // before the keys existed.
            app.onCreate();
            app.onConfigurationChanged(new Configuration());
            app.onTerminate();
            ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
            DemoActivity act = controller.get();
            // One chained controller run drives every activity callback the list below expects.
            controller.saveInstanceState(new Bundle()).pause().stop().restart().start().resume()
                    .newIntent(new Intent()).configurationChange(new Configuration()).windowFocusChanged(true);
            shadowOf(act).callOnActivityResult(1, 0, null);
            act.onRequestPermissionsResult(1, new String[0], new int[0]);
            controller.pause().stop().destroy();
            for (String hook : new String[]{"ch.appOnCreate", "media.appOnCreate", "ch.appOnConfigurationChanged",
                    "ch.appOnTerminate", "ch.onCreate", "ch.onStart", "ch.onResume", "media.reportResume",
                    "ch.onSaveInstanceState", "ch.onPause", "media.reportPause", "ch.onStop", "ch.onRestart",
                    "ch.onNewIntent", "ch.onConfigurationChanged", "ch.onWindowFocusChanged",
                    "ch.onActivityResult", "ch.onRequestPermissionResult", "ch.onDestroy"}) {
                // Only presence is checked, not order or count.
                assertTrue(hook, RecordingPlugins.CALLS.contains(hook));
            }
            SQGameSDK.getInstance().init(act);
            TestServer.tapAllow();
            assertEquals("media_channel", SQGameSDK.getInstance().gameParams.channelName);
            assertEquals("1", SQGameSDK.getInstance().gameParams.channelId);
        } finally {
            RecordingPlugins.metaData().remove("SQ_CHANNEL_CLASS");
            RecordingPlugins.metaData().remove("SQ_MEDIA_CLASS");
            RecordingPlugins.metaData().remove("SQ_EXTRA_RP_CLASS");
            TestServer.resetSdk();
        }
    }
}
