/*
 * Runs the periodic detect poll: start() posts message 0 after dt seconds, the handler calls
 * dispose(), which posts user, game and time parameters to Api.DETECT and then calls start()
 * again, so the poll repeats until stop() clears the queue. Replies go to CommonUtils.disposeOpt,
 * and a positive money value is reported through SQGameSDK.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Message;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测的轮询
 */

public class TimerUtils {

    private static TimerUtils instance;

    /**
     * Built by the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance(), which must have one.
     */
    private MyHandler myHandler;

    public TimerUtils() {

        myHandler = new MyHandler();

    }

    public static TimerUtils getInstance() {

        if (instance == null) {

            synchronized (TimerUtils.class) {
                if (instance == null) {
                    instance = new TimerUtils();
                }
            }

        }

        return instance;
    }


    public void start() {

        int dt = SQGameSDK.getInstance().dt;

        // A dt of 0 disables polling and also ends a running loop, since dispose() reschedules
        // through this method.
        if (dt == 0) return;

        if (myHandler != null) {
            // dt is in seconds; 30 becomes a 30000 ms delay.
            myHandler.sendEmptyMessageDelayed(0, dt * 1000);   // 获取后台配置 单位 s
        }
    }

    public void dispose() {

        Map<String, String> params = new HashMap<>();

        params.put("uid", SQGameSDK.getInstance().userBean.uid);
        params.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        params.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        params.put("time", CommonUtils.getCurrentTime());
        params.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(params)));

        OkHttpUtils.getInstance().post(Api.DETECT, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {

                // Relies on jsonObj, which parseResponseResult sets only when the reply's state is
                // success.
                int opt = response.jsonObj.optInt("opt");

                int money = response.jsonObj.optInt("money");

                CommonUtils.disposeOpt(opt, response.msg);

                if (money > 0) {
                    SQGameSDK.getInstance().onReportPay(money);
                }

            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

        // Rescheduled right after the request is sent, not when it answers, so failures and slow
        // replies still keep the loop going.
        start();

    }


    public void stop() {

        if (myHandler != null) {
            myHandler.removeMessages(0);
            // Passing null clears every pending callback and message on this handler, including
            // message 0.
            myHandler.removeCallbacksAndMessages(null);
        }

    }


    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {

                dispose();

            }

        }
    }


}
