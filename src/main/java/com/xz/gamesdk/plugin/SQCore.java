/*
 * Forwards every public SDK call, including activity and application lifecycle hooks, to one ISDK
 * implementation chosen when the singleton is first created. PluginManager is asked for the class
 * configured under SQ_CHANNEL_CLASS, and SQChannel is used whenever that returns null. The
 * delegate is therefore never null, so no forwarder checks it, and it stays fixed for the life of
 * the process.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;

/**
 * 核心调度类
 */
public class SQCore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SQCore instance;
    /**
     * Set only in the constructor. Every public method below passes its arguments to this delegate
     * unchanged and adds no logic of its own.
     */
    private ISDK sdkPlugin;

    public static SQCore getInstance() {
        if (instance == null) {
            synchronized (SQCore.class) {
                if (instance == null) {
                    instance = new SQCore();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, inside the synchronized block of getInstance. The cast throws ClassCastException
     * if the loaded object is not an ISDK, and that exception would surface from getInstance.
     */
    private SQCore() {
        sdkPlugin = (ISDK) PluginManager.getInstance().initPlugin("SQ_CHANNEL_CLASS");
        if (sdkPlugin == null) {
            sdkPlugin = new SQChannel();
        }
    }

    public void initSdk(final Activity act) {
        sdkPlugin.initSdk(act);
    }

    public void login(Activity act, ApiCallback loginCallback) {
        sdkPlugin.login(act, loginCallback);
    }

    public void logout(Activity act, LogoutCallback logoutCallback) {
        sdkPlugin.logout(act, logoutCallback);
    }

    public void submitExtraData(Activity act, UserExtraData bean) {
        sdkPlugin.submitExtraData(act, bean);
    }

    public void pay(Activity act, PayParams bean) {
        sdkPlugin.pay(act, bean);
    }

    public void exit(final Activity act, SdkExitCallBack sdkExitCallBack) {
        sdkPlugin.exit(act, sdkExitCallBack);
    }

    /**
     * With SQChannel as the delegate, this starts the float menu and the timer and sends the
     * anti-addiction request that sets needAuth for later payments.
     */
    public void onLoginResult(Activity act, ResponseBean bean) {
        sdkPlugin.onLoginResult(act, bean);
    }

    public void onAgreementAccept() {
        sdkPlugin.onAgreementAccept();
    }

    public void onCreate(Activity act) {
        sdkPlugin.onCreate(act);
    }

    public void onStart(Activity act) {
        sdkPlugin.onStart(act);
    }

    public void onResume(Activity act) {
        sdkPlugin.onResume(act);
    }

    public void onPause(Activity act) {
        sdkPlugin.onPause(act);
    }

    public void onStop(Activity act) {
        sdkPlugin.onStop(act);
    }

    public void onDestroy(Activity act) {
        sdkPlugin.onDestroy(act);
    }

    public void onRestart(Activity act) {
        sdkPlugin.onRestart(act);
    }

    public void onNewIntent(Activity act, Intent newIntent) {
        sdkPlugin.onNewIntent(act, newIntent);
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        sdkPlugin.onConfigurationChanged(act, newConfig);
    }

    public void onSaveInstanceState(Activity act, Bundle bundle) {
        sdkPlugin.onSaveInstanceState(act, bundle);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        sdkPlugin.onWindowFocusChanged(act, hasFocus);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        sdkPlugin.onActivityResult(act, requestCode, resultCode, data);
    }

    /**
     * With SQChannel as the delegate, request code 100 re-reads the device identifiers and calls
     * getOAID.
     */
    public void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        sdkPlugin.onRequestPermissionResult(act, requestCode, permissions, grantResults);
    }

    public void appOnCreate(Application application) {
        sdkPlugin.appOnCreate(application);
    }

    public void appAttachBaseContext(Context base) {
        sdkPlugin.appAttachBaseContext(base);
    }

    public void appOnConfigurationChanged(Application application, Configuration newConfig) {
        sdkPlugin.appOnConfigurationChanged(application, newConfig);
    }

    public void appOnTerminate(Application application) {
        sdkPlugin.appOnTerminate(application);
    }
}
