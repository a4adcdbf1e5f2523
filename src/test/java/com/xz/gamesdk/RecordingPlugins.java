/*
 * Gives tests a channel plug-in and a media plug-in that the SDK picks up by class name from
 * application meta-data; every hook that reaches them adds a tag to one shared list. A test writes
 * the class names into the bundle from metaData, resets the SDK, drives the app and activity, then
 * looks for tags such as "ch.onResume" in CALLS. CALLS is static and the bundle is edited in
 * place, so a test clears CALLS before it starts and removes its meta-data keys when it is done.
 */
package com.xz.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.plugin.IMedia;
import com.xz.gamesdk.plugin.SQChannel;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test plug-ins named by meta-data: each records the hooks that reach it.
 */
public final class RecordingPlugins {

    /**
     * Copy-on-write, so hooks can add tags while the test thread iterates with contains; entries
     * stay until a test clears the list.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private RecordingPlugins() {
    }

    /** The app's meta-data as the package manager serves it, to name plug-ins in. */
    public static Bundle metaData() {
        // The test edits this bundle in place and later plug-in lookups read the edited values,
        // which is why callers remove their keys in a finally block.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.xz.sqsdk").applicationInfo.metaData;
    }

    /**
     * Each override ignores its arguments and records only a "ch."-prefixed tag, so a test can
     * prove that a hook was reached but not what it was passed.
     */
    public static class Channel extends SQChannel {
        @Override public void onCreate(Activity act) { CALLS.add("ch.onCreate"); }
        @Override public void onStart(Activity act) { CALLS.add("ch.onStart"); }
        @Override public void onResume(Activity act) { CALLS.add("ch.onResume"); }
        @Override public void onPause(Activity act) { CALLS.add("ch.onPause"); }
        @Override public void onStop(Activity act) { CALLS.add("ch.onStop"); }
        @Override public void onDestroy(Activity act) { CALLS.add("ch.onDestroy"); }
        @Override public void onRestart(Activity act) { CALLS.add("ch.onRestart"); }
        @Override public void onNewIntent(Activity act, Intent intent) { CALLS.add("ch.onNewIntent"); }
        @Override public void onConfigurationChanged(Activity act, Configuration c) { CALLS.add("ch.onConfigurationChanged"); }
        @Override public void onSaveInstanceState(Activity act, Bundle b) { CALLS.add("ch.onSaveInstanceState"); }
        @Override public void onWindowFocusChanged(Activity act, boolean f) { CALLS.add("ch.onWindowFocusChanged"); }
        @Override public void onActivityResult(Activity act, int req, int res, Intent data) { CALLS.add("ch.onActivityResult"); }
        @Override public void onRequestPermissionResult(Activity act, int req, String[] p, int[] g) { CALLS.add("ch.onRequestPermissionResult"); }
        @Override public void appOnCreate(Application app) { CALLS.add("ch.appOnCreate"); }
        @Override public void appOnConfigurationChanged(Application app, Configuration c) { CALLS.add("ch.appOnConfigurationChanged"); }
        @Override public void appOnTerminate(Application app) { CALLS.add("ch.appOnTerminate"); }
    }

    /**
     * Returns fixed answers the tests assert on: getChannel's "media_channel" becomes the SDK's
     * channel name after init. checkPayState and reportPay append their argument to the tag, so
     * two calls with different values give different entries.
     */
    public static class Media implements IMedia {
        @Override public void appOnCreate(Application application) { CALLS.add("media.appOnCreate"); }
        @Override public void initSdk(Activity activity) { CALLS.add("media.initSdk"); }
        @Override public String getChannel(Activity activity) { return "media_channel"; }
        @Override public void onLoginResult(Activity activity, ResponseBean bean) { CALLS.add("media.onLoginResult"); }
        @Override public boolean isReportBack() { return true; }
        @Override public boolean isReportDebugModel() { return false; }
        @Override public void reportRegister() { CALLS.add("media.reportRegister"); }
        @Override public void reportDebug() { CALLS.add("media.reportDebug"); }
        @Override public void reportResume(Activity activity) { CALLS.add("media.reportResume"); }
        @Override public void reportPause(Activity activity) { CALLS.add("media.reportPause"); }
        @Override public void checkPayState(String orderNum) { CALLS.add("media.checkPayState " + orderNum); }
        @Override public void reportPrivacyStatus() { CALLS.add("media.reportPrivacyStatus"); }
        @Override public void reportPay(int money) { CALLS.add("media.reportPay " + money); }
    }
}
