/*
 * Lets the cache receive a response body while it is being written. The caller writes the body
 * into the Sink from body(), and if writing fails or the entry should not be kept it calls abort()
 * so the entry is freed. InternalCache.put hands out these objects.
 */
package com.xz.gamesdk.okhttp3.internal.cache;

import com.xz.gamesdk.okio.Sink;

import java.io.IOException;

public interface CacheRequest {
    /**
     * Returns a stream to which the response body must be written. The returned stream may call back
     * into this on {@link Sink#close}, {@link Sink#flush()} or {@link Sink#write} (all of which may
     * throw {@link IOException}). Implementations should call {@link #abort()} in these cases. Prefer
     * to call {@link #abort()} directly as doing so prevents the enclosing {@link CacheStrategy} from
     * committing.
     * 如果写完或者 异常 流都会关闭抛出IO异常
     */
    Sink body() throws IOException;

    /**
     * Abandon the request. This will free the cache entry so that it may be used by a later request.
     * 放弃请求。这将释放缓存 条目 以便它可以被 稍后的 请求使用。
     */
    void abort();
}
