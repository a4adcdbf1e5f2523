/*
 * Gives each login or register flow test a fresh test server, a created DemoActivity and an SDK
 * initialised on it, with the permission prompt answered. Flow results arrive through cb, which
 * stores only the success JSON in result, so tests poll until result is not null. Dialogs are
 * found by class in Robolectric's shown-dialog list and driven through helpers that take layout id
 * names. loginData builds the success reply the flows accept, and assertSigned recomputes the
 * signature a request must carry.
 */
package com.xz.gamesdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestServer;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.DemoActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/** Shared set-up for the login and register flow tests: a demo activity, an initialised SDK, view helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowBase {
    protected DemoActivity act;
    /**
     * Stays null until a success arrives; failures leave it unchanged. It is written on the
     * reply's thread and polled by the tests.
     */
    protected String result;
    protected final ApiCallback cb = new ApiCallback() {
        public void onSuccess(String data) { result = data; }
        public void onFailure(int code, String error) { }
    };

    @Before
    public void startSdk() throws Exception {
        TestServer.setUp();
        act = Robolectric.buildActivity(DemoActivity.class).setup().get();
        SQGameSDK.getInstance().init(act);
        TestServer.tapAllow();
    }

    static String loginData(String token) {
        // This success reply has uid 7 and the given sdk_token, with auth and phone both true.
        return TestServer.ok("{\"uid\":\"7\",\"username\":\"u\",\"sdk_token\":\"" + token + "\",\"code\":\"c1\",\"auth\":true,\"phone\":true}");
    }

    /** The newest showing dialog of that class, or null. */
    static <T extends Dialog> T shown(Class<T> c) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // The list keeps dismissed dialogs too, so it is walked from the newest and each match
        // must still be showing.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (c.isInstance(all.get(i)) && all.get(i).isShowing()) return c.cast(all.get(i));
        }
        return null;
    }

    View v(Dialog d, String id) {
        // Ids are looked up by name at run time through ResourceUtil, which is why the helpers
        // take id names as strings.
        return d.findViewById(ResourceUtil.getId(act, id));
    }

    void click(Dialog d, String id) {
        v(d, id).performClick();
    }

    void type(Dialog d, String id, String text) {
        ((TextView) v(d, id)).setText(text);
    }

    String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    static String sp(String key) {
        return SPUtils.getInstance().getString(key);
    }

    static String accounts() {
        // Saved accounts are kept Base64-encoded under accountInfo; decoding gives the JSON array
        // text the tests search.
        return new String(Base64.getDecoder().decode(sp("accountInfo")));
    }

    /** Checks the request's sign: upper-case MD5 of the game key + its other params sorted as k=v&k=v. */
    static void assertSigned(TestServer.Req r) throws Exception {
        // The copy lets ct, ac and sign be removed without changing the recorded request. Those
        // three keys are not part of the signed text.
        Map<String, String> m = new HashMap<>(r.params);
        m.remove("ct");
        m.remove("ac");
        String sign = m.remove("sign");
        StringJoiner j = new StringJoiner("&");
        // TreeMap sorts the keys, so params b=2 and a=1 join as "a=1&b=2". The game key is put in
        // front before hashing.
        for (Map.Entry<String, String> e : new TreeMap<>(m).entrySet()) j.add(e.getKey() + "=" + e.getValue());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("demo_game_key_1001" + j).getBytes("UTF-8"));
        // BigInteger(1, ...) reads the digest as positive, and %032X pads it to 32 upper-case
        // digits so leading zeros are kept.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
    }
}
