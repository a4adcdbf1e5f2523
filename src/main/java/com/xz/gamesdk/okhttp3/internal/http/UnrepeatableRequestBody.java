package com.xz.gamesdk.okhttp3.internal.http;

/** A request body that can be transmitted exactly once and cannot be repeated.
 *表一个requestbody是不可重复的
 * */
public interface UnrepeatableRequestBody {}
