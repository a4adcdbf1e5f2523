/*
 * Checks what follows a login against TestServer: the float menu in the decor view, the bind-phone
 * prompt, the app-list upload, logout taking the menu away, and the periodic detect check whose
 * opt values lead to the real-name dialog, a notice or a forced logout. setUp inits the SDK,
 * counts logout callbacks and makes safe/quit succeed, so every logout completes. Dialogs are
 * found through ShadowDialog, and their buttons by resource name through ResourceUtil.
 */
package com.xz.gamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.NotifyDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.TimerUtils;
import com.xz.sqsdk.DemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    private Activity activity;
    private SQGameSDK sdk;
    /**
     * Number of times the logout callback has run, compared by awaitLogouts.
     */
    private int logouts;

    @Before
    public void setUp() throws Exception {
        TestServer.setUp();
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        sdk = SQGameSDK.getInstance();
        sdk.init(activity);
        TestServer.tapAllow();
        sdk.setOnLogoutCallback(() -> logouts++);
        TestServer.reply("safe/quit", TestServer.ok("{}"));
    }

    /**
     * Counts every dialog ever shown, showing or not, so the number only grows through a test.
     */
    private int bindPhonePrompts() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BindPhoneDialog) n++;
        }
        return n;
    }

    /**
     * Waits for the callback count, then checks that each logout sent exactly one quit request.
     */
    private void awaitLogouts(int n) {
        TestServer.waitFor(() -> logouts == n);
        assertEquals(n, TestServer.count("safe/quit"));
    }

    @Test
    public void loginShowsFloatMenuAndBindPhonePromptThenLogoutHidesMenu() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // isRegister marks a new user, which is what makes the SDK upload the app list below.
        ResponseBean bean = CommonUtils.parseResponseResult(TestServer.ok("{\"uid\":\"7\",\"sdk_token\":\"tk\",\"phone\":false}"));
        bean.isRegister = true;
        sdk.onLoginResult(bean);
        // The float menu is attached as exactly one extra child of the decor view.
        assertEquals(children + 1, decor.getChildCount());
        assertEquals(1, bindPhonePrompts());
        TestServer.Req aplst = TestServer.await("user/aplst");
        assertEquals("7", aplst.params.get("uid"));
        assertTrue(aplst.params.get("apps").startsWith("{"));

        // Passes the callback registered in setUp, so logouts goes up when the quit succeeds.
        sdk.logout(sdk.onLogoutCallback);
        awaitLogouts(1);
        assertEquals("tk", TestServer.find("safe/quit").params.get("token"));
        assertEquals(children, decor.getChildCount());

        // a bound phone gets no prompt, an old user no app list; the menu comes back; the
        // anti-addiction reply's opt is disposed of
        TestServer.reply("user/fcmIfOpen", TestServer.ok("{\"need_auth\":1,\"opt\":2}"));
        // No sdk_token this time, and phone is true, so no new bind-phone prompt is expected.
        sdk.onLoginResult(CommonUtils.parseResponseResult(TestServer.ok("{\"uid\":\"7\",\"phone\":true}")));
        // The fcmIfOpen reply with opt 2 is what brings up the real-name dialog; its need_auth is
        // stored on the SDK.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindIdDialog);
        assertEquals(1, sdk.needAuth);
        // Still 1, because the count includes the prompt from the first login.
        assertEquals(1, bindPhonePrompts());
        assertEquals(1, TestServer.count("user/aplst"));
        assertEquals(children + 1, decor.getChildCount());
    }

    @Test
    public void detectOptsKickOutAskForRealNameOrNotify() {
        // User state is set directly, so detect runs for uid 7 with no login request.
        sdk.userBean = new UserBean();
        sdk.userBean.uid = "7";
        sdk.needAuth = 1;

        TestServer.reply("user/detect", TestServer.ok("{\"opt\":2,\"money\":0}"));
        // Here dispose is followed by a detect request answered with the reply just set.
        TimerUtils.getInstance().dispose();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindIdDialog);
        assertEquals("7", TestServer.find("user/detect").params.get("uid"));
        Dialog optTwo = ShadowDialog.getLatestDialog();
        // The opt-2 dialog can be dismissed with its play button, with no logout.
        click(optTwo, "btn_sbi_play");
        assertFalse(optTwo.isShowing());

        TestServer.reply("user/detect", TestServer.ok("{\"opt\":3}"));
        TimerUtils.getInstance().dispose();
        // The opt-2 dialog is still the latest, so the test waits for a different one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != optTwo);
        Dialog optThree = ShadowDialog.getLatestDialog();
        assertTrue(optThree instanceof BindIdDialog);
        assertEquals(0, logouts);
        // Closing the opt-3 dialog logs out, unlike dismissing the opt-2 one.
        click(optThree, "iv_sbi_close");
        awaitLogouts(1);

        // opt 1 and 4 with the reply's message
        TestServer.reply("user/detect", "{\"state\":1,\"msg\":\"账号已在别处登录\",\"data\":{\"opt\":1}}");
        TimerUtils.getInstance().dispose();
        // Opt 1 logs out at once and shows the reply's message as a toast.
        awaitLogouts(2);
        assertEquals("账号已在别处登录", ShadowToast.getTextOfLatestToast());

        TestServer.reply("user/detect", "{\"state\":1,\"msg\":\"未成年人当前时段不能游戏\",\"data\":{\"opt\":4}}");
        TimerUtils.getInstance().dispose();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        Dialog notify = ShadowDialog.getLatestDialog();
        assertTrue(notify instanceof NotifyDialog);
        // The notice shows the reply's message word for word.
        assertEquals("未成年人当前时段不能游戏", ((TextView) notify.findViewById(ResourceUtil.getId(activity, "tv_sn_msg"))).getText().toString());
        // Confirming the notice ends in a logout.
        click(notify, "btn_sn_sure");
        awaitLogouts(3);
    }

    /**
     * Finds the view by resource name through ResourceUtil, so an unknown name gives id 0,
     * findViewById returns null and the click throws.
     */
    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }
}
