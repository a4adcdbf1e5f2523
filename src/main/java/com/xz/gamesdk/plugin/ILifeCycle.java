/*
 * Mirrors Android Activity and Application callbacks so that a plugin follows the host's
 * lifecycle. Each Activity method receives the Activity the event came from, and the app methods
 * receive the Application or the base Context. ISDK extends this, so every channel implementation
 * must provide all of them, even if only as empty bodies.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/*生命周期 回调*/
public interface ILifeCycle {
    /* onCreat                   -- SQSDK-1 回调*/
    void onCreate(Activity act);

    /* onStarted                 -- SQSDK-2 回调*/
    void onStart(Activity act);

    /* onResumed                 -- SQSDK-3 回调*/
    void onResume(Activity act);

    /**
     * Takes the arguments of Activity.onRequestPermissionsResult; permissions and grantResults are
     * parallel arrays, entry i of one matching entry i of the other.
     */
    void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity act, Intent intent);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    /* onRestart                  -- SQSDK- 4 回调(onStop() -> onRestart() ->onStart()生命周期函数)*/
    void onRestart(Activity act);

    void onSaveInstanceState(Activity act, Bundle outState);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    void onConfigurationChanged(Activity act, Configuration newConfig);

    void appOnCreate(Application application);

    /* 恢复屏幕 配置到Application                    -- SQSDK- 1 回调*/
    void appOnConfigurationChanged(Application application, Configuration newConfig);

    void appOnTerminate(Application application);

    void appAttachBaseContext(Context base);
}
