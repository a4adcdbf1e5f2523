/*
 * Exit callback passed to SQGameSDK.sdkExit, receiving an action code and a message.
 */
package com.xz.gamesdk;

//退出游戏回调
public interface SdkExitCallBack {
    void onSdkExit(int action, String msg);
}
