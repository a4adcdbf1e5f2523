/*
 * Declares a two-way message channel opened from a Request. Text or byte messages are queued by
 * send and measured by queueSize, and the channel ends gracefully through close or at once through
 * cancel. Factory creates one from a Request and a WebSocketListener.
 */
package com.xz.gamesdk.okhttp3;

import com.xz.gamesdk.okio.ByteString;

public interface WebSocket {
    /** 返回用于启动此WebSocket 的原始请求。*/
    Request request();

    /** WebSocket加入队列以传输的当前字节数 。如果写入过快或过慢，请考虑此大小*/
    long queueSize();

    boolean send(String text);//发送的数据是String 类型

    boolean send(ByteString bytes);//发送的数据是bytes 字节类型


    /**
     * 尝试优雅地关闭此WebSocket。任何消息在拨打之前入队的close()都应该成功发送。消息在呼叫随后被close()排队 将被丢弃。
     * @return 如果动作成功，则返回true；如果这个连接已经被关闭那么返回false。
     */
    boolean close(int code, String reason);


    /**
     * 1.关闭 WebSocket。之后char read  将会 失败 ，如果有写的话 就抛出
     * 2.如果排入队列的消息要发送任何消息都将被删除
     * 3.可以同时处理两个和任何线程上的关闭调用
     */
    void cancel();

    /**
     * 用于创建新的WebSocket。可用于补充{@link OkHttpClient}.
     */
    interface Factory {
        WebSocket newWebSocket(Request request, WebSocketListener listener);
    }
}
