/*
 * Lets a plugin attach click handling to controls, given the activity, the view and its
 * MyFloatView.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.view.View;

import com.xz.gamesdk.ui.view.MyFloatView;

public interface IExtraRP {
    /* 设置view悬浮窗全部 的控件点击*/
    void setViewClick(Activity act, View view, MyFloatView floatView);
}
