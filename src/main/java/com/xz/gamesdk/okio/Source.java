/*
 * Pull-side counterpart of Sink: the caller supplies the Buffer to fill and a byte limit, and
 * close releases the source.
 */
package com.xz.gamesdk.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {

    // 从此 source 读取至多 byteCount 字节到 sink
    long read(Buffer sink, long byteCount) throws IOException;

    // 返回此 source 的超时设置
    Timeout timeout();

    // 关闭此 source
    @Override void close() throws IOException;
}
