/*
 * onPostExecute runs on the main thread and reads the uid from SQGameSDK's userBean, so the task
 * must be executed only after login has set userBean. The request is signed like the others, and
 * all three callbacks ignore the result. As with any AsyncTask, each instance can be executed only
 * once.
 */
package com.xz.gamesdk.util;

import android.os.AsyncTask;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a newly registered user's installed-app list; the list is read off the main thread.
 */
public class MyTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
        return CommonUtils.getAppsInfo();
    }

    @Override
    protected void onPostExecute(String apps) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        map.put("channel_id", SQGameSDK.getInstance().gameParams.channelId);
        map.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        map.put("apps", apps);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is computed after apps is added, so the app list is covered by it.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + Arrays.sort(map)));

        OkHttpUtils.getInstance().post(Api.APLST, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
