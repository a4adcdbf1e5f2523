/*
 * Runs the channel and media managers against the test server. Each test queues a canned reply
 * with TestServer.reply, calls a manager, then polls with TestServer.waitFor, because replies
 * arrive off the test thread. setUp must call TestServer.setUp before the activity and SDK init so
 * the SDK's requests reach the test server; tapAllow then answers the permission prompt. All tests
 * share the SQGameSDK singleton, the recorded TestServer.requests list and the main looper, whose
 * scheduled tasks the polling test advances by hand.
 */
package com.xz.gamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.RecordingPlugins;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.DemoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private DemoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        SQGameSDK.getInstance().init(activity);
        TestServer.tapAllow();
        // Clearing here leaves only the activities the managers start, so peekNextStartedActivity
        // in the pay test sees just the PayActivity launch.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void channelCheckLoginReportsTheLoginOrToastsTheRefusal() {
        // A one-element array lets the anonymous callback store the reply, since inner classes may
        // only capture effectively final locals.
        String[] data = new String[1];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                data[0] = json;
            }

            @Override
            public void onFailure(int code, String error) {
            }
        };
        // On a refused login the server's message must only be toasted; the callback's onSuccess
        // never runs, so data[0] stays null.
        TestServer.reply("user/login", TestServer.fail("token无效"));
        ChannelManager.getInstance().checkLogin("a1", "bad", callback);
        TestServer.waitFor(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(data[0]);

        TestServer.reply("user/login", TestServer.ok("{\"uid\":\"9\",\"sdk_token\":\"s\",\"phone\":true}"));
        ChannelManager.getInstance().checkLogin("a1", "good", callback);
        TestServer.waitFor(() -> data[0] != null);
        // Index 1 is the second user/login request, the "good" one, which follows the refused one.
        TestServer.Req r = TestServer.requests.get(1);
        assertTrue(r.uri.startsWith("http://mix.debug.example/"));
        assertEquals("good", r.params.get("app_token"));
        // A successful check also stores the returned uid on the SDK's userBean.
        assertEquals("9", SQGameSDK.getInstance().userBean.uid);
    }

    @Test
    public void channelCheckPayOpensThePayPageOnlyForItsOwnOrder() throws Exception {
        // checkPay reads the current user, so a uid is set straight on the singleton.
        SQGameSDK.getInstance().userBean = new UserBean();
        SQGameSDK.getInstance().userBean.uid = "9";
        PayParams pay = new PayParams();
        pay.cpOrderNum = "cp1";
        pay.totalFee = "100";
        ResponseBean[] other = new ResponseBean[1];
        // An order number that is not the SDK's own is handed back to the callback as a
        // ResponseBean, and no page opens.
        TestServer.reply("pay/makeOrder", TestServer.ok("{\"pt_order_num\":\"P1\"}"));
        ChannelManager.getInstance().checkPay(activity, pay, response -> other[0] = response);
        TestServer.waitFor(() -> other[0] != null);
        assertEquals("P1", other[0].jsonObj.optString("pt_order_num"));
        assertEquals("cp1", TestServer.find("pay/makeOrder").params.get("cp_order_num"));

        // The own order number is the lower-case MD5 of "demo". When the server returns exactly
        // that, checkPay opens PayActivity instead of calling back.
        String own = EncryptUtils.encryptMD5ToString("demo").toLowerCase();
        TestServer.reply("pay/makeOrder", TestServer.ok(new JSONObject().put("pt_order_num", own).toString()));
        // This callback would clear other[0]. The last assertion still reading "P1" proves it is
        // not called for the own order.
        ChannelManager.getInstance().checkPay(activity, pay, response -> other[0] = null);
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The pay page gets union_channel "1" and the order's total_fee.
        assertEquals("1", intent.getStringExtra("union_channel"));
        assertEquals("100", intent.getStringExtra("total_fee"));
        assertEquals("P1", other[0].jsonObj.optString("pt_order_num"));
    }

    @Test
    public void payStateIsPolledAtMostTwentyTimesASecondApart() throws Exception {
        // the pay-state host is https: a proxy here refuses each tunnel, so every try fails
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port. The socket listens on loopback only with a
        // backlog of 50.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Each connection counts as one try after its first request line is read. The 502 reply
        // makes the tunnel fail, and try-with-resources closes the socket.
        Thread refuser = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket s = proxy.accept()) {
                    new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    tries.incrementAndGet();
                    s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (Exception ignored) {
                }
            }
        });
        refuser.start();
        // The JVM's default proxy selector reads these properties, so HTTPS requests that use it
        // go through the refuser.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            MediaManager.getInstance().checkPayState("o1");
            // Each round waits for try n and a queued retry. Advancing 999 ms must bring no new
            // try, and the last 1 ms releases it. For example, in round 1 the retry is queued 1000
            // ms ahead, so tries is still 1 after 999 ms.
            for (int i = 1; i <= 20; i++) {
                int n = i;
                TestServer.waitFor(() -> tries.get() >= n
                        && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
                assertEquals(n, tries.get());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            }
            // After the twentieth failure nothing is scheduled, so polling has stopped at 20
            // tries.
            TestServer.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
            assertEquals(20, tries.get());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            proxy.close();
        }
    }

    @Test
    public void uploadPostsJsonAndSavedOrderIsCheckedOnce() throws Exception {
        // With no user logged in, uid is sent empty. Money is sent for event type 2 but left empty
        // for event type 1, as the request at index 1 shows.
        MediaManager.getInstance().upload(2, 600);
        JSONObject body = new JSONObject(TestServer.await("adFeedback/upload").body);
        assertEquals("2", body.getString("event_type"));
        assertEquals("600", body.getString("money"));
        assertEquals("", body.getString("uid"));
        MediaManager.getInstance().upload(1, 600);
        TestServer.waitFor(() -> TestServer.requests.size() == 2);
        assertEquals("", new JSONObject(TestServer.requests.get(1).body).getString("money"));

        RecordingPlugins.CALLS.clear();
        // Nulling the SQMedia singleton and pointing SQ_MEDIA_CLASS at the recording media class
        // makes the next lookup build RecordingPlugins.Media, whose calls land in CALLS.
        TestServer.setStatic(SQMedia.class, "instance", null);
        RecordingPlugins.metaData().putString("SQ_MEDIA_CLASS", RecordingPlugins.Media.class.getName());
        try {
            MediaManager.getInstance().saveCpOrderNum("cp9");
            // The second call finds nothing: the first passes cp9 to the plugin's checkPayState
            // and empties CP_ORDER_NUM, so only one call is recorded.
            MediaManager.getInstance().checkCpOrderNum();
            MediaManager.getInstance().checkCpOrderNum();
            assertEquals(1, RecordingPlugins.CALLS.size());
            assertEquals("media.checkPayState cp9", RecordingPlugins.CALLS.get(0));
            assertEquals("", SPUtils.getInstance().getString("CP_ORDER_NUM"));
        } finally {
            // Removing the key and resetting the singleton keeps the recording plugin out of the
            // other tests.
            RecordingPlugins.metaData().remove("SQ_MEDIA_CLASS");
            TestServer.setStatic(SQMedia.class, "instance", null);
        }
    }
}
