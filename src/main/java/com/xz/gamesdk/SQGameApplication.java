/*
 * Forwards application lifecycle events to SQGameSDK and keeps itself in a static field for
 * getInstance.
 */
package com.xz.gamesdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class SQGameApplication extends Application {

    private static SQGameApplication sInstance;

    public static SQGameApplication getInstance() {
        // Null if read before attachBaseContext has run.
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SQGameSDK.getInstance().appOnCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in attachBaseContext, which runs before onCreate, so getInstance returns this from
        // then on.
        sInstance = this;
        SQGameSDK.getInstance().appAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SQGameSDK.getInstance().appOnConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SQGameSDK.getInstance().appOnTerminate(this);
    }
}
