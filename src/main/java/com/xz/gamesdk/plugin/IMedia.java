/*
 * Declares what a media reporting plugin provides: setup hooks, a channel string, login
 * notification, and report calls for registration, resume, pause, privacy status and payment
 * amounts.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;

import com.xz.gamesdk.bean.ResponseBean;

public interface IMedia {

    void appOnCreate(Application application);

    void initSdk(Activity activity);

    String getChannel(Activity activity);

    /*登录结果回调*/
    void onLoginResult(Activity activity, ResponseBean bean);

    boolean isReportBack();

    boolean isReportDebugModel();

    void reportRegister();

    void reportDebug();

    void reportResume(Activity activity);

    void reportPause(Activity activity);

    /**
     * MediaManager.checkPayState takes the same order number and polls its payment result.
     */
    void checkPayState(String orderNum);

    void reportPrivacyStatus();

    void reportPay(int money);
}
