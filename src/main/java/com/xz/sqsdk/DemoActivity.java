/*
 * Drives a test screen for the SQGameSDK singleton. Buttons call init, login, role-data upload,
 * payment, logout, exit and the H5 shell, and each Activity lifecycle or result callback is passed
 * on to the SDK after the framework's own handling. Two flags, isInit and isLogin, enforce the
 * order init, then login, then upload, pay or logout. Both logout listeners clear isLogin: the one
 * registered at init and the one given to logout. So a logout started from either side enables the
 * login button again.
 */
package com.xz.sqsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;

public class DemoActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, so the anonymous listeners can hand the SDK and Toast the Activity
     * through a plain field.
     */
    private Activity mActivity;

    /**
     * Only ever goes from false to true, so the init button runs init and registers the logout
     * listener once per Activity instance.
     */
    private boolean isInit = false;
    /**
     * Set only by the login success callback and cleared only by a logout callback. It is not
     * saved, so a recreated Activity starts logged out.
     */
    private boolean isLogin = false;
    /**
     * Incremented before every upload and every pay, so the sent level keeps rising: a first
     * upload sends "2" and a following pay sends "3".
     */
    private int roleLevel = 1;//角色等级

    private void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super so the SDK also receives results for activities it started from
        // this screen.
        SQGameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the screen by itself. It
        // closes only when the SDK's exit callback reports code 1.
        SQGameSDK.getInstance().sdkExit(mActivity, new SdkExitCallBack() {
            @Override
            public void onSdkExit(int code, String msg) {
                switch (code) {
                    case 1: //退出游戏操作
                        // finish followed by System.exit ends the whole process, not just this
                        // screen; any other code leaves the screen as it is.
                        finish();
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SQGameSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        mActivity = this;

        // The SDK's onCreate hook runs on every creation, while init waits for the init button.
        SQGameSDK.getInstance().onCreate(this);

        findViewById(R.id.btn_init).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInit) {
                    return;
                }
                isInit = true;
                SQGameSDK.getInstance().init(mActivity);
                // Registered straight after init so that logouts the SDK starts on its own also
                // reset isLogin.
                SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
                    @Override
                    public void onLogout() {
                        isLogin = false;
                    }
                });
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInit) {
                    toast("请先初始化");
                    return;
                }
                // A tap while already logged in is ignored, so login is never requested twice in a
                // row.
                if (isLogin) {
                    return;
                }
                SQGameSDK.getInstance().login(mActivity, new ApiCallback() {

                    @Override
                    public void onSuccess(String code) {
                        isLogin = true;
                    }

                    // isLogin stays false on failure, so the user can tap login again.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        });

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInit) {
                    toast("请先初始化");
                    return;
                }
                if (!isLogin) {
                    toast("请先初登录");
                    return;
                }
                // The level changes on every tap, so each upload reports a new level to the SDK.
                roleLevel++;
                UserExtraData userExtraData = new UserExtraData();
                userExtraData.serverId = "1";
                userExtraData.serverName = "测试一服";
                userExtraData.roleId = "123";
                userExtraData.roleName = "测试123";
                userExtraData.roleLevel = String.valueOf(roleLevel);
                userExtraData.dataType = 1;
                // The timestamp is in milliseconds since the epoch, sent as a decimal string.
                userExtraData.updateTime = String.valueOf(System.currentTimeMillis());//角色等级变化时间
                SQGameSDK.getInstance().submitExtraData(userExtraData);
            }
        });

        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInit) {
                    toast("请先初始化");
                    return;
                }
                if (!isLogin) {
                    toast("请先初登录");
                    return;
                }
                // Pay bumps the shared level too, so the level in a payment and in the next upload
                // differ by one.
                roleLevel++;
                PayParams payParams = new PayParams();
                payParams.serverId = "1";
                payParams.serverName = "测试一服";
                payParams.roleId = "123";
                payParams.roleName = "测试123";
                payParams.roleLevel = String.valueOf(roleLevel);
                payParams.totalFee = String.valueOf(100);//订单总价
                payParams.ext = "测试ext";

                // Order number is the current time in milliseconds, so taps at different moments
                // send different order numbers.
                payParams.cpOrderNum = String.valueOf(System.currentTimeMillis());//商户订单号
                payParams.productId = "1";
                payParams.productName = "元宝";
                payParams.productNum = "1";
                payParams.productDesc = "元宝100个";
                SQGameSDK.getInstance().pay(mActivity, payParams);
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInit) {
                    toast("请先初始化");
                    return;
                }
                if (!isLogin) {
                    toast("请先初登录");
                    return;
                }
                // This callback clears isLogin only for a logout started here. The listener set at
                // init covers the other logouts.
                SQGameSDK.getInstance().logout(new LogoutCallback() {
                    @Override
                    public void onLogout() {
                        isLogin = false;
                    }
                });
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit flow as Back: only code 1 ends the process.
                SQGameSDK.getInstance().sdkExit(mActivity, new SdkExitCallBack() {
                    @Override
                    public void onSdkExit(int code, String msg) {
                        switch (code) {
                            case 1: //退出游戏操作
                                finish();
                                System.exit(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        findViewById(R.id.btn_H5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the WebView shell, which runs its own init and sets its own logout
                // listener.
                startActivity(new Intent(mActivity, MainActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each remaining lifecycle hook calls super first and then the SDK hook with this
        // Activity, keeping the SDK in step with the framework.
        SQGameSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SQGameSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SQGameSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The SDK method name differs from the framework's (Permission rather than Permissions),
        // but it gets the same three arguments.
        SQGameSDK.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SQGameSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SQGameSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SQGameSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SQGameSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        SQGameSDK.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SQGameSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
