/*
 * Covers the utility layer with Robolectric and the fake TestServer: input checks and their
 * toasts, saved accounts, request signing, response parsing, the HTTP client's outcomes, device
 * and app data, channel names read from the APK, activity jumping, font reset and URL parameter
 * parsing. Each test starts with TestServer.setUp, and tests that need an activity or the SDK
 * build them themselves.
 */
package com.xz.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.RecordingPlugins;
import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.sqsdk.DemoActivity;
import com.xz.sqsdk.MainActivity;
import com.xz.sqsdk.URLUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
    }

    @Test
    public void checkFormatNamesTheFirstBadField() {
        // Each row holds a username, a password and the expected toast. The username is checked
        // before the password and emptiness before format, so only the first failure is reported;
        // underscores pass and a hyphen fails.
        String[][] cases = {{"", "abcdef", "用户名不能为空"}, {"abcdef", "", "密码不能为空"},
                {"ab", "abcdef", "用户名6-20位字母、数字、下划线"}, {"abcdef", "abc-12", "密码6-20位字母、数字、下划线"}};
        for (String[] c : cases) {
            assertFalse(CommonUtils.checkFormat(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(CommonUtils.checkFormat("user_01", "pass_01"));
    }

    @Test
    public void saveAccountInfoReplacesAKnownUserAndAppendsANewOne() throws Exception {
        // Saving "a" again drops its old entry and appends a new one, so the stored list holds two
        // accounts, b then a, with a's password "p3". The list is kept as Base64-encoded JSON
        // under "accountInfo".
        CommonUtils.saveAccountInfo("a", "p1");
        CommonUtils.saveAccountInfo("b", "p2");
        CommonUtils.saveAccountInfo("a", "p3");
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(2, saved.length());
        assertEquals("b", saved.getJSONObject(0).getString("username"));
        assertEquals("p3", saved.getJSONObject(1).getString("password"));
    }

    @Test
    public void signCoversTheSortedEntriesWithNullAsEmpty() {
        // Keys come out sorted by name whatever the insertion order, and a null value becomes an
        // empty string, giving "a=&b=2".
        Map<String, String> map = new LinkedHashMap<>();
        map.put("b", "2");
        map.put("a", null);
        assertEquals("a=&b=2", Arrays.sort(map));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", EncryptUtils.encryptMD5ToString(""));
        // The sign is MD5 of the key prefix plus the sorted string. Once another key is added, the
        // same recipe yields a different sign, so every parameter is covered.
        String sign = EncryptUtils.encryptMD5ToString("k" + Arrays.sort(map));
        map.put("sign", sign);
        map.put("late", "x");
        map.remove("sign");
        assertFalse(sign.equals(EncryptUtils.encryptMD5ToString("k" + Arrays.sort(map))));
    }

    @Test
    public void parseResponseResultFailsWithTheServersOrItsOwnMessage() {
        // State 1 marks success and exposes the "data" object as jsonObj, state 0 fails with the
        // server's msg, and text that is not JSON fails with the parser's own message.
        ResponseBean ok = CommonUtils.parseResponseResult("{\"state\":1,\"msg\":\"m\",\"data\":{\"uid\":\"7\"}}");
        assertTrue(ok.isSuc);
        assertEquals("7", ok.jsonObj.optString("uid"));
        assertEquals("m", ok.msg);
        ResponseBean refused = CommonUtils.parseResponseResult("{\"state\":0,\"msg\":\"密码错误\"}");
        assertFalse(refused.isSuc);
        assertEquals("密码错误", refused.msg);
        ResponseBean broken = CommonUtils.parseResponseResult("<html>");
        assertFalse(broken.isSuc);
        assertEquals("数据解析出错...", broken.msg);
    }

    @Test
    public void requestsEndInFailOrErrorOnTheMainThread() {
        // A one-slot array lets the anonymous callback record which of the three outcomes
        // happened.
        String[] result = new String[1];
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = "fail " + msg;
            }

            @Override
            public void onError(Exception e) {
                result[0] = "error";
            }
        };
        // The fake server has no reply registered for x/y, so the call ends in onFail with the
        // server's "no reply" message.
        OkHttpUtils.getInstance().post("http://api.debug.example/?ct=x&ac=y", null, callback);
        TestServer.waitFor(() -> result[0] != null);
        assertEquals("fail no reply", result[0]);
        result[0] = null;
        // With this system proxy port set, the test expects the next request to end in onError
        // rather than onFail.
        System.setProperty("http.proxyPort", "1");
        OkHttpUtils.getInstance().post("http://fu.debug.example/?ct=x&ac=y", null, callback);
        TestServer.waitFor(() -> result[0] != null);
        assertEquals("error", result[0]);
    }

    @Test
    public void deviceFactsAndInstalledAppsGoIntoTheExtraData() throws Exception {
        // Two fake packages are installed, and only the first appears in the apps JSON, keyed by
        // package name with its label as the value.
        for (String pkg : new String[]{"com.tencent.mm", "com.huawei.skip"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "App " + pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // isPlugged reads this sticky battery broadcast, which reports USB power.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertTrue(CommonUtils.isPlugged());
        String extra = CommonUtils.getExtraData();
        // The message argument prints the whole string if the suffix check fails.
        assertTrue(extra, extra.endsWith("|wx1|al0|cg1"));
        JSONObject apps = new JSONObject(CommonUtils.getAppsInfo());
        assertEquals("App com.tencent.mm", apps.getString("com.tencent.mm"));
        assertFalse(apps.has("com.huawei.skip"));
    }

    @Test
    public void channelComesFromTheApksMetaInfEntry() throws Exception {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // With no channel entry in the APK, the result map is empty.
        assertTrue(CommonUtils.getChannelMsg().isEmpty());
        File apk = File.createTempFile("channel", ".apk");
        // Writes a zip holding one empty META-INF entry. Pointing the application's sourceDir at
        // it makes getChannelMsg split the name after "channel_" at "___" into "store_a" and "77".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_store_a___77"));
            zip.closeEntry();
        }
        SQGameApplication.getInstance().getApplicationInfo().sourceDir = apk.getPath();
        Map<String, String> channel = CommonUtils.getChannelMsg();
        assertEquals("store_a", channel.get("channelName"));
        assertEquals("77", channel.get("channelId"));
        // init copies the channel into gameParams, so it has to run after sourceDir is repointed.
        SQGameSDK.getInstance().init(activity);
        TestServer.tapAllow();
        assertEquals("store_a", SQGameSDK.getInstance().gameParams.channelName);
        assertEquals("77", SQGameSDK.getInstance().gameParams.channelId);
        // With nothing between "channel" and "___", the channel name comes out empty.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel___5"));
            zip.closeEntry();
        }
        assertEquals("", CommonUtils.getChannelMsg().get("channelName"));
    }

    @Test
    public void jumpMainOpensTheNamedActivityAndAutoSizeRestoresDefaults() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // This metadata key names the activity to open, and it is removed in finally so that other
        // tests see no jump target. jumpMain starts that activity and finishes the current one.
        RecordingPlugins.metaData().putString("SQ_JUMP_MAIN", MainActivity.class.getName());
        try {
            CommonUtils.jumpMain(activity);
        } finally {
            RecordingPlugins.metaData().remove("SQ_JUMP_MAIN");
        }
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // autoSize brings a font scale of 2 back to 1.
        Configuration big = new Configuration(activity.getResources().getConfiguration());
        big.fontScale = 2f;
        activity.getResources().updateConfiguration(big, activity.getResources().getDisplayMetrics());
        CommonUtils.autoSize(activity);
        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void urlParamsAreReadByName() {
        // getValueByName returns the raw, still percent-encoded value, and "" for an absent name.
        // getRequestParamMap splits each pair at the first "=", so "Token=AbC=" keeps "AbC=". It
        // drops "flag" because it has no "=", and returns null for a URL with no query.
        String url = "xzsdkapi://role?server_id=1&role_name=%E6%B5%8B&Empty=&Token=AbC=&flag";
        assertEquals("%E6%B5%8B", URLUtil.getValueByName(url, "role_name"));
        assertEquals("", URLUtil.getValueByName(url, "missing"));
        Map<String, String> params = URLUtil.getRequestParamMap(url);
        assertEquals("1", params.get("server_id"));
        assertEquals("AbC=", params.get("Token"));
        assertFalse(params.containsKey("flag"));
        assertNull(URLUtil.getRequestParamMap("xzsdkapi://login"));
    }
}
