/*
 * Polls payment results and reports attribution events. checkPayState queries the payment result
 * for an order, and while it is unpaid or the request fails it posts a delayed Message to a
 * MyHandler. The handler's handleMessage calls the private checkPayState again until its counter
 * reaches 20, and a confirmed payment with positive money goes to SQGameSDK.onReportPay. upload
 * posts one JSON event with device and user identifiers. The CP_ORDER_NUM preference holds a
 * pending order that checkCpOrderNum can check later.
 */
package com.xz.gamesdk.plugin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaManager {
    private static volatile MediaManager instance;

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    private MediaManager() {

    }

    /**
     * Each call makes a new MyHandler, so the count starts at zero. The handler binds to the
     * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public void checkPayState(String orderNum) {
        MyHandler myHandler = new MyHandler();
        Message message = Message.obtain();
        message.what = 0;
        message.obj = orderNum;
        OkHttpUtils.getInstance().get("https://pay.example/?ct=pay&ac=adPayCpResultAction&cp_order_num=".concat(orderNum), null, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                boolean isPay = response.jsonObj.optBoolean("is_pay");
                int money = response.jsonObj.optInt("money");
                // Once is_pay is true no message is sent, which ends the poll.
                if (!isPay) {
                    myHandler.sendMessageDelayed(message, 1000);
                } else {
                    // optInt gives 0 when money is missing, and a paid order with money 0 or less
                    // is not reported; money 600 leads to onReportPay(600).
                    if (money > 0) {
                        SQGameSDK.getInstance().onReportPay(money);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failed requests retry on the same one-second delay and count toward the 20-round
                // limit.
                myHandler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onError(Exception e) {
                myHandler.sendMessageDelayed(message, 1000);
            }
        });
    }

    /**
     * Called from MyHandler with itself, so the same count keeps growing. A new Message is
     * obtained each round because the Looper recycles a Message once it has been handled.
     */
    private void checkPayState(MyHandler myHandler,String orderNum) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = orderNum;
        OkHttpUtils.getInstance().get("https://pay.example/?ct=pay&ac=adPayCpResultAction&cp_order_num=".concat(orderNum), null, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                boolean isPay = response.jsonObj.optBoolean("is_pay");
                int money = response.jsonObj.optInt("money");
                if (!isPay) {
                    myHandler.sendMessageDelayed(message, 1000);
                } else {
                    if (money > 0) {
                        SQGameSDK.getInstance().onReportPay(money);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                myHandler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onError(Exception e) {
                myHandler.sendMessageDelayed(message, 1000);
            }
        });
    }

    /**
     * Results are not passed back: a success is only logged and failures are ignored.
     */
    public void upload(int type, int money) {
        if (SQGameSDK.getInstance().gameParams == null) return;
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("event_type", String.valueOf(type));
            postParams.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
            postParams.put("oaid", SQGameSDK.getInstance().gameParams.oaid);
            postParams.put("mac", NetworkUtils.getWifiMac());
            postParams.put("android_id", DeviceUtils.getAndroidID());
            postParams.put("device_name", SQGameSDK.getInstance().gameParams.deviceName);
            postParams.put("device_version", SQGameSDK.getInstance().gameParams.deviceVersion);
            postParams.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
            postParams.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
            postParams.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);
            postParams.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
            postParams.put("uid", SQGameSDK.getInstance().userBean==null?"":SQGameSDK.getInstance().userBean.uid);
            // 仅 type 为 2 时上报金额
            postParams.put("money", 2 == type ? String.valueOf(money) : "");
        } catch (JSONException e) {
            // If a put fails, the fields already added are still posted below.
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postJson(Api.UPLOAD, postParams.toString(),
                new NetCallback() {
                    @Override
                    public void onSuccess(ResponseBean response) {
                        Log.e("upload: ", "" + type);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Keeps the order number under CP_ORDER_NUM through SPUtils until checkCpOrderNum or
     * removeCpOrderNum clears it.
     */
    public void saveCpOrderNum(String cpOrderNum) {
        SPUtils.getInstance().put("CP_ORDER_NUM", cpOrderNum);
    }

    public void removeCpOrderNum() {
        SPUtils.getInstance().remove("CP_ORDER_NUM");
    }

    /**
     * The stored number is cleared right after the check starts, not when it finishes, so a stored
     * order is checked once even if that poll never confirms payment. Nothing happens when no
     * order is stored.
     */
    public void checkCpOrderNum() {
        String orderNum = SPUtils.getInstance().getString("CP_ORDER_NUM");
        if (!TextUtils.isEmpty(orderNum)) {
            SQGameSDK.getInstance().checkPayState(orderNum);
            removeCpOrderNum();
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        /**
         * Counts handled rounds. The 20th message raises it to 20 and stops, so the first request
         * plus 19 retries make at most 20 queries.
         */
        private int count;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String orderNum = (String) msg.obj;
            if (msg.what == 0) {
                count++;
                // 最多轮询 20 次支付结果
                if (count < 20) {
                    checkPayState(this,orderNum);
                } else {
                    // Reset the count and drop any pending what-0 messages so the handler ends
                    // idle.
                    count = 0;
                    removeMessages(0);
                }
            }
        }
    }


}
