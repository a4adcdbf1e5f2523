/*
 * Static helpers the SDK shares: input checks with toast feedback, parsing server replies into
 * ResponseBean, reading manifest meta-data and the channel marker inside the APK, a base64-encoded
 * JSON list of saved accounts kept in SPUtils, device fingerprints sent as extra data, and
 * handling of the opt codes the detect poll returns. Most methods reach the app through
 * SQGameApplication.getInstance(), so that instance must exist before they run. Failures are
 * caught and printed, and callers get false, 0, an empty string, null or an empty map instead of
 * an exception.
 */
package com.xz.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.NotifyDialog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Emptiness is tested before the patterns so the user sees the most specific message; the
     * first failure shows one toast and returns false. Example: username "abc" with password
     * "secret1" stops at the username pattern, since three characters are fewer than six.
     */
    public static boolean checkFormat(String username, String password) {

        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("用户名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return false;
        }

        if (!isUserNameCorrect(username)) {
            ToastUtils.show("用户名6-20位字母、数字、下划线");
            return false;
        }

        if (!isPasswordCorrect(password)) {
            ToastUtils.show("密码6-20位字母、数字、下划线");
            return false;
        }

        return true;

    }


    public static boolean isUserNameCorrect(String value) {

        // The anchors make find() behave as a full match: only 6 to 20 ASCII letters, digits or
        // underscores pass, so "user_01" passes and "user-01" fails. The pattern is compiled again
        // on every call.
        Pattern p = Pattern.compile("^[0-9a-zA-Z_]{6,20}$");

        Matcher m = p.matcher(value);

        return m.find();

    }

    public static boolean isPasswordCorrect(String value) {

        // Same text as the username pattern, so changing the shared rule means editing both
        // methods.
        Pattern p = Pattern.compile("^[0-9a-zA-Z_]{6,20}$");

        Matcher m = p.matcher(value);

        return m.find();

    }


    public static String getCurrentTime() {

        String currentTimeMillis = System.currentTimeMillis() + "";

        // Keeping the first ten digits of the millisecond clock gives Unix seconds: 1700000000123
        // becomes "1700000000". This holds while the millisecond count has 13 digits.
        return currentTimeMillis.substring(0, 10);
    }


    /**
     * Always returns a bean; isSuc stays false unless state equals Constant.SUCCESS, and msg is
     * copied for both outcomes.
     */
    public static ResponseBean parseResponseResult(String result) {

        LogUtils.e("res===" + result);

        ResponseBean responseBean = new ResponseBean();

        try {

            // Text that is not a JSON object, including null or empty input, lands in the catch,
            // which replaces msg with a parse-error message.
            JSONObject jsonObject = new JSONObject(result);

            int state = jsonObject.optInt("state");

            responseBean.msg = jsonObject.optString("msg");

            if (state == Constant.SUCCESS) {

                responseBean.isSuc = true;

                // A missing or non-object data field leaves data as an empty string and jsonObj as
                // null, so readers of jsonObj must handle null.
                responseBean.data = jsonObject.optJSONObject("data") == null ? "" : jsonObject.optJSONObject("data").toString();

                responseBean.jsonObj = jsonObject.optJSONObject("data");

            }

        } catch (Exception e) {
            e.printStackTrace();
            responseBean.msg = "数据解析出错...";
            LogUtils.e("error：" + e.getMessage());
        }

        return responseBean;

    }


    // 获取包配置信息
    public static String getMetaData(String metaKey) {

        // The value is turned into text by concatenation, so numeric or boolean meta-data comes
        // back in string form; a missing key or any lookup failure yields an empty string.
        try {

            ApplicationInfo appInfo = SQGameApplication.getInstance().getPackageManager().getApplicationInfo(SQGameApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(metaKey)) {
                return appInfo.metaData.get(metaKey) + "";
            } else {
                LogUtils.e("The meta-data key is not exists." + metaKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Same lookup as the one-argument form, but against the given context's package, so it does
     * not depend on SQGameApplication.getInstance().
     */
    public static String getMetaData(Context context, String metaKey) {

        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(metaKey)) {
                return appInfo.metaData.get(metaKey) + "";
            } else {
                LogUtils.e("The meta-data key is not exists." + metaKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * The account saved last (the logged-in one), or null when none is saved.
     */
    public static String lastSavedUsername() {
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)) {
            try {
                // saveAccountInfo moves the latest account to the end, so the last element is the
                // most recent one. An empty array fails at index -1 and, like a decode failure,
                // yields null.
                JSONArray jsonArray = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                return jsonArray.getJSONObject(jsonArray.length() - 1).optString("username");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Keeps one entry per username: an existing user gets the new password and moves to the end of
     * the array, a new user is appended. JSONArray.remove needs API 19, hence the KitKat target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void saveAccountInfo(String username, String password) {

        String accountInfo = SPUtils.getInstance().getString("accountInfo");

        if (TextUtils.isEmpty(accountInfo)) {

            JSONArray jsonArray = new JSONArray();

            JSONObject userInfo = new JSONObject();

            try {
                userInfo.put("username", username);
                userInfo.put("password", password);

                jsonArray.put(userInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The first save writes a one-element array; if put failed, the empty array is still
            // written.
            SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));

        } else {

            try {

                // Stored text that is not a valid JSON array throws JSONException, and nothing is
                // written, so the old value stays.
                JSONArray jsonArray = new JSONArray(new String(EncodeUtils.base64Decode(accountInfo)));

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (TextUtils.equals(username, jsonObject.optString("username"))) {

                        // 不管密码是否发生了改变，都执行保存操作

                        jsonObject.put("password", password);

                        // Removing inside the loop works only because the method returns right
                        // after; no later index is visited.
                        jsonArray.remove(i);

                        jsonArray.put(jsonObject);

                        SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));

                        return;

                    }
                }

                // 账号密码组合不存在，添加进去

                JSONObject userInfo = new JSONObject();

                userInfo.put("username", username);
                userInfo.put("password", password);

                jsonArray.put(userInfo);

                SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }


    /**
     * Builds one pipe-separated line in a fixed order: emulator Y/N, model, wifi name, wifi MAC,
     * IP, operator, connection type, system version, then wx, al and cg flags of 0 or 1, ending
     * for example "|wx1|al0|cg1". Every value is read before the first append, so an exception in
     * any getter returns an empty string, not a partial line.
     */
    public static String getExtraData() {

        StringBuilder sb = new StringBuilder();

        try {

            String deviceName = DeviceUtils.getModel();
            String wifiName = NetworkUtils.getWifiName();
            String wifiMac = NetworkUtils.getWifiMac();
            String ip = NetworkUtils.getIPAddress(true);
            String operatorName = NetworkUtils.getNetworkOperatorName();

            // Only 4G is named; any other network leaves this field empty between its pipes.
            String connectionName = "";

            if (NetworkUtils.is4G()) {
                connectionName = "4G";
            }

            String sysVersion = DeviceUtils.getSysVersion();

            // Each flag is 1 when that package is installed, else 0.
            int wechat = getAppInfo("com.tencent.mm");       // 微信
            int alipay = getAppInfo("com.eg.android.AlipayGphone");  // 支付宝

            int plugged = isPlugged() ? 1 : 0;

            boolean emulator = DeviceUtils.isEmulator();

            sb.append(emulator ? "Y" : "N").append("|");    // 模拟器
            sb.append(deviceName).append("|");
            sb.append(wifiName).append("|");
            sb.append(wifiMac).append("|");
            sb.append(ip).append("|");
            sb.append(operatorName).append("|");
            sb.append(connectionName).append("|");
            sb.append(sysVersion).append("|");
            sb.append("wx").append(wechat).append("|");
            sb.append("al").append(alipay).append("|");
            sb.append("cg").append(plugged);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * Acts on the opt code from the detect poll: 1 shows msg and logs out; 2 opens the bind dialog
     * without a message; 3 pauses polling, shows msg and the bind dialog; 4 pauses polling and
     * shows msg in a notice dialog. Cases 2 to 4 act only when needAuth is 1, and any other code,
     * such as 0, is ignored.
     */
    public static void disposeOpt(int opt, String msg) {

        switch (opt) {

            case 1:  // 踢出游戏

                ToastUtils.show(msg);

                SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);

                break;

            case 2:    // 无提示实名
                if (SQGameSDK.getInstance().needAuth == 1) {
                    BindIdDialog bindIdDialog = new BindIdDialog(SQGameSDK.getInstance().getActivity());
                    bindIdDialog.show();
                }
                break;

            case 3:


                if (SQGameSDK.getInstance().needAuth == 1) {

                    // 停止轮询
                    TimerUtils.getInstance().stop();

                    ToastUtils.show(msg);

                    final BindIdDialog bindIdDialog = new BindIdDialog(SQGameSDK.getInstance().getActivity());

                    bindIdDialog.show();

                    // Dismissing restarts polling only when userBean.auth is true; otherwise the
                    // user is logged out.
                    bindIdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!SQGameSDK.getInstance().userBean.auth) {
                                // 未绑定实名信息
                                SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
                            } else {
                                TimerUtils.getInstance().start();
                            }

                        }
                    });

                }

                break;

            case 4:


                if (SQGameSDK.getInstance().needAuth == 1) {
                    // 停止轮询
                    TimerUtils.getInstance().stop();

                    // Nothing in this branch restarts polling.
                    NotifyDialog notifyDialog = new NotifyDialog(SQGameSDK.getInstance().getActivity());

                    notifyDialog.show();

                    notifyDialog.setMsg(msg);

                }

                break;

        }

    }

    /**
     * A package that is not installed makes getPackageInfo throw, and the catch turns that into 0.
     */
    public static int getAppInfo(String packageName) {

        try {

            PackageManager pm = SQGameApplication.getInstance().getPackageManager();

            if (pm == null) return 0;

            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            if (packageInfo == null) {
                return 0;
            } else {
                return 1;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }


    /**
     * Returns a JSON object mapping each installed package name to its label, skipping packages
     * under four vendor prefixes. An empty string comes back when the package manager is null or
     * any step throws, such as a null applicationInfo.
     */
    public static String getAppsInfo() {


        try {

            JSONObject jsonObject = new JSONObject();

            final PackageManager pm = SQGameApplication.getInstance().getPackageManager();

            if (pm == null) return "";

            List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

            for (PackageInfo pi : packageInfoList) {
                if (pi == null) continue;
                ApplicationInfo ai = pi.applicationInfo;
                String appName = ai.loadLabel(pm).toString();
                String packageName = pi.packageName;
                if (packageName.startsWith("com.huawei.") || packageName.startsWith("com.vivo.") ||
                        packageName.startsWith("com.oppo.") || packageName.startsWith("com.miui.")) {
                    continue;
                }

                // JSON keys are unique, so a repeated package name would replace the earlier
                // label.
                jsonObject.put(packageName, appName);

            }

            return jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static boolean isPlugged() {

        boolean isPlugged = false;

        try {

            // Registering a null receiver returns the last sticky battery intent without keeping a
            // registration.
            Intent intent = SQGameApplication.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // A missing intent leaves 0 and a missing extra gives -1; neither equals a plug
            // constant, so both mean not plugged.
            int plugged = 0;
            if (intent != null) {
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }

            boolean isAC = BatteryManager.BATTERY_PLUGGED_AC == plugged;
            boolean isUSB = BatteryManager.BATTERY_PLUGGED_USB == plugged;
            boolean isWireless = false;

            // Wireless charging is checked only from API 17, where that constant exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isWireless = BatteryManager.BATTERY_PLUGGED_WIRELESS == plugged;
            }
            isPlugged = isAC || isUSB || isWireless;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPlugged;

    }


    // 跳转到游戏主页面
    public static void jumpMain(Context context) {

        try {

            // SQ_JUMP_MAIN must hold a fully qualified Activity class name; an empty or wrong
            // value throws ClassNotFoundException and nothing starts. The context must be an
            // Activity, because it is cast for finish() after the launch, outside what the catch
            // covers.
            Class<?> clazz = Class.forName(getMetaData(context, "SQ_JUMP_MAIN"));

            Intent intent = new Intent(context, clazz);

            context.startActivity(intent);

            ((Activity) context).finish();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    // 恢复默认配置
    public static void autoSize(Activity context) {

        try {

            Resources res = context.getResources();
            Configuration configuration = new Configuration();
            // Defaults include font scale 1, so the system font-size setting stops scaling this
            // activity's text.
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 从 APK 中 META-INF/channel 开头的文件名解析渠道名和渠道 ID
    public static Map<String, String> getChannelMsg() {

        // Stays empty when no marker entry exists or its name has no "___".
        Map<String, String> channelMap = new HashMap<>();

        ApplicationInfo appInfo = SQGameApplication.getInstance().getApplicationInfo();
        String sourceDir = appInfo.sourceDir;

        ZipFile zipfile = null;

        try {

            zipfile = new ZipFile(sourceDir);

            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            String channel = null;

            // Only the first entry starting with META-INF/channel counts; zip order decides which
            // one if several exist.
            while (entries.hasMoreElements()) {

                ZipEntry entry = entries.nextElement();

                String name = entry.getName();

                if (name.startsWith("META-INF/channel")) {
                    channel = name;
                    break;
                }
            }

            if (!TextUtils.isEmpty(channel)) {

                String[] parts = channel.split("___");  // 下划线越多，解析参数的时候需要分割的地方增多

                if (parts.length >= 2) {

                    String[] pathParts = parts[0].split("/");

                    String fileName = pathParts[1];

                    String[] nameParts = fileName.split("_");

                    int prefixLength = nameParts[0].length();

                    // Example: "META-INF/channel_abc___123" gives parts[0] "META-INF/channel_abc"
                    // and parts[1] "123"; fileName "channel_abc" has prefix length 7, so
                    // channelName is "abc" and channelId "123". A name without "_" such as
                    // "channel" gives an empty channelName.
                    String channelName = prefixLength < fileName.length() ? fileName.substring(prefixLength + 1) : "";

                    channelMap.put("channelName", channelName);

                    channelMap.put("channelId", parts[1]);

                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Closed in finally so the APK handle is released after success and after IOException
            // alike.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return channelMap;

    }


}
