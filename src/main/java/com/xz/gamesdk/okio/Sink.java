/*
 * Receives bytes pushed out of a Buffer. write takes a byte count from the caller's buffer, and
 * flush and close come from Flushable and Closeable. BufferedSink builds on it.
 */
package com.xz.gamesdk.okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {

    // 从 source 中写入 byteCount 字节
    void write(Buffer source, long byteCount) throws IOException;

    /** Pushes all buffered bytes to their final destination.
     * 将缓冲的数据写出到最终目的地  */
    void flush() throws IOException;

    // 返回此 sink 的超时设置
    Timeout timeout();

    // 关闭此 sink
    @Override void close() throws IOException;
}
