/*
 * Builds request handling as a chain: each intercept gets a Chain, reads or replaces its Request,
 * and calls proceed to obtain the Response it returns.
 */
package com.xz.gamesdk.okhttp3;

import java.io.IOException;

public interface Interceptor {
    /* 调用每个Interceptor拦截器的intercept方法 - 责使用每个Interceptor做些什么*/
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        /* 返回该chain正在处理的请求*/
        Request request();

        /* 负责处理从chain传入的Request,并返回Response*/
        Response proceed(Request request) throws IOException;

        /* 返回此链处理请求的连接*/
        Connection connection();
    }
}
