/*
 * Defines the response cache that the HTTP layer consults. It covers lookup by request, storing a
 * response whose body is written through a CacheRequest, invalidation, header refresh after a
 * conditional hit, and counters for how responses were satisfied.
 */
package com.xz.gamesdk.okhttp3.internal.cache;

import com.xz.gamesdk.okhttp3.Request;
import com.xz.gamesdk.okhttp3.Response;

import java.io.IOException;

public interface InternalCache {
    Response get(Request request) throws IOException;

    /**
     * Starting a store only reserves the entry; the body reaches the cache through the returned
     * CacheRequest's sink, and abort on it gives the entry up.
     */
    CacheRequest put(Response response) throws IOException;

    /**
     * Remove any cache entries for the supplied {@code request}. This is invoked when the client
     * invalidates the cache, such as when making POST requests.
     * 删除 所有的 请求 在缓存中
     * 这需要在 客户端 进行无效化缓存的时调用，例如 post 请求
     */
    void remove(Request request) throws IOException;

    /**
     * Handle a conditional request hit by updating the stored cache response with the headers from
     * {@code network}. The cached response body is not updated. If the stored response has changed
     * since {@code cached} was returned, this does nothing.
     */
    void update(Response cached, Response network);

    /** Track an conditional GET that was satisfied by this cache.
     *跟踪一个有条件的,这是通过这个缓存满足
     * */
    void trackConditionalCacheHit();

    /** Track an HTTP response being satisfied by {@code cacheStrategy}. */
    void trackResponse(CacheStrategy cacheStrategy);
}
