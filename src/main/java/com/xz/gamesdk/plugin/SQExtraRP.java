/*
 * Holds an optional IExtraRP plugin, loaded once under SQ_EXTRA_RP_CLASS, and forwards float-view
 * click setup to it. Unlike SQCore there is no fallback, so with no plugin setViewClick does
 * nothing.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.view.View;

import com.xz.gamesdk.ui.view.MyFloatView;

/**
 * 自定义悬浮球实现核心调度类
 */
public class SQExtraRP {
    private static volatile SQExtraRP instance;
    private IExtraRP extraRPPlugin;

    public static SQExtraRP getInstance() {
        if (instance == null) {
            synchronized (SQExtraRP.class) {
                if (instance == null) {
                    instance = new SQExtraRP();
                }
            }
        }
        return instance;
    }

    private SQExtraRP() {
        extraRPPlugin = (IExtraRP) PluginManager.getInstance().initPlugin("SQ_EXTRA_RP_CLASS");
    }

    public void setViewClick(Activity act, View view, MyFloatView floatView) {
        if (extraRPPlugin == null) {
            return;
        }
        extraRPPlugin.setViewClick(act, view, floatView);
    }
}
