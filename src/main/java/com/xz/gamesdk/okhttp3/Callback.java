/*
 * Lets a caller learn how an asynchronous Call ended, receiving the Call together with either the
 * IOException that stopped it or its Response.
 */
package com.xz.gamesdk.okhttp3;

import java.io.IOException;

public interface Callback {
    /**
     * 发起请求时 请求处于失败的回调
     * @param call 请求的Call对象
     * @param e 异常
     */
    void onFailure(Call call, IOException e);

    /**
     * 请求成功的回调
     * @param call Call对象
     * @param response 请求响应的对象
     * @throws IOException io异常
     */
    void onResponse(Call call, Response response) throws IOException;
}
