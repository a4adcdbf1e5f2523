/*
 * Describes one established link to a server: the route it took, the socket it runs on, the TLS
 * handshake if there was one, and the protocol agreed with the peer. Interceptor.Chain hands out a
 * Connection, so an interceptor can read these facts about the link that carries the current
 * request.
 */
package com.xz.gamesdk.okhttp3;

import java.net.Socket;

public interface Connection {
    /** Returns the route used by this connection.在这条连接使用" */
    Route route();

    /**
     * Returns the socket that this connection is using. Returns an {@linkplain Socket#isClosed()
     * closed} socket if the connection has been closed, or is no longer eligible for new streams.
     *返回套接字这个连接是使用。返回一个“关闭()关闭”插座如果连接已关闭,或者不再符合条件的新流。
     * TODO: do we actually use this closed result anywhere?我们实际使用这个关闭 结果 在哪里?
     */
    Socket socket();

    /**
     * 和远程服务器 握手
     * Returns the TLS handshake used to establish this connection, or null if the connection is not
     * using TLS.返回TLS握手用来建立这个连接,或者null如果连接不是使用TLS。
     */
    Handshake handshake();

    /**
     * 所通过的 协议  http1.0 \ http1.1  \http2
     * Returns the protocol negotiated by this connection, or {@link Protocol#HTTP_1_1} if no protocol
     * has been negotiated. This method returns {@link Protocol#HTTP_1_1} even if the remote peer is
     * using {@link Protocol#HTTP_1_0}.返回协议通过这一联系,或{@link Protocol# HTTP1_ 1}如果没有协议已被协商。这种方法返回{@link Protocol# HTTP1_ 1}即使远程对等的是使用{@link Protocol# HTTP1_ 0}。
     */
    Protocol protocol();
}
