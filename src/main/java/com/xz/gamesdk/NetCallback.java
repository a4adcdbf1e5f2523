package com.xz.gamesdk;

import com.xz.gamesdk.bean.ResponseBean;

/**
 * Result of one OkHttpUtils request, always delivered on the main thread.
 */
public interface NetCallback {
    /**
     * The reply's state was 1; the bean holds its data.
     */
    void onSuccess(ResponseBean response);

    /**
     * The server answered, but not with success; msg is its message.
     */
    void onFail(int code, String msg);

    /**
     * The request did not get an answer (no connection, timeout).
     */
    void onError(Exception e);
}
