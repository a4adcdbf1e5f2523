/*
 * Has no message or cause; since it is an IOException, any handler that catches IOException also
 * catches it.
 */
package com.xz.gamesdk.okhttp3.internal.http2;

import java.io.IOException;

/**
 * Thrown when an operation is attempted on a connection when shutdown.
 * 关闭时 连接在  某个操作进行时 抛出异常
 */
public final class ConnectionShutdownException extends IOException {
    public ConnectionShutdownException() {
    }
}
