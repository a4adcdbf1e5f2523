/*
 * Forwards media reporting calls to an optional IMedia plugin loaded once under SQ_MEDIA_CLASS:
 * app creation, init, resume, pause, privacy, registration, payment, debug, pay-state checks and
 * login results. There is no fallback, so every method first checks for a null plugin. Void calls
 * then do nothing, getChannel returns null, and both boolean queries return false.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;

import com.xz.gamesdk.bean.ResponseBean;

/**
 * 媒体调度器
 */
public class SQMedia {
    private static volatile SQMedia instance;
    private IMedia mediaPlugin;

    public static SQMedia getInstance() {
        if (instance == null) {
            synchronized (SQMedia.class) {
                if (instance == null) {
                    instance = new SQMedia();
                }
            }
        }
        return instance;
    }

    private SQMedia() {
        // initPlugin may return null. The instance is kept either way, so a missing plugin is
        // never looked up again in this process.
        mediaPlugin = (IMedia) PluginManager.getInstance().initPlugin("SQ_MEDIA_CLASS");
    }

    public void appOnCreate(Application application) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.appOnCreate(application);
    }

    public void initSdk(Activity act) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.initSdk(act);
    }

    public void reportResume(Activity act) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportResume(act);
    }

    public void reportPause(Activity act) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportPause(act);
    }

    public void reportPrivacyStatus() {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportPrivacyStatus();
    }

    public void reportRegister() {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportRegister();
    }

    public void reportPay(int money) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportPay(money);
    }

    /**
     * Callers must handle null, which comes back when no plugin is loaded and may also come from
     * the plugin itself.
     */
    public String getChannel(Activity act) {
        if (mediaPlugin == null) {
            return null;
        }
        return mediaPlugin.getChannel(act);
    }

    public void reportDebug() {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.reportDebug();
    }

    /**
     * A false result means either that no plugin is loaded or that the plugin reported false;
     * callers cannot tell these cases apart.
     */
    public boolean isReportDebugModel() {
        if (mediaPlugin == null) {
            return false;
        }
        return mediaPlugin.isReportDebugModel();
    }

    public boolean isReportBack() {
        if (mediaPlugin == null) {
            return false;
        }
        return mediaPlugin.isReportBack();
    }

    public void checkPayState(String sdkOrderNum) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.checkPayState(sdkOrderNum);
    }

    public void onLoginResult(Activity act, ResponseBean bean) {
        if (mediaPlugin == null) {
            return;
        }
        mediaPlugin.onLoginResult(act, bean);
    }
}
