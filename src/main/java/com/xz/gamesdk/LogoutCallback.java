/*
 * Single no-argument callback, set through SQGameSDK.setOnLogoutCallback or passed to
 * SQGameSDK.logout.
 */
package com.xz.gamesdk;

/**
 * 注销账号回调
 */
public interface LogoutCallback {

    void onLogout();

}
