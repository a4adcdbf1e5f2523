/*
 * Drives the app's launcher activity under Robolectric through init, the permission flow,
 * registration and login, role upload, pay and logout, printing one line per step. Requests go out
 * over real HTTP, because the test points the JVM's http proxy at a local port taken from
 * sdk.port. Each step clicks a demo button through click, then hands a condition on SDK or dialog
 * state to TestServer.waitFor. dialog picks out the showing dialog of a given class from those
 * Robolectric recorded. The steps must run in order, since each relies on SDK state (config,
 * userBean, auth) that the step before it left.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the demo app (the manifest's launcher) against the stand-in backend and walks its
 * buttons, printing what happens. Not in the test suite; run it with the server up:
 * java stubs/SdkServer.java 18123 &amp; mvn -B test -Dtest=DemoRun -Dsdk.port=18123
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {

    /**
     * Set once in walkTheDemo before any click, and click reads it, so click cannot be called
     * before the activity is built.
     */
    private DemoActivity demo;

    /**
     * performClick calls the view's listener directly, so whatever the demo does on that button
     * has started by the time the step is logged.
     */
    private void click(int id, String what) {
        demo.findViewById(id).performClick();
        System.out.println("[demo] " + what);
    }

    /**
     * Scans every dialog ShadowDialog recorded as shown and keeps the last one that matches the
     * class and is still showing, so a dialog opened later wins over an earlier one. The
     * one-element array lets the lambda write the result, because locals captured by a lambda must
     * be effectively final.
     */
    private Dialog dialog(Class<?> type) {
        Dialog[] found = new Dialog[1];
        TestServer.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * SDK views are looked up by name through ResourceUtil, while the demo's own buttons use R.id.
     */
    private static int id(String name) {
        return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void walkTheDemo() throws Exception {
        // Set before the activity is built and the SDK is reset, so every request the walk causes
        // sees it.
        Constant.IS_DEBUG_URL = true;
        // HttpURLConnection sends plain http requests through this proxy, so whatever host the SDK
        // names ends up at the local port. That port is 18123 when sdk.port is unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("sdk.port", "18123"));
        TestServer.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Building from the launch intent starts the activity the manifest marks as launcher.
        // setup() takes it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        demo = Robolectric.buildActivity(DemoActivity.class, launch).setup().get();
        SQGameSDK sdk = SQGameSDK.getInstance();

        click(R.id.btn_init, "init");
        // The init click first shows the permission explanation dialog. Confirming it makes the
        // activity request permissions, which the next line reads back from the shadow.
        dialog(PermissionDesDialog.class).findViewById(id("tv_spd_confirm")).performClick();
        String[] permissions = shadowOf(demo).getLastRequestedPermission().requestedPermissions;
        System.out.println("[demo] permission explanation: 允许, then the system grants " + permissions.length + " permissions");
        shadowOf(app).grantPermissions(permissions);
        // Robolectric shows no system dialog, so the grant is applied to the app and the result
        // callback is called by hand. A new int array is all zeros, which is
        // PackageManager.PERMISSION_GRANTED for every entry.
        demo.onRequestPermissionsResult(100, permissions, new int[permissions.length]);
        // Cleared so that the later wait for a started activity sees only the pay screen.
        shadowOf(demo).clearNextStartedActivities(); // the system's permission screen
        // The walk goes on only once kfQq has been filled in, which it takes as the sign that init
        // has finished.
        TestServer.waitFor(() -> sdk.kfQq != null);
        System.out.println("[demo] server config: service QQ " + sdk.kfQq + ", poll every " + sdk.dt + " s");

        click(R.id.btn_login, "login");
        Dialog register = dialog(RegisterDialog.class);
        EditText username = register.findViewById(id("et_register_username"));
        // The register dialog fills in a username itself. This wait keeps the click from sending
        // an empty name.
        TestServer.waitFor(() -> username.length() > 0);
        register.findViewById(id("btn_register_register")).performClick();
        TestServer.waitFor(() -> sdk.userBean != null);
        System.out.println("[demo] registered and logged in as " + username.getText() + ", uid " + sdk.userBean.uid);
        // Waiting for the register dialog to close first means the BindIdDialog found next is the
        // one shown after login.
        TestServer.waitFor(() -> !register.isShowing());
        // The prompt is passed by clicking btn_sbi_play, and that button's text is printed.
        TextView later = dialog(BindIdDialog.class).findViewById(id("btn_sbi_play"));
        later.performClick();
        System.out.println("[demo] real-name prompt after login: " + later.getText());

        click(R.id.btn_upload, "role upload");
        click(R.id.btn_pay, "pay");
        // When needAuth is 1, the pay click shows BindIdDialog instead of starting PayActivity.
        // The test then submits a name and ID number and clicks pay a second time.
        if (sdk.needAuth == 1) {
            Dialog bindId = dialog(BindIdDialog.class);
            System.out.println("[demo] real name needed before paying");
            ((EditText) bindId.findViewById(id("et_sbi_name"))).setText("张三");
            ((EditText) bindId.findViewById(id("et_sbi_id"))).setText("110101199001011234");
            bindId.findViewById(id("btn_sbi_commit")).performClick();
            // Waits until the SDK marks the logged-in user as authenticated before it reads the
            // toast and pays again.
            TestServer.waitFor(() -> sdk.userBean.auth);
            System.out.println("[demo] " + ShadowToast.getTextOfLatestToast());
            click(R.id.btn_pay, "pay");
        }
        // Pay starts PayActivity through an intent. peek leaves that intent queued so
        // getNextStartedActivity can take it on the next line.
        TestServer.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(demo).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the captured intent is
        // built into a PayActivity here.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // A shadow WebView fetches nothing, so the last URL it was asked to load is fetched
        // directly through the same proxy.
        String url = shadowOf((WebView) pay.findViewById(id("wv_sp_webview"))).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            // With the \A delimiter, next() returns the whole stream as a single token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Tags become spaces and runs of whitespace collapse to one, so the page prints on a
            // single line.
            System.out.println("[demo] pay page: " + html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        }

        click(R.id.btn_logout, "logout");
        // Logout shows a ProgressDialog, and the session counts as ended once that dialog closes.
        Dialog progress = dialog(ProgressDialog.class);
        TestServer.waitFor(() -> !progress.isShowing());
        click(R.id.btn_upload, "role upload");
        // With no logged-in user, role upload is refused with a toast. The assertion checks the
        // toast's exact text.
        assertEquals("请先初登录", ShadowToast.getTextOfLatestToast());
        System.out.println("[demo] logged out: " + ShadowToast.getTextOfLatestToast());
    }
}
