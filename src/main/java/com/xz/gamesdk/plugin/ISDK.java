/*
 * Declares the channel contract. On top of every lifecycle callback from ILifeCycle, an
 * implementation must initialize, log in, log out, exit, pay, submit player data, accept the
 * server's login result and react to agreement acceptance.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;

/*
 *渠道 接口 声明
 */

public interface ISDK extends ILifeCycle {
    void initSdk(Activity activity);

    void login(Activity act, ApiCallback callback);

    void logout(Activity act, LogoutCallback callback);

    void exit(Activity act, SdkExitCallBack exitCallBack);

    void pay(Activity act, PayParams bean);

    void submitExtraData(Activity act, UserExtraData bean);

    void onLoginResult(Activity activity, ResponseBean bean);

    void onAgreementAccept();

}
