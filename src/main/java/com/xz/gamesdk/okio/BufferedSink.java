/*
 * Declares a buffered byte writer on top of Sink. Byte strings, arrays, text in UTF-8 or a given
 * charset, and fixed-width integers all go into the internal Buffer first. Each write returns a
 * BufferedSink, so calls can be chained. Data leaves the buffer through emitCompleteSegments, emit
 * or flush.
 */
package com.xz.gamesdk.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A sink that keeps a buffer internally so that callers can do small writes
 * without a performance penalty.
 * 内部 包含buffer 对象
 */
public interface BufferedSink extends Sink {
    /** Returns this sink's internal buffer.
     * 返回内部的buffer
     * */
    Buffer buffer();

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    /**
     * Writes source[offset] through source[offset + byteCount - 1]; for example, offset 2 with
     * byteCount 3 writes indexes 2, 3 and 4.
     */
    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /** 写source 到 BufferedSink
     * */
    long writeAll(Source source) throws IOException;

    /**
     * Takes a byte count instead of draining source as writeAll does, and returns the sink rather
     * than a count.
     */
    BufferedSink write(Source source, long byteCount) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;//写入utf8 String

    BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

    //写入实际codepoint的UTF-8编码形式。
    //返回此接收器。
    BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

    BufferedSink writeString(String string, Charset charset) throws IOException;

    BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeShort(int s) throws IOException;//写一个 两字节的 16进制0xXXXX

    BufferedSink writeShortLe(int s) throws IOException;//低位字节在前

    /**
     * Writes four bytes. writeIntLe puts the low byte first, so 0x01020304 is written as 01 02 03
     * 04 here and as 04 03 02 01 by writeIntLe.
     */
    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    /**
     * Eight-byte counterpart of writeInt; writeLongLe reverses the byte order in the same way.
     */
    BufferedSink writeLong(long v) throws IOException;

    BufferedSink writeLongLe(long v) throws IOException;

    /**
     * 以十进制字符串的形式写入 long 值
     */
    BufferedSink writeDecimalLong(long v) throws IOException;

    //以十六进制字符串的形式写入无符号 long 值
    BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

    void flush() throws IOException;

    //将已写满的 segment 写出到底层 sink
    BufferedSink emitCompleteSegments() throws IOException;

    //将缓冲的全部数据写出到底层 sink
    BufferedSink emit() throws IOException;

    //将此接收器的输出作为java.io.OutputStream。
    OutputStream outputStream();
}
