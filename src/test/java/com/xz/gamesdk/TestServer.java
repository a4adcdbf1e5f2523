/*
 * Plays the SDK's backend: one HttpServer on a free loopback port, reached through the JVM's HTTP
 * proxy properties, answers each request from a table keyed by "ct/ac". Each request is decoded
 * into a Req and added to a shared list, which find, await and count search, while waitFor idles
 * Robolectric's main looper so that posted callbacks run. Tests call setUp first, set a reply
 * before the call that sends the request, and use resetSdk to drop the SDK's singletons by
 * reflection between phases.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.plugin.SQCore;
import com.xz.gamesdk.plugin.SQExtraRP;
import com.xz.gamesdk.plugin.SQMedia;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.util.TimerUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a loopback HTTP server that the SDK reaches as its proxy (DESIGN.md), answering
 * each ct/ac with the reply a test set, and recording every request.
 */
public final class TestServer {

    /**
     * params merges the query string with a form-encoded body; body keeps the raw text whatever
     * its type.
     */
    public static final class Req {
        public String method, uri, ct, ac, body;
        public final Map<String, String> params = new HashMap<>();
    }

    private static HttpServer server;
    /**
     * Concurrent map: the server's handler thread reads replies while the test thread sets them.
     */
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write: handler threads add requests while tests iterate over the list.
     */
    public static final List<Req> requests = new CopyOnWriteArrayList<>();

    private TestServer() {
    }

    /** Starts the server once, points the SDK at it and clears replies, requests and SDK state. */
    public static void setUp() throws Exception {
        Constant.IS_DEBUG_URL = true;
        if (server == null) {
            // Port 0 lets the system pick a free port; the server is static, so it is created once
            // per JVM and reused by later setUps.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", TestServer::handle);
            server.start();
        }
        // Set on every setUp so the SDK's plain-http connections go through this server; the port
        // is read from the running server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        replies.clear();
        requests.clear();
        resetSdk();
    }

    /** The reply for "ct/ac" (e.g. "user/login"); the page path "qian/" for ct=qian. */
    public static void reply(String ctAc, String body) {
        // A later reply for the same key replaces the earlier one.
        replies.put(ctAc, body);
    }

    /**
     * dataJson goes in unquoted, so it must itself be valid JSON.
     */
    public static String ok(String dataJson) {
        return "{\"state\":1,\"data\":" + dataJson + "}";
    }

    /**
     * msg is inserted unescaped, so it must contain no double quote or backslash.
     */
    public static String fail(String msg) {
        return "{\"state\":0,\"msg\":\"" + msg + "\"}";
    }

    /** The first request to "ct/ac", waiting for it (main looper idled meanwhile); null if none. */
    public static Req find(String ctAc) {
        // Returns the earliest matching request without waiting; null if none has arrived yet.
        for (Req r : requests) {
            // A request with no ac is stored with ac "", so it matches "ct/"; one with no ct
            // matches "null/…", because a null field concatenates as "null".
            if (ctAc.equals(r.ct + "/" + r.ac)) return r;
        }
        return null;
    }

    public static Req await(String ctAc) {
        // Fails through waitFor after the timeout rather than returning null.
        waitFor(() -> find(ctAc) != null);
        return find(ctAc);
    }

    public static int count(String ctAc) {
        int n = 0;
        for (Req r : requests) {
            if (ctAc.equals(r.ct + "/" + r.ac)) n++;
        }
        return n;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass runs the queued main-looper work, then sleeps 10 ms so the server and
        // background threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check after the deadline, so a condition that became true at the final
        // moment still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps 允许 on the permission explanation that init shows while permissions are missing. */
    public static void tapAllow() {
        // Clicks confirm on every explanation dialog still showing; with none showing it does
        // nothing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PermissionDesDialog && d.isShowing()) {
                ((PermissionDesDialog) d).getView("tv_spd_confirm").performClick();
            }
        }
    }

    /** Drops the SDK's singletons, so each test starts from a fresh process state. */
    public static void resetSdk() throws Exception {
        // The timer is stopped before its singleton is dropped, so the old timer does not keep
        // running next to the new SDK.
        if (TimerUtils.getInstance() != null) TimerUtils.getInstance().stop();
        // Each class listed must declare a static field named "instance", or getDeclaredField
        // throws and the reset fails.
        for (Class<?> c : new Class<?>[]{SQGameSDK.class, SQCore.class, SQMedia.class, SQExtraRP.class, TimerUtils.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(FloatMenuManager.class, "mFloatMenuManager", null);
    }

    /**
     * setAccessible opens private fields; the field must be static, since it is set with a null
     * target.
     */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.uri = ex.getRequestURI().toString();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until read returns -1, collecting the whole body before the request is
            // decoded.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            r.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            // The raw query keeps its percent-encoding, so parse decodes each key and value
            // exactly once.
            parse(URI.create(r.uri).getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Body fields are parsed after the query, so a name present in both takes the body's
            // value.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
            r.ct = r.params.get("ct");
            r.ac = r.params.containsKey("ac") ? r.params.get("ac") : "";
            requests.add(r);
            String reply = replies.get(r.ct + "/" + r.ac);
            // A key with no reply set gets a failure reply, so an unexpected request looks like a
            // server error to the SDK.
            byte[] out = (reply == null ? fail("no reply") : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The status is always 200, with the exact byte length as the content length.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        // Example: "a=1&b" gives a="1" and b="", since a pair without '=' is a key with an empty
        // value.
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}
