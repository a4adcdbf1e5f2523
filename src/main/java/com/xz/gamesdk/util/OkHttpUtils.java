/*
 * Holds one lazily created OkHttpClient with 15-second connect, read and write timeouts. post, get
 * and postJson each build a Request and pass it to enqueue. enqueue shows the optional
 * ProgressDialog, queues the call, and posts every outcome to the main thread through a Handler. A
 * body is parsed by CommonUtils.parseResponseResult and routed by isSuc to onSuccess or onFail.
 * Transport failures and body-read failures go to onError. The dialog is always dismissed before
 * the callback runs.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.okhttp3.Call;
import com.xz.gamesdk.okhttp3.Callback;
import com.xz.gamesdk.okhttp3.FormBody;
import com.xz.gamesdk.okhttp3.HttpUrl;
import com.xz.gamesdk.okhttp3.MediaType;
import com.xz.gamesdk.okhttp3.OkHttpClient;
import com.xz.gamesdk.okhttp3.Request;
import com.xz.gamesdk.okhttp3.RequestBody;
import com.xz.gamesdk.okhttp3.Response;
import com.xz.gamesdk.ui.dialog.ProgressDialog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous requests on the SDK's own OkHttp client; every callback runs on the main thread.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile makes the double-checked lock below safe, so no thread can see a partly built
     * instance.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, NetCallback callback) {
        post(url, params, null, callback);
    }

    // form POST; a null value is sent as empty
    public void post(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Fields are added in the map's iteration order; the sign does not depend on this
                // order because it is built from sorted keys.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), dialog, callback);
    }

    // GET; params, when given, go into the query
    public void get(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        // The url must be an absolute http or https URL, because HttpUrl.parse returns null for
        // anything else.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), dialog, callback);
    }

    public void postJson(String url, String json, NetCallback callback) {
        // Sends the JSON string as a UTF-8 body with no progress dialog.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), null, callback);
    }

    private void enqueue(Request request, final ProgressDialog dialog, final NetCallback callback) {
        if (dialog != null) {
            // The dialog is shown on the calling thread, so a call that passes a dialog must come
            // from the main thread.
            dialog.show();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        // OkHttp calls onFailure on its own thread; the callback is posted so that
                        // it runs on the main thread.
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseBean bean;
                try {
                    bean = CommonUtils.parseResponseResult(response.body().string());
                } catch (IOException e) {
                    // A failure while reading the body takes the same path as a network failure,
                    // so the caller sees onError.
                    onFailure(call, e);
                    return;
                } finally {
                    // The response is closed in every case, and before the result is posted to the
                    // main thread.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        if (bean.isSuc) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.code, bean.msg);
                        }
                    }
                });
            }
        });
    }

    private void dismiss(ProgressDialog dialog) {
        // The isShowing check skips dialogs that are already closed, for example when the same
        // dialog is shared by more than one request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
