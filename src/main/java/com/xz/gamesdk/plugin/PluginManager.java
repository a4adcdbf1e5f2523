/*
 * Turns a class name stored under a meta-data key into a live object, through one shared
 * PluginManager. getInstance builds that instance lazily, and initPlugin looks up the name, loads
 * the class by reflection and calls its no-argument constructor. A caller gets either a ready
 * object or null, so it must check for null.
 */
package com.xz.gamesdk.plugin;

import android.text.TextUtils;

import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.LogUtils;

/**
 * Makes the plug-in class that a meta-data key names.
 */
public class PluginManager {
    private static volatile PluginManager instance;

    public static PluginManager getInstance() {
        // The volatile field and the second null check inside the lock make sure threads that race
        // here build only one instance.
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The named class made with its no-argument constructor; null when the key is absent or the
     * class can't be made.
     */
    public Object initPlugin(String metaKey) {
        String className = CommonUtils.getMetaData(metaKey);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtils.e("plugin " + className + " can't be made: " + e);
        }
        return null;
    }
}
