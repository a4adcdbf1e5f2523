/*
 * Single callback, onExit, which takes no arguments and returns nothing.
 */
package com.xz.gamesdk;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {
    void onExit();
}
